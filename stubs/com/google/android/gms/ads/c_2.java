// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// c_2 is AdRequest under its obfuscated name; c_2.a is its Builder, a() is build().
package com.google.android.gms.ads;

public class c_2 extends AdRequest {

	public static class a {
		public c_2 a() {
			return new c_2();
		}
	}
}
