/*
 * Shows the page from the "postUrl" extra in a WebView under a fixed blue action bar, with a
 * banner ad and an interstitial shown on each followed link. Loading state is driven by timers
 * rather than WebView progress. A ProgressBar is hidden 1600 ms after the first load starts, and
 * menu position 2 is disabled 1500 ms after each menu build. Page start, finish and error
 * callbacks rebuild the menu so back and forward follow WebView history. The lifecycle methods
 * pause, resume and destroy the banner and the WebView together.
 */
package com.melnotro.social;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

public class BrowserRadio extends Activity {

	private BannerAdController bannerAd;
	private String postUrl;
	private String webName;
	WebView webView;
	InterstitialAd interstitialAd;
	/**
	 * Visible from layout inflation until the 1600 ms timer in onCreate hides it; no code here
	 * shows it again.
	 */
	private ProgressBar progressBar;

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		// The action bar and status bar colors are fixed here, before any extras are read, so
		// webName affects only the title.
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3030ff")));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.radio_blue));
		}

		try {
			final int actionBarTitle_id = getResources().getIdentifier("action_bar_title", "id", "android");
			final TextView actionBarTitle = (TextView) findViewById(actionBarTitle_id);
			actionBarTitle.setTextColor(Color.WHITE);
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		}

		setContentView(R.layout.activity_browser_radio);

		interstitialAd = new InterstitialAd(BrowserRadio.this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		final AdRequest interstitialRequest = (new AdRequest.Builder()).build();
		interstitialAd.loadAd(interstitialRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});

		bannerAd = new BannerAdController(this);
		bannerAd.bannerAdInRelativeLayout(R.id.browserAd, AdSize.SMART_BANNER);
		Analytics.init(this, "YOUR_APP_KEY");
		Drizzle.start(getApplicationContext());

		postUrl = getIntent().getStringExtra("postUrl");
		webName = getIntent().getStringExtra("webname");
		final ActionBar bar = getActionBar();

		bar.setTitle(webName);

		// A null or empty postUrl finishes the activity and ends onCreate here.
		if (TextUtils.isEmpty(postUrl)) {
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.webView);

		// Looked up only after the empty-URL check, so an early finish never touches the
		// ProgressBar.
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// onProgressChanged has an empty body, so progress reports change nothing; the timer after
		// loadUrl drives the ProgressBar instead.
		WebChromeClient webChromeClient = new RadioChromeClient(BrowserRadio.this) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		webView.setWebChromeClient(webChromeClient);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				webView.loadUrl(url);

				// Show an interstitial
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				} else {
					Log.d("TAG", "The interstitial wasn't loaded yet.");
				}

				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				invalidateOptionsMenu();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				invalidateOptionsMenu();
			}

			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}

			// This overload is called for each failed resource request on API 23+. It rebuilds the
			// menu so back and forward reflect the failed navigation.
			@Override
			public void onReceivedError(WebView webVIew, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(webVIew, request, error);
				invalidateOptionsMenu();
			}
		});

		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(true);

		webView.loadUrl(postUrl);
		// Handler() binds to the main thread's looper. 1600 ms after the first load starts, the
		// bar is hidden whether or not the page has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				progressBar.setVisibility(View.GONE);

			}
		}, 1600);
	}

	/**
	 * Worked timeline: a menu built at 0 ms sees the bar shown and enables position 2. At 1500 ms
	 * the posted runnable disables it, and at 1600 ms the bar is gone, so any menu rebuilt after
	 * that starts disabled. Each rebuild posts another 1500 ms runnable against that menu
	 * instance.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.soc_browser, menu);

		if (progressBar.isShown()) {
			menu.getItem(2).setEnabled(true);
			menu.getItem(2).getIcon().setAlpha(255);
		} else {
			menu.getItem(2).setEnabled(false);
			menu.getItem(2).getIcon().setAlpha(110);
		}

		// make sure it's disabled on reloaded
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				menu.getItem(2).setEnabled(false);
				menu.getItem(2).getIcon().setAlpha(110);

			}
		}, 1500);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {

		// can go back
		if (!webView.canGoBack()) {
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).getIcon().setAlpha(110);

		} else {
			menu.getItem(0).setEnabled(true);
			menu.getItem(0).getIcon().setAlpha(255);
		}

		// forward
		if (!webView.canGoForward()) {
			menu.getItem(1).setEnabled(false);
			menu.getItem(1).getIcon().setAlpha(110);
		} else {
			menu.getItem(1).setEnabled(true);
			menu.getItem(1).getIcon().setAlpha(255);
		}

		return true;
	}

	/**
	 * webView is null only when onCreate finished on an empty URL, because the activity then skips
	 * straight to onDestroy.
	 */
	@Override
	protected void onDestroy() {
		// destroy wv first
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		bannerAd.destroyAd();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items

		if (item.getItemId() == R.id.action_back && webView.canGoBack()) {
			webView.goBack();
		}

		if (item.getItemId() == R.id.action_forward && webView.canGoForward()) {
			webView.goForward();
		}

		if (item.getItemId() == R.id.action_cancel) {
			webView.stopLoading();
		}

		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * pauseTimers affects every WebView in the process; the matching resumeTimers runs in
	 * onResume.
	 */
	@Override
	public void onPause() {
		bannerAd.pauseAd();
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	@Override
	public void onResume() {
		bannerAd.resumeAd();
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
	}

	/**
	 * WebChromeClient that keeps the Context it was built with. onCreate subclasses it inline to
	 * silence progress reports.
	 */
	class RadioChromeClient extends WebChromeClient {
		Context context;

		public RadioChromeClient(final Context context) {
			this.context = context;
		}

	}

}
