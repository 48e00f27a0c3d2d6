/*
 * Builds and shows a new round-count dialog each time the round box is clicked. It stores the
 * dialog, title, buttons and pending round in fields of the activity so the OK and Cancel
 * listeners can reach them later. A cyclic number wheel gets change, click and scroll listeners.
 * The scroll listener writes the wheel position into roundPending when a scroll ends, and
 * RoundOkListener later copies that into roundCount.
 */
package com.melnotro.timer;

import android.app.Dialog;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import com.melnotro.widget.adapters.WheelView;
import com.melnotro.widget.adapters.NumericWheelAdapter;

// Add Listener for round box.
final class RoundModifyListener implements View.OnClickListener {
	final TimerAct timer;
	RoundModifyListener(TimerAct act)
			{this.timer=act;}
		@Override
		public final void onClick(View v){
			//Initialize dialog, to replace the title
			timer.roundDialog = new Dialog(timer,R.style.hidetitle);
			timer.roundDialog.requestWindowFeature(1025);
			timer.roundDialog.setCancelable(true);
			timer.roundDialog.setContentView(R.layout.dialog_timer_round);
			//Initialize the view for title
			int titleSize=(int)((1.0/6.0)*(timer.screenHeight-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,(float)200, timer.getResources().getDisplayMetrics())));
			titleSize=(int)(titleSize*0.4);
			Typeface typeFace=Typeface.createFromAsset(timer.getAssets(),"Roboto-Thin.ttf");
			timer.roundTitleView = (TextView) timer.roundDialog.findViewById(R.id.dialogtitle2);
			timer.roundTitleView.setTypeface(typeFace);
			timer.roundTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize); 
			timer.roundTitleView.setText(timer.getString(R.string.round)); 
			//Initialize time buttons
			timer.roundOkButton = (Button) timer.roundDialog.findViewById(R.id.ok2);
			timer.roundCancelButton = (Button) timer.roundDialog.findViewById(R.id.cancel2);
			timer.roundOkButton.setOnClickListener(new RoundOkListener(timer));
			timer.roundCancelButton.setOnClickListener(new RoundCancelListener(timer));
			//Initialize round wheels
			final WheelView roundw = (WheelView) timer.roundDialog.findViewById(R.id.roundwheel);
			roundw.setViewAdapter(new NumericWheelAdapter(timer, 100, "%d"));
			roundw.setCyclic(true);		
			timer.setupWheel(roundw);
			roundw.addChangedListener(new RoundScrollListener(timer));
			roundw.addClickingListener(new RoundItemListener(timer));
			roundw.addScrollingListener(timer.new RoundWheelListener(roundw));
			timer.roundPending=timer.roundCount;//Set the pending round to the current round
			// The wheel starts at the saved count and roundPending already holds it, so pressing
			// OK without scrolling leaves roundCount unchanged.
			roundw.setCurrentItem(timer.roundPending);
			timer.roundDialog.show();
		}

}
