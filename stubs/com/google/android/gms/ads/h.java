// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// h is InterstitialAd under its obfuscated name: a(String) setAdUnitId, a(c_2) loadAd,
// a(a_2) setAdListener, a() show.
package com.google.android.gms.ads;

import android.content.Context;

public class h extends InterstitialAd {

	public h(Context context) {
		super(context);
	}

	public void a(String id) {
		setAdUnitId(id);
	}

	public void a(c_2 request) {
		loadAd(request);
	}

	public void a(a_2 listener) {
		setAdListener(listener);
	}

	public void a() {
		show();
	}
}
