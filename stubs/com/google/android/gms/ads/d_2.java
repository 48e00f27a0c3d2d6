// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// d_2 is AdSize under its obfuscated name: a = BANNER, g = SMART_BANNER.
package com.google.android.gms.ads;

public class d_2 {

	public static final AdSize a = AdSize.BANNER;
	public static final AdSize g = AdSize.SMART_BANNER;
}
