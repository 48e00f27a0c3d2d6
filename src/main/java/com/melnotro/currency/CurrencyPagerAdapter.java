/*
 * Supplies the two pages of a currency picker pager: position 0 builds a FavoritesFragment and
 * position 1 an AllCurrenciesFragment.
 */
package com.melnotro.currency;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class CurrencyPagerAdapter extends FragmentPagerAdapter {
	
	public CurrencyPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	// Page count
	@Override
	public int getCount() {
		return 2;
	}

	// Fragment for the given page
	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 returns null; a getCount of 2 keeps the pager within
		// range.
		Fragment curr_frag = null;
		switch (position) {
		case 0:
			curr_frag = new FavoritesFragment();
			break;
		case 1:
			curr_frag = new AllCurrenciesFragment();
			break;
		}		
		return curr_frag;
	}
}
