// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String appId) {
	}
}
