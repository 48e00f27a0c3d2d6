package com.melnotro.social;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SocialBrowser$1 extends WebViewClient {
	final SocialBrowser browser;

	SocialBrowser$1(SocialBrowser browser) {
		super();
		this.browser = browser;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Stops the pull-to-refresh spinner and rebuilds the menu so back and forward reflect the
		// new history.
		this.browser.swipeRefreshLayout.setRefreshing(false);
		this.browser.invalidateOptionsMenu();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.browser.invalidateOptionsMenu();
		this.browser.swipeRefreshLayout.setRefreshing(true);
	}

	@SuppressLint("NewApi")
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Any certificate error aborts that load. No page is shown past it.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads inside this WebView. The interstitial is shown on each navigation once
		// it has loaded.
		this.browser.webView.loadUrl(url);
		if (browser.interstitialAd.isLoaded()) {
			browser.interstitialAd.show();
		} else {
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
		return true;
	}
}
