// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize SMART_BANNER = new AdSize(-1, -2);

	public AdSize(int width, int height) {
	}
}
