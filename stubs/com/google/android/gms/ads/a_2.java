// Stand-in for Google Mobile Ads (play-services-ads is not on Maven Central): it loads and shows no ad.
// a_2 is AdListener under its obfuscated name.
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
