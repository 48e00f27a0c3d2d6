// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// Field a holds the load state: a.a() is isLoaded, which stays false, so show() is never reached.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public static class State {
		public boolean a() {
			return false;
		}
	}

	public final State a = new State();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
