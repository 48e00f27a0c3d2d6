/*
 * Click handler that opens the time wheel dialog for the rest value, type 2.
 */
package com.melnotro.timer;

import android.view.View;

final class RestModifyListener implements View.OnClickListener {
	final TimerAct timer;
	RestModifyListener(TimerAct act)
		{this.timer=act;}
		@Override
		public final void onClick(View v){
			timer.showTimeDialog(2);
		}
	}
