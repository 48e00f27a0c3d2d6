/*
 * Supplies a pager with two pages, creating a fresh fragment on each request: position 0 yields a
 * GraphFragment, position 1 a CalculatorFragment, and any other position returns null.
 */
package com.melnotro.calculator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class CalculatorPagerAdapter extends FragmentPagerAdapter {

	public CalculatorPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;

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
