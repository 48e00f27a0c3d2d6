package com.melnotro.file;

import android.view.MotionEvent;
import android.view.View;

final class FileMain$4 implements android.view.View.OnTouchListener
{
	final FileMain this$0;

	FileMain$4(FileMain filemain)
	{
		this$0 = filemain;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		boolean flag = false;
		int i = (int)motionevent.getX();
		int j = (int)motionevent.getY();
		// Only action 0, a press, is handled; every other action returns false.
		switch(motionevent.getAction())
		{
		default:
			break;

		case 0:
			int k;
			// k is 1 when y lies above the mask's bottom edge.
			if(j < this$0.touchMask.getHeight())
				k = 1;
			else
				k = 0;
			// The bounds check keeps getPixel within the mask. A touch outside it returns false
			// and passes on.
			if(((i >= 0 & j >= 0 ? 1 : 0) & k & (i < this$0.touchMask.getWidth() ? 1 : 0)) != 0)
			{
				// touches on transparent pixels are consumed without effect
				if(this$0.touchMask.getPixel(i, j) == 0)
				{
					flag = true;
				} else
				{
					this$0.overlayView.setVisibility(0);
					this$0.overlayVisible = true;
					this$0.inputMethodManager.hideSoftInputFromWindow(this$0.searchEditText.getWindowToken(), 0);
					flag = true;
				}
			} else
			{
				flag = false;
			}
			break;
		}
		return flag;
	}
}
