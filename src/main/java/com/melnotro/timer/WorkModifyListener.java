/*
 * Click handler that opens the time wheel dialog for the work value, type 1.
 */
package com.melnotro.timer;

import android.view.View;

final class WorkModifyListener implements View.OnClickListener {
	final TimerAct timer;
	WorkModifyListener(TimerAct act)
	{this.timer=act;}
	@Override
	public final void onClick(View v){
		timer.showTimeDialog(1);
	}

}
