/*
 * Wheel click handler attached to the round wheel: a tapped row becomes the current item through
 * an animated scroll rather than a jump.
 */
package com.melnotro.timer;

import com.melnotro.widget.adapters.WheelView;
import com.melnotro.widget.adapters.OnWheelClickedListener;

//Move the wheel to the given item
final class RoundItemListener implements OnWheelClickedListener
{
	final TimerAct timer;
	RoundItemListener(TimerAct timer)
	{this.timer=timer;}
	@Override
		public final void onItemClicked(WheelView wheel, int i){
			wheel.setCurrentItem(i,true);
		}
}
