/*
 * Click handler that dismisses the round dialog without copying the pending round into the round
 * count.
 */
package com.melnotro.timer;

import android.view.View;

final class RoundCancelListener implements View.OnClickListener {
	final TimerAct timer;
	RoundCancelListener(TimerAct timer)
		{this.timer=timer;}
		@Override
		public final void onClick(View arg0) {
			timer.roundDialog.dismiss();
		}

}
