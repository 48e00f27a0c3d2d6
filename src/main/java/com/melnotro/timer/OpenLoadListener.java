/*
 * Click handler that launches the Load activity, using the timer activity as both the context and
 * the starter.
 */
package com.melnotro.timer;

import android.content.Intent;
import android.view.View;

final class OpenLoadListener implements View.OnClickListener {
	final TimerAct timer;
	OpenLoadListener(TimerAct act)
	{this.timer=act;}	
	@Override
	public final void onClick(View v){  
			 timer.startActivity(new Intent(timer, Load.class));
		 
	}//onClick		
	
}
