/*
 * Click handler that opens the time wheel dialog for the preparation value, type 0.
 */
package com.melnotro.timer;

import android.view.View;

final class PrepModifyListener implements View.OnClickListener {
	final TimerAct timer;
	PrepModifyListener(TimerAct act)
			{this.timer=act;}
		@Override
		public final void onClick(View v){
			timer.showTimeDialog(0);
		}
	}
