/*
 * Cancels the save dialog: it hides the soft keyboard opened for the title field, clears the typed
 * title and dismisses the dialog. It relies on SaveDialogListener having set titleEdit and
 * saveDialog first.
 */
package com.melnotro.timer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SaveCancelListener implements View.OnClickListener {
	final TimerAct timer;
	SaveCancelListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void onClick(View v){
		InputMethodManager imm = (InputMethodManager) timer.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(timer.titleEdit.getWindowToken(), 0);
		timer.entryTitle="";
		timer.saveDialog.dismiss();
	}//onClick		

}
