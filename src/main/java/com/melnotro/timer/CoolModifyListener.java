/*
 * Click handler that opens the time wheel dialog for the cooldown value, type 3.
 */
package com.melnotro.timer;

import android.view.View;

final class CoolModifyListener implements View.OnClickListener {
	final TimerAct timer;
	CoolModifyListener(TimerAct act)
	{this.timer=act;}
		@Override
		public final void onClick(View v){
		timer.showTimeDialog(3);
		}
	}
