package com.melnotro.calculator;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;

public final class CalculatorPagerAdapter extends u {

	public CalculatorPagerAdapter(q fm) {
		super(fm);
	}

	@Override
	public int c() {
		// Two pages: the graph at position 0 and the calculator at 1. Any other position yields
		// null.
		return 2;
	}

	@Override
	public l c(int position) {

		l fragment = null;

		switch(position) {
			case 0:
				fragment = new GraphFragment();
				break;
			case 1:
				fragment = new CalculatorFragment();
				break;
		}

		return fragment;
	}

}
