package com.melnotro.videocutter;

import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v4.b.u;

import video.cut.editor.view.VideoClipListFragment;
import video.cut.editor.view.VideoGridFragment;

public final class VidCutterPagerAdapter extends u {

	public VidCutterPagerAdapter(q fm) {
		super(fm);
	}

	@Override
	public final int c() {
		// Must equal the number of cases in c(int) and the number of tabs.
		return 2;
	}

	@Override
	public final l c(int index) {

		l frag = null;

		switch (index) {
		case 0:
			frag = new VideoClipListFragment();
			break;
		case 1:
			frag = new VideoGridFragment();
			break;

		}
		// Any index other than 0 or 1 returns null.
		return frag;

	}

}
