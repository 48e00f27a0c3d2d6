/*
 * Supplies the two pager pages, creating the clip list for position 0 and the grid for position 1
 * when the FragmentManager has no fragment for that position yet.
 */
package com.melnotro.videocutter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import video.cut.editor.view.VideoClipListFragment;
import video.cut.editor.view.VideoGridFragment;

public final class VidCutterPagerAdapter extends FragmentPagerAdapter {

	public VidCutterPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final int getCount() {
		// Must equal the number of cases in getItem(int) and the number of tabs.
		return 2;
	}

	@Override
	public final Fragment getItem(int index) {

		Fragment frag = null;

		switch (index) {
		case 0:
			frag = new VideoClipListFragment();
			break;
		case 1:
			frag = new VideoGridFragment();
			break;

		}
		// Any index other than 0 or 1 yields null; getCount keeps requested positions within that
		// range.
		return frag;

	}

}
