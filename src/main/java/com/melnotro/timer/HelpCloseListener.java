/*
 * Click handler that dismisses the help dialog passed in at construction, which the activity's
 * options menu handler builds.
 */
package com.melnotro.timer;

import android.app.Dialog;
import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
	final TimerAct timer;
	final Dialog dialog;
	HelpCloseListener(TimerAct timerAct,final Dialog dialog){
		this.timer=timerAct;
		this.dialog=dialog;
	}
	@Override
	public final void onClick(View v){
		dialog.dismiss();
	}
}
