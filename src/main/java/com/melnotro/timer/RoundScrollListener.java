package com.melnotro.timer;

import com.melnotro.widget.adapters.OnWheelChangedListener;

//Add listener for round wheels
final class RoundScrollListener implements OnWheelChangedListener {
	final TimerAct timer;
	RoundScrollListener(TimerAct timer)
	{this.timer=timer;}
	@Override
	public final void onChanged(int oldValue, int newValue){
		if(!timer.roundWheelScrolling)//Only when the wheel is at rest.
		{
			// Block onChange
			timer.suppressRoundChange=true;
			
			// Unblock onChange when scroll finished
			timer.suppressRoundChange=false;
			
		}
	}
}
