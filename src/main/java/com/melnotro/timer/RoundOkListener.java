/*
 * Confirms the round dialog. A pending round of zero is refused with a centred toast and the
 * dialog stays open. Any other value becomes roundCount; saveAndRefresh then persists it and folds
 * it into the total before the dialog closes.
 */
package com.melnotro.timer;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

final class RoundOkListener implements View.OnClickListener {
	
	final TimerAct timer;
	RoundOkListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void onClick(View arg0) {
		if(timer.roundPending==0){
			Toast MillisecondError=Toast.makeText(timer.getApplicationContext(), timer.getString(R.string.morethan1), Toast.LENGTH_LONG);
			MillisecondError.setGravity(Gravity.CENTER,0,0);
			MillisecondError.show();
		}else{
			
			timer.roundCount=timer.roundPending;
			timer.saveAndRefresh();
			timer.roundDialog.dismiss();					
		}//else
	}//onClick
}
