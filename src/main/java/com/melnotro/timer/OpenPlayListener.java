/*
 * Click handler that launches the Play activity from the timer activity with a plain intent that
 * carries no extras.
 */
package com.melnotro.timer;

import android.content.Intent;
import android.view.View;

final class OpenPlayListener implements View.OnClickListener {
	final TimerAct timer;
	OpenPlayListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void onClick(View v)
	{
		 timer.startActivity(new Intent(timer, Play.class));
	 
	}//onClick		
	
	
}
