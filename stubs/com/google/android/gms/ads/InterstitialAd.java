// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// isLoaded() stays false, so show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
