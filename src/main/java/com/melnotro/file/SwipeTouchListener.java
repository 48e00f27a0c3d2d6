/*
 * Turns raw touches on a view into left and right swipe callbacks through a GestureDetector.
 * onTouch calls the onTouchStarted hook and then feeds every event to the detector. If
 * isTouchEnabled returns false from onDown, the detector drops the rest of that gesture. A fling
 * counts as a swipe when its horizontal movement beats its vertical movement, is longer than 100
 * px, and has an x velocity above 100 px/s.
 */
package com.melnotro.file;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener
{
	public static boolean flingActive = false;

	private final GestureDetector gestureDetector = new GestureDetector(new SwipeGestureListener());

	public SwipeTouchListener()
	{

	}

	public boolean isTouchEnabled() //May be overridden
	{
		return true;
	}

	public void onTouchStarted() //May be overridden
	{

	}

	public void onSwipeLeft() //May be overridden
	{
	}

	public void onSwipeRight() //May be overridden
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		onTouchStarted();

		return gestureDetector.onTouchEvent(event);
	}

	private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_MIN_VELOCITY = 100;

		@Override
		public boolean onDown(MotionEvent e)
		{
			return isTouchEnabled();
		}

		@Override 
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean fling = false;

			flingActive = false;

			try 
			{
				// A positive dX means the finger moved right. For example, a fling from x=300 to
				// x=150 with 20 px of vertical drift gives dX=-150, which calls onSwipeLeft.
				final float dX = e2.getX() - e1.getX();

				if(Math.abs(dX) > Math.abs(e2.getY() - e1.getY())) //Ignore vertical flings
				{
					if(Math.abs(dX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY)
					{
						if(dX > 0)
						{
							onSwipeRight();
						}
						else
						{
							onSwipeLeft();
						}
					}
					
					// Any mostly horizontal fling is reported as handled, even one below the
					// distance or speed limits.
					fling = true;
				}
			}
			catch(Exception ex)
			{
			}

			return fling;
		}
	}
}
