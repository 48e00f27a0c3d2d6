/*
 * Shows one web page from the Intent extras "postUrl" and "webname" in a WebView, with a banner
 * ad, an interstitial shown on each followed link, and action-bar items for back, forward and
 * stop. onCreate first colors the action bar and, on API 21+, the status bar by matching the page
 * name against a fixed chain of substrings. It then either finishes early on an empty URL or wires
 * the WebView, its clients and the pull-to-refresh layout before the first load. The page clients
 * call invalidateOptionsMenu on each page start and finish, so the menu is rebuilt from WebView
 * history and the refresh spinner. The lifecycle methods pause, resume and destroy the banner and
 * the WebView together, and the back key walks WebView history before it closes the activity.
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
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

/**
 * Activity that hosts a single WebView page. webView, swipeRefresh and touchStartX are
 * package-visible fields shared with the anonymous listeners created in onCreate.
 */
public class Browser extends Activity {

	/**
	 * Created in onCreate before the empty-URL check, so onDestroy can call destroyAd on it even
	 * when the activity finished early.
	 */
	private BannerAdController bannerAd;
	/**
	 * First URL loaded, read from the "postUrl" extra. A null or empty value ends the activity
	 * inside onCreate.
	 */
	private String postUrl;
	/**
	 * Read from the "webname" extra. It is shown as the action bar title and matched by substring
	 * to pick the bar colors.
	 */
	private String webName;
	/**
	 * Stays null if onCreate finishes early. onDestroy checks for that, and it sets the field back
	 * to null after destroy.
	 */
	WebView webView;
	/**
	 * Loaded once in onCreate and shown from shouldOverrideUrlLoading whenever isLoaded reports
	 * true.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Its refreshing flag doubles as the page-loading state that onCreateOptionsMenu reads to
	 * enable or dim menu position 2.
	 */
	SwipeRefreshLayout swipeRefresh;
	/**
	 * The x of the last ACTION_DOWN on the WebView. It is reused to pin a later ACTION_CANCEL to
	 * that same column.
	 */
	float touchStartX;

	/**
	 * Steps back through WebView history while there is any. Only at the first page does the
	 * default handling close the activity.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The order of steps matters here. The title color is set before setContentView, then ads,
	 * analytics and the extras are handled. Everything that touches the WebView comes after the
	 * empty-URL check, so an early finish never creates clients or loads a page.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the home icon and shows the up arrow. A tap on the arrow reaches
		// onOptionsItemSelected as android.R.id.home, which finishes the activity.
		final ActionBar ab = getActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);

		try {
			// Looks up the platform's action_bar_title view by resource name and turns the title
			// text white. A NotFoundException is printed, and the rest of onCreate continues.
			final int actionBarTitle_id = getResources().getIdentifier("action_bar_title", "id", "android");
			final TextView actionBarTitle = (TextView) findViewById(actionBarTitle_id);
			actionBarTitle.setTextColor(Color.WHITE);
		} catch (final Resources.NotFoundException e) {
			e.printStackTrace();
		}
		setContentView(R.layout.activity_soc_browser);

		// Initializes the mobile ads SDK with the app id before the interstitial is created and
		// loaded.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		interstitialAd = new InterstitialAd(Browser.this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// A single ad request is made here, when the activity is created. No other code in this
		// class calls loadAd.
		final AdRequest interstitialRequest = (new AdRequest.Builder()).build();
		interstitialAd.loadAd(interstitialRequest);
		// The close callback has an empty body, so closing the interstitial leaves the WebView on
		// whatever page it was loading.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});

		// Places a smart-banner ad into the view with id browserAd. The same controller is paused,
		// resumed and destroyed from onPause, onResume and onDestroy.
		bannerAd = new BannerAdController(this);
		bannerAd.bannerAdInRelativeLayout(R.id.browserAd, AdSize.SMART_BANNER);
		Analytics.init(this, "YOUR_APP_KEY");
		// Drizzle is started with the application context rather than with the activity.
		Drizzle.start(getApplicationContext());

		// Both extras are read with getStringExtra, which returns null for a missing key.
		postUrl = getIntent().getStringExtra("postUrl");
		webName = getIntent().getStringExtra("webname");
		final ActionBar bar = getActionBar();

		// The title is set from webName before the color chain below reads the same value.
		bar.setTitle(webName);

		// Bar and status-bar colors are set only on API 21 and above; below that the action bar
		// keeps its theme color. On this path webName must be non-null, since every branch test
		// calls contains on it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final Window window = getWindow();
			// setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// FLAG_TRANSLUCENT_STATUS cleared, so both flags are adjusted first.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Matching is a case-sensitive substring search, and the first matching branch wins.
			// For example, a webName of "Facebook Lite" passes every earlier test, reaches the
			// "Facebook" branch and gets #3F51B5 with soc_blue. The action bar takes a literal hex
			// color while the status bar takes a color resource.
			if (webName.contains("YouTube")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Pinterest")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Google+")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Buzzfeed")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Netflix")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Meetup")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("BBC News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("CNN News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("The Independent")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("The Economist")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Yelp")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Weibo")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Last.fm")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Quora")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Travian")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Gmail")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Snapdeal")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Tmall")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Ali Express")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Tata Cliq")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Target")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Uniqlo")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Gmail")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e54345")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Tmall")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e54345")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
			} else if (webName.contains("Facebook")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("CBC News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("News24")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("The Guadian")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Fox News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("OkCupid")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("NBC News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Fifa")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("NASA News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Mail Online")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Best Buy")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Foursquare")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Photobucket")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("GMX Mail")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Bloomberg")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Zoho")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Business Insider")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("WAYN")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("VK")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Mail.com")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Hushmail")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
			} else if (webName.contains("Twitter")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Instagram")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Linkedin")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("WordPress")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Dailymotion")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Weebly")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("AOL")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Google News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Deutsche Welle")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Flixster")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("LiveJournal")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Wayn")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Flipkart")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Walmart")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Wix")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("USA Today")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("France 24")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Outlook")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Shopclues")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Wish")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Digg")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Mail.Ru")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (webName.contains("Vine")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Medium")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Kiwi Box")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Nextdoor")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("DeviantArt")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("XING")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Noysi")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Hoffinton Post")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("RT News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Groupon")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Barnes & Noble")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Hi5")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
			} else if (webName.contains("Blogger")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Classmates")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Couchsurfing")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Twoo")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("OK.RU")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Wattpad")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Etsy")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Mico")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("MigMe")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Al Jazeera")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
			} else if (webName.contains("Reddit")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("SoundCloud")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("StumbleUpon")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("LiveScore")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("ASKfm")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("Path")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("Cyworld")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("Penzu")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
			} else if (webName.contains("Flipkart")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0562fc")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.flipkart));
			} else if (webName.contains("Yahoo Mail")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Whisper")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Badoo")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Voonik")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Yahoo News")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("MeetMe")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Slack")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
			} else if (webName.contains("Snapchat")) {
				// Sets a yellow status bar with a black action bar. On API 23+
				// SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is OR-ed into the current decor flags, so the
				// status-bar icons draw dark without clearing any other visibility flags.
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_yellow));
				if (Build.VERSION.SDK_INT >= 23) {
					int flags = getWindow().getDecorView().getSystemUiVisibility();
					flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				}
			} else if (webName.contains("Top Buzz")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_yellow));
				if (Build.VERSION.SDK_INT >= 23) {
					int flags = getWindow().getDecorView().getSystemUiVisibility();
					flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				}
			} else if (webName.contains("Funny or Die")) {
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_yellow));
				if (Build.VERSION.SDK_INT >= 23) {
					int flags = getWindow().getDecorView().getSystemUiVisibility();
					flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				}
			} else {
				// Names that match none of the substrings fall through to a dark blue bar with
				// soc_blue_black.
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#103248")));
				window.setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue_black));
			}
		}

		// A null or empty postUrl finishes the activity and ends onCreate here.
		if (TextUtils.isEmpty(postUrl)) {
			finish();
			return;
		}

		// From here on postUrl is non-empty, so webView is assigned and every later lifecycle
		// method can use it.
		webView = (WebView) findViewById(R.id.webView);

		// BrowserChromeClient is subclassed inline, and only onProgressChanged is overridden. The
		// context handed to it is this activity.
		WebChromeClient webChromeClient = new BrowserChromeClient(Browser.this) {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// This is an exact match. A load that reports, say, 30 and then 70 never hits it,
				// and onPageFinished clears the spinner instead.
				if (progress == 50) {
					swipeRefresh.setRefreshing(false);
				}
			}
		};
		webView.setWebChromeClient(webChromeClient);

		// Each link the page tries to follow is loaded into this same WebView instead of leaving
		// the app, and the interstitial is shown on top when one is ready.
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

				// Returning true tells WebView that the URL was handled here; the loadUrl call
				// above is what actually navigates.
				return true;

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// invalidateOptionsMenu on an Activity rebuilds the menu. onCreateOptionsMenu then
				// re-reads the refreshing state, and onPrepareOptionsMenu re-reads back/forward
				// history for the new page.
				invalidateOptionsMenu();
				// Turns the spinner on for every page start, including starts from followed links
				// and from pull-to-refresh reloads.
				swipeRefresh.setRefreshing(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Turning refreshing off here lets the rebuilt menu disable and dim position 2
				// once the page has finished.
				swipeRefresh.setRefreshing(false);
				invalidateOptionsMenu();
			}

			@SuppressLint("NewApi")
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that load instead of proceeding, so the page with the
				// certificate error is not displayed.
				handler.cancel();
			}

		});

		// clearCache(true) also removes disk cache files, and clearHistory runs before the first
		// loadUrl. Each launch therefore starts with an empty back/forward list, and canGoBack is
		// false on the first page.
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setOnTouchListener(new View.OnTouchListener() {

			// multi-touch is consumed; a cancelled touch is pinned to the x where it started
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stays false, so every single-pointer event is passed on to the WebView after
				// this listener has seen it.
				boolean stopScrollingSideways = false;
				// With two or more pointers the event is consumed and never reaches the WebView,
				// so pinch gestures do not zoom. The on-screen zoom buttons enabled below are
				// unaffected.
				if (event.getPointerCount() > 1) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_CANCEL:
					// setLocation rewrites the event's x in place to touchStartX and keeps its y,
					// before the WebView receives the cancel.
					event.setLocation(touchStartX, event.getY());
					break;
				}
				return stopScrollingSideways;
			}
		});
		webView.getSettings().setDomStorageEnabled(true);
		// Overview mode together with a wide viewport lays the page out at its own viewport width
		// and starts it zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(true);

		// The first load starts before swipeRefresh is looked up. The client callbacks that use
		// swipeRefresh are delivered on the main thread after onCreate returns, by which time the
		// field is set.
		webView.loadUrl(postUrl);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

		// Setup refresh listener which triggers new data loading
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// reload starts a new load whose onPageStarted turns the spinner back on. The
				// check below hides the pull gesture's own spinner at once, so the spinner shown
				// from then on follows the page callbacks.
				webView.reload();
				if (swipeRefresh.isRefreshing()) {
					swipeRefresh.setRefreshing(false);
				}
			}
		});

	}

	/**
	 * Items are addressed by position in R.menu.soc_browser, so that resource's order must match
	 * this code. Position 2 is enabled at full alpha 255 only while swipeRefresh is refreshing;
	 * otherwise it is disabled and dimmed to alpha 110 of 255. This method runs again after each
	 * invalidateOptionsMenu from the page callbacks.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.soc_browser, menu);

		if (swipeRefresh.isRefreshing()) {
			menu.getItem(2).setEnabled(true);
			menu.getItem(2).getIcon().setAlpha(255);
		} else {
			menu.getItem(2).setEnabled(false);
			menu.getItem(2).getIcon().setAlpha(110);
		}
		return true;
	}

	/**
	 * Runs each time the menu is shown or rebuilt. Positions 0 and 1 follow canGoBack and
	 * canGoForward: enabled at alpha 255 or disabled at 110. Both items need a non-null icon for
	 * getIcon().setAlpha.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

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
	 * If onCreate finished on an empty URL, the activity goes straight to onDestroy without
	 * onResume or onPause, and webView was never assigned; the null check covers that case. The
	 * WebView is destroyed before super.onDestroy and the field is cleared so it is not used
	 * again.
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

	/**
	 * A back key-down is consumed here and returns true, whether it steps back in history or
	 * finishes. Other keys fall out of the switch to the default handling.
	 */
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

	/**
	 * Each id is checked independently. Back and forward act only when history allows it, even
	 * though onPrepareOptionsMenu also disables them in that case. The return value always comes
	 * from super.onOptionsItemSelected.
	 */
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

		// home arrow
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * webView is non-null here, because the early-finish path in onCreate skips onResume and
	 * onPause. pauseTimers pauses JavaScript timers for every WebView in the process, not just
	 * this one, and onResume undoes it.
	 */
	@Override
	public void onPause() {
		bannerAd.pauseAd();
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
	}

	/**
	 * Reverses onPause: the banner resumes first, then the activity, then the global timers, then
	 * the WebView itself.
	 */
	@Override
	public void onResume() {
		bannerAd.resumeAd();
		super.onResume();
		webView.resumeTimers();
		webView.onResume();
	}

	/**
	 * WebChromeClient that keeps the Context it was built with. onCreate extends it anonymously to
	 * react to load progress.
	 */
	class BrowserChromeClient extends WebChromeClient {
		Context context;

		public BrowserChromeClient(final Context context) {
			this.context = context;
		}

	}

}
