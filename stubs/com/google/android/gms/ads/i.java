// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// i is MobileAds under its obfuscated name: a(Context, String) is initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class i {

	public static void a(Context context, String appId) {
		MobileAds.initialize(context, appId);
	}
}
