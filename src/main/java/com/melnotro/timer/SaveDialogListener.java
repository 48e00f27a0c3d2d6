/*
 * Builds and shows a fresh save dialog on each click and resets the pending title and JSON entry
 * held by the activity. A TitleWatcher copies every edit of the text field into entryTitle. The OK
 * and Cancel listeners later read that title, the dialog and the edit view from the activity, so
 * this listener must run before either of them.
 */
package com.melnotro.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.json.JSONObject;

final class SaveDialogListener implements View.OnClickListener {
	final TimerAct timer;
	SaveDialogListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void onClick(View v){
		timer.saveDialog=new Dialog(timer,R.style.hidetitle);
		timer.saveDialog.setCancelable(true);
		timer.saveDialog.setContentView(R.layout.dialog_timer_save);
		//Initialize title and json
		timer.entryTitle="";//Create empty title
		timer.entryJson=new JSONObject();//Create empty json that holds the values
		//Initialize the view for title
		int titleSize=(int)((1.0/6.0)*(timer.screenHeight-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float)200, timer.getResources().getDisplayMetrics())));
		titleSize=(int)(titleSize*0.4);
		timer.saveTitleView=(TextView) timer.saveDialog.findViewById(R.id.dialogtitle3);
		timer.saveTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
		Typeface typeFace=Typeface.createFromAsset(timer.getAssets(),"Roboto-Thin.ttf");
		timer.saveTitleView.setText(timer.getString(R.string.save)); 
		timer.saveTitleView.setTypeface(typeFace);
		//Initialize title button
		timer.saveOkButton = (Button) timer.saveDialog.findViewById(R.id.ok3);
		timer.saveCancelButton = (Button) timer.saveDialog.findViewById(R.id.cancel3);
		//Initialize title editText
		timer.titleEdit=(EditText) timer.saveDialog.findViewById(R.id.editText1);
		InputMethodManager imgr = (InputMethodManager) timer.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open as the dialog appears so the title can be typed at once;
		// the OK and Cancel handlers both hide it again.
		imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		timer.titleEdit.addTextChangedListener(new TitleWatcher(timer));
		//Add listener to save button and cancel button
		timer.saveOkButton.setOnClickListener(new SaveOkListener(timer));
		timer.saveCancelButton.setOnClickListener(new SaveCancelListener(timer));
		//Show the dialog
		timer.saveDialog.show();
	}//onClick		
	
	
}
