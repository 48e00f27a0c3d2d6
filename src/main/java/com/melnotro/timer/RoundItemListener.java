package com.melnotro.timer;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.c;

//Move the wheel to the given item
final class RoundItemListener implements c
{
	final TimerAct timer;
	RoundItemListener(TimerAct timer)
	{this.timer=timer;}
	@Override
		public final void a(WheelView wheel, int i){
			wheel.a(i,true);
		}
}
