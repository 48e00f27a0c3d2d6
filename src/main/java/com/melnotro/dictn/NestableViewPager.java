package com.melnotro.dictn;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class NestableViewPager extends ViewPager {
	public NestableViewPager(Context context) {
		super(context);
	}

	public NestableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// A nested pager keeps the gesture unless it is already at the edge in the swipe direction.
	@Override
	protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v != this && v instanceof ViewPager) {
			int item = ((ViewPager) v).getCurrentItem();
			// dx < 0 drags toward later pages, so the nested pager yields only on its last page;
			// dx > 0 yields only on its first page.
			boolean end = item == ((ViewPager) v).getAdapter().getCount() - 1 && dx < 0;
			boolean begin = item == 0 && dx > 0;
			return !end && !begin;

		}
		// Views other than nested pagers use the default scroll check.
		return super.canScroll(v, checkV, dx, x, y);
	}
}
