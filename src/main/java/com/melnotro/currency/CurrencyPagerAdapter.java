package com.melnotro.currency;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;

public final class CurrencyPagerAdapter extends u {
	
	public CurrencyPagerAdapter(q fm) {
		super(fm);
	}

	// Page count
	@Override
	public int c() {
		return 2;
	}

	// Fragment for the given page
	@Override
	public l c(int position) {
		l curr_frag = null;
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
