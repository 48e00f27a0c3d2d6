package com.melnotro.timer;

import kankan.wheel.widget.b;

//Add listener for round wheels
final class RoundScrollListener implements b {
	final TimerAct timer;
	RoundScrollListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void a(){
		if(!timer.roundWheelScrolling)//Only when the wheel is at rest.
		{
			// Block onChange
			timer.suppressRoundChange=true;
			
			// Unblock onChange when scroll finished
			timer.suppressRoundChange=false;
			
		}
	}
}
