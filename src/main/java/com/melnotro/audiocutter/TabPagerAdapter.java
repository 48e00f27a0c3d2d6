package com.melnotro.audiocutter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the audio cutter, one for each entry of R.array.cutter_tab_arr: the sound list.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return new Ringtones();
	}

	@Override
	public int getCount() {
		return 1;
	}
}
