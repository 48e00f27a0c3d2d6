/*
 * Shows one web page in a WebView inside an activity, with the address and action bar title taken
 * from the launching Intent's "postUrl" and "webname" extras, plus banner and interstitial ads,
 * pull-to-refresh and back, forward and stop menu actions. onCreate styles the bars, sets up the
 * WebView with WebClient for navigation and loading state and with BrowserChromeClient for script
 * dialogs and file uploads, then loads the page. An upload runs from onShowFileChooser through
 * startFileChooser, which builds picker and capture intents with UploadChooser and starts them
 * under request code 4. onActivityResult then answers the stored callback from the shared
 * uploadChooser field.
 */
package com.melnotro.social;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

public class BrowserX extends Activity {

	/**
	 * Shows the loading spinner, is driven by WebClient's page callbacks, and decides whether menu
	 * item 2 is enabled.
	 */
	SwipeRefreshLayout refreshLayout;
	/**
	 * Loaded once in onCreate and shown on a link navigation whenever it reports loaded.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Stays null if onCreate finished early on an empty URL; onDestroy checks for that.
	 */
	WebView webView;
	private String postUrl;
	private String pageName;
	private BannerAdController bannerAd;
	
	 /**
	  * Replaced with a new instance on each file chooser request and read back in onActivityResult
	  * for request code 4.
	  */
	 UploadChooser uploadChooser;

  
	 /**
	  * Holds the state of one upload request: the callback to answer, the photo path a camera
	  * capture writes to, and flags for the fallback chooser. Its intent builders use the outer
	  * activity's resources and startActivityForResult.
	  */
	 class UploadChooser {
		UploadHolder holder;
		/**
		 * Single-Uri callback; onShowFileChooser wraps the WebView's array callback into this
		 * form.
		 */
		ValueCallback<Uri> uploadCallback;
		public UploadChooser(UploadHolder uploadHolder) {
			holder = uploadHolder;
		}
		
		Intent createFileIntent(String acceptType) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(acceptType);
			return i;
		}
		
		Intent createVideoCaptureIntent() {
			return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		}
		
		Intent createAudioCaptureIntent() {
			return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		}
		
		/**
		 * Falls back to any openable file as the main choice, with photo, video and audio capture
		 * offered as extra options. Building the photo intent here also sets filePath.
		 */
		final Intent createContentChooser() {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT); // Create and
																// add option to
																// specify all
																// types
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			Intent c = createChooser(createImageCaptureIntent(), createVideoCaptureIntent(), createAudioCaptureIntent());
			c.putExtra(Intent.EXTRA_INTENT, i);
			return c;
		}
		
		/**
		 * The intents given are listed as extra options next to the chooser's main EXTRA_INTENT,
		 * which each caller adds afterwards.
		 */
		final Intent createChooser(Intent ... extraIntents) {
			Intent i = new Intent(Intent.ACTION_CHOOSER);
			i.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
			i.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.choose_upload));
			return i;
		}
		
		boolean chooserFallback;
		boolean callbackDone;
		
		/**
		 * Request code 4 must match the check in onActivityResult, or the result never reaches
		 * uploadCallback.
		 */
		final void launchChooser(Intent chooser) {
			try {
				startActivityForResult(chooser, 4);
			} 
			catch (ActivityNotFoundException anfe) {
				try { 
					// Set before the retry so that a cancel from the generic chooser is answered
					// with null in onActivityResult.
					chooserFallback = true;
					startActivityForResult(createContentChooser(), 4);
				} 
				catch (ActivityNotFoundException anfe2) {
					Toast.makeText(BrowserX.this, R.string.uploads_disabled, Toast.LENGTH_LONG).show();
					// With no activity to handle either chooser, the callback is answered with
					// null at once, so the page's file input is not left waiting for a result.
					uploadCallback.onReceiveValue(null);
					callbackDone = true;
				}
			}
		}
		
		String filePath;
		/**
		 * Each call makes a fresh timestamped path and stores it in filePath, so the latest built
		 * photo intent decides where onActivityResult looks for a captured image.
		 */
		final Intent createImageCaptureIntent() {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Photos go in a "browser-photos" folder under the public DCIM directory, created if
			// needed, named by the current time in milliseconds plus ".jpg".
			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File picturesDir = new File(pictures.getAbsolutePath()+File.separator+"browser-photos");
			picturesDir.mkdirs();
			filePath = picturesDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			return i;
		}
	
	}


	final class UploadHolder {
	}
	
 

	/**
	 * Looks up a public method by name taking one boolean parameter and calls it with args. A
	 * lookup or call failure only prints a stack trace, so a setter missing from the running
	 * platform's WebSettings is skipped instead of throwing. It returns null in every case.
	 */
	private static final Object invokeReflective(Object obj, String name,
			Object[] args) {

		Method toCall = null;

		Class<? extends Object> cls = obj.getClass();
		Class<?>[] arglist = new Class<?>[1];
		arglist[0] = Boolean.TYPE;
		try {
			toCall = cls.getMethod(name, arglist);
		}
		// not found? NoSuchMethodException
		catch (Exception ex) {
			ex.printStackTrace();
		}

		if (toCall != null) {
			try {
				toCall.invoke(obj, args);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Builds a plain-text ACTION_SEND with a subject and a body made of the body string followed
	 * by the app package name string, and lets the user pick the target app.
	 */
	public void Share(View view) {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.subject));

		sharingIntent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.body) + getString(R.string.app_pkg_name));

		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_via)));
	}
	
	 /**
	  * Replaces the WebView's script alert and confirm with native dialogs and handles file input
	  * requests from pages.
	  */
	 final class BrowserChromeClient extends WebChromeClient {

			public BrowserChromeClient() {

			}
			


			/**
			 * Returning true tells the WebView the alert is handled here. The dialog can't be
			 * cancelled, so only OK closes it and result.confirm() is always called to resume the
			 * page script.
			 */
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				String trimmedUrl = stripUrl(url);
				new AlertDialog.Builder(BrowserX.this)
						.setTitle(trimmedUrl)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}

			/**
			 * Non-cancelable with OK mapped to confirm and Cancel to cancel, so the script gets
			 * exactly one answer.
			 */
			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				String trimmedUrl = stripUrl(url);
				new AlertDialog.Builder(BrowserX.this).setTitle(trimmedUrl)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm(); }
								})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.cancel(); }
								})
						.setCancelable(false).create().show();
				return true;
			}
			
			public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				String[] oldTypes = fileChooserParams.getAcceptTypes();
				String newTypes = "";
				for (int i = 0; i < oldTypes.length; i++) {
					if (oldTypes[i] == null || oldTypes[i].length() == 0) {
						continue;
					}
					newTypes += oldTypes[i] + ";";
				}
				if (newTypes.length() == 0) {
					newTypes = "*/*";
				}
				// Turns the single Uri from the chooser flow into the one-element array the
				// WebView expects; null stays null, meaning nothing was picked.
				ValueCallback<Uri> newCallback = new ValueCallback<Uri>() {
				         public void onReceiveValue(Uri value) {
				             Uri[] newValue;
				             if(value == null) {
				                 newValue = null;
				             } else {
				                 newValue = new Uri[] { value };
				             }
				     filePathCallback.onReceiveValue(newValue);
				   }
				     };
				 // Always passes "filesystem", so startFileChooser always scans the accept types
				 // for a "capture=" entry.
				 startFileChooser(newCallback, newTypes, "filesystem");

				 return true;

				   }
			

			// Shortens a URL to protocol://host, or to its file path for file: URLs.
			private String stripUrl(String url) {
				try {
					URL asUrl = new URL(url);
					String host = asUrl.getHost();
					if (host == null || host.isEmpty()) {
						if (url.startsWith("file:")) {
							String file = asUrl.getFile();
							if (file == null || file.isEmpty()) {
								return url;
							}
							return file;
						} else {
							return url;
						}
					}
					return asUrl.getProtocol() + "://" + host;
				} catch (Exception e) {
					return url;
				}
			}
			
			private void startFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				uploadChooser = new UploadChooser(new UploadHolder());
				UploadChooser u = uploadChooser;
				if (u.uploadCallback != null) {
					return;
				}
				u.uploadCallback = filePathCallback;
				String[] types = acceptType.split(";");
				String mimeType = types[0];
				String captureMode = capture.length() > 0 ? capture : "filesystem";
				if (capture.equals("filesystem")) {
					for (final String c : types) {
						final String[] cc = c.split("=");
						if (cc.length == 2 && "capture".equals(cc[0])) { //$NON-NLS-1$ //$NON-NLS-2$
							captureMode = cc[1];
						}
					}
				}
				// Cleared before any intent is built; only paths that build a photo intent set it
				// again, so for a video or audio pick onActivityResult finds no photo path.
				u.filePath = null;
				if (mimeType.equals("image/*")) { //$NON-NLS-1$
					if (captureMode.equals("camera")) { // If the value is camera, show the camera immediately //$NON-NLS-1$
						u.launchChooser(u.createImageCaptureIntent());
					} else { // Otherwise show a chooser where we have one option that is to take a photo
						Intent i = u.createChooser(u.createImageCaptureIntent());
						i.putExtra(Intent.EXTRA_INTENT, u.createFileIntent("image/*")); //$NON-NLS-1$
						u.launchChooser(i);
					}
				} else if (mimeType.equals("video/*")) { //$NON-NLS-1$
					if (captureMode.equals("camcorder")) { //$NON-NLS-1$
						u.launchChooser(u.createVideoCaptureIntent());
					} else { // Otherwise show a chooser where we have one option that is to take a video
						Intent i = u.createChooser(u.createVideoCaptureIntent());
						i.putExtra(Intent.EXTRA_INTENT, u.createFileIntent("video/*")); //$NON-NLS-1$
						u.launchChooser(i);
					}
				} else if (mimeType.equals("audio/*")) {  //$NON-NLS-1$
					if (captureMode.equals("microphone")) { //$NON-NLS-1$
						u.launchChooser(u.createAudioCaptureIntent());
					} else { 
						Intent i = u.createChooser(u.createAudioCaptureIntent());
						i.putExtra(Intent.EXTRA_INTENT, u.createFileIntent("audio/*")); //$NON-NLS-1$
						u.launchChooser(i);
					}
				} else { // If the accept type is not image, audio, or video, simply show the content chooser
					// Also sets filePath, because the content chooser builds a photo capture
					// intent as one of its options.
					u.launchChooser(u.createContentChooser());
				}
			}

	}
	
	/**
	 * X position of the last ACTION_DOWN, reused when a touch is cancelled.
	 */
	float touchX;
	
	 /**
	  * Keeps every navigation inside this WebView and ties page loading to the spinner and the
	  * options menu.
	  */
	 class WebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String https) {
			webView.loadUrl(https);
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
			return true;

		}

		/**
		 * Invalidating the menu recomputes back and forward availability for the new page, while
		 * the spinner stays on until onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			invalidateOptionsMenu();
			refreshLayout.setRefreshing(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			refreshLayout.setRefreshing(false);
			invalidateOptionsMenu();
		}

		/**
		 * On any certificate error the load is cancelled; no page with an SSL error is shown.
		 */
		@SuppressLint("NewApi")
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				android.net.http.SslError WebViewError) {
			handler.cancel();
		}
	}



	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The home icon is hidden and the Up arrow shown; pressing it finishes the activity in
		// onOptionsItemSelected.
		final ActionBar actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setDisplayHomeAsUpEnabled(true);

		// Get the title id for the action bar.
	    try {
	      // Looks up the platform's action bar title view by its resource name and colors it
	      // white; a missing resource only prints a stack trace.
	      TextView title = (TextView) findViewById(getResources()
	          .getIdentifier("action_bar_title", "id", "android"));

	      // Set the title color to be white.
	      title.setTextColor(Color.WHITE);
	    } catch (Resources.NotFoundException e) {
	      // A resource was not found.
	      e.printStackTrace();
	    }

		setContentView(R.layout.activity_soc_browser);

		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		// [START create_interstitial_ad]
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// [END create_interstitial_ad]

		// [START load_interstitial_ad]
		AdRequest interstitialAdRequest = new AdRequest.Builder()
				.build();
		// Requested once here; the listener below leaves onAdClosed empty.
		interstitialAd.loadAd(interstitialAdRequest);
		// [END load_interstitial_ad]

		// [START set_ad_listener]
		interstitialAd.setAdListener(new AdListener() {

			public final void onAdClosed() {
	
			} 
		});
		// [END set_ad_listener]
		bannerAd = new BannerAdController(this);
		// The banner is placed in the layout's browserAd view and is paused, resumed and destroyed
		// with the activity.
		bannerAd.bannerAdInRelativeLayout(R.id.browserAd,AdSize.SMART_BANNER);
		
		instantcoffee.a.a(this, "0000000000000000000000");
		Drizzle.start(getApplicationContext());

		// pageName sets the title here and picks the bar colors below; postUrl is the page to
		// open.
		postUrl = getIntent().getStringExtra("postUrl");
		pageName = getIntent().getStringExtra("webname");
		actionBar.setTitle(pageName);

		// Setting the status bar color needs API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be
		// set, with translucent status cleared, for setStatusBarColor to take effect.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// Matching is by substring, and the first branch whose list matches wins. A name
			// containing entries from two lists takes the earlier branch's colors, so the order of
			// these branches changes results.
			if (pageName.contains("YouTube") 
					|| pageName.contains("Pinterest") 
					|| pageName.contains("Google+") 
					|| pageName.contains("Buzzfeed") 
					|| pageName.contains("Netflix") 
					|| pageName.contains("Meetup") 
					|| pageName.contains("BBC News") 
					|| pageName.contains("CNN News") 
					|| pageName.contains("The Independent") 
					|| pageName.contains("The Economist") 
					|| pageName.contains("Yelp") 
					|| pageName.contains("Weibo")
					|| pageName.contains("Last.fm")
					|| pageName.contains("Quora")
					|| pageName.contains("Travian")
					|| pageName.contains("Gmail")
					|| pageName.contains("Snapdeal")
					|| pageName.contains("Tmall")
					|| pageName.contains("Ali Express")
					|| pageName.contains("Tata Cliq")
					|| pageName.contains("Target")
					|| pageName.contains("Uniqlo")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#e52426")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_red));
			} else if (pageName.contains("Gmail") 
					|| pageName.contains("Tmall")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#e54345")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_red));
			} else if (pageName.contains("Facebook") 
					|| pageName.contains("CBC News") 
					|| pageName.contains("News24")
					|| pageName.contains("The Guardian")
					|| pageName.contains("Fox News") 
					|| pageName.contains("OkCupid")
					|| pageName.contains("NBC News")
					|| pageName.contains("Fifa")
					|| pageName.contains("NASA News")
					|| pageName.contains("Mail Online")
					|| pageName.contains("Best Buy")
					|| pageName.contains("Foursquare")
					|| pageName.contains("Photobucket")
					|| pageName.contains("GMX Mail")
					|| pageName.contains("Bloomberg")
					|| pageName.contains("Zoho")
					|| pageName.contains("Business Insider")
					|| pageName.contains("WAYN")
					|| pageName.contains("VK")
					|| pageName.contains("Mail.com")
					|| pageName.contains("Hushmail")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#3F51B5")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_blue));
			} else if (pageName.contains("Twitter") 
					|| pageName.contains("Instagram")
					|| pageName.contains("Linkedin")
					|| pageName.contains("WordPress")
					|| pageName.contains("Dailymotion")
					|| pageName.contains("Weebly")
					|| pageName.contains("AOL")
					|| pageName.contains("Google News")
					|| pageName.contains("Deutsche Welle")
					|| pageName.contains("Flixster")
					|| pageName.contains("LiveJournal")
					|| pageName.contains("Wayn")
					|| pageName.contains("Walmart")
					|| pageName.contains("Wix")
					|| pageName.contains("USA Today")
					|| pageName.contains("France 24")
					|| pageName.contains("Outlook")
					|| pageName.contains("Shopclues")
					|| pageName.contains("Wish")
					|| pageName.contains("Digg")
					|| pageName.contains("Mail.Ru")
					) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#0274c3")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_light_blue));
			} else if (pageName.contains("Vine") 
					|| pageName.contains("Medium")
					|| pageName.contains("Kiwi Box")
					|| pageName.contains("Huffinton Post")
					|| pageName.contains("Nextdoor")
					|| pageName.contains("DeviantArt")
					|| pageName.contains("XING")
					|| pageName.contains("Noysi")
					|| pageName.contains("RT News")
					|| pageName.contains("Groupon")
					|| pageName.contains("Barnes & Noble") 
					|| pageName.contains("Hi5")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#238f68")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_green));
			} else if (pageName.contains("Blogger") 
					|| pageName.contains("Classmates")
					|| pageName.contains("Couchsurfing")
					|| pageName.contains("Twoo")
					|| pageName.contains("OK.RU")
					|| pageName.contains("Wattpad")
					|| pageName.contains("Etsy")
					|| pageName.contains("Mico")
					|| pageName.contains("MigMe")
					|| pageName.contains("Al Jazeera")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#db6303")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_orange));
			} else if (pageName.contains("Reddit") 
					|| pageName.contains("SoundCloud")
					|| pageName.contains("StumbleUpon")
					|| pageName.contains("LiveScore")
					|| pageName.contains("ASKfm")
					|| pageName.contains("Path") 
					|| pageName.contains("Cyworld")
					|| pageName.contains("Penzu")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#eb4721")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_deep_orange));
			
			} else if (pageName.contains("Yahoo Mail") 
					|| pageName.contains("Whisper")
					|| pageName.contains("Badoo")
					|| pageName.contains("Voonik")
					|| pageName.contains("Yahoo News")
					|| pageName.contains("MeetMe")
					|| pageName.contains("Slack")) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#5c13ad")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_purple));
			} else if (pageName.contains("Flipkart") 
					) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#0562fc")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.flipkart));
			} else if (pageName.contains("Snapchat") 
					|| pageName.contains("Top Buzz")
					|| pageName.contains("Funny or Die")
					) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#000000")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_yellow));
				
				// Light status bar mode from API 23 asks for dark status icons, which stay
				// readable on the yellow status bar chosen for this group.
				if (Build.VERSION.SDK_INT >= 23) {
					int flags = getWindow().getDecorView()
							.getSystemUiVisibility();
					flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					getWindow().getDecorView().setSystemUiVisibility(flags);
				}
			} else {
				// Any name matching no list gets the default dark blue bars.
				actionBar.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#103248")));
				window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_blue_black));
			}
		}

		// A null or empty URL finishes the activity and ends onCreate here.
		if (TextUtils.isEmpty(postUrl)) {
			// Returning here leaves webView and refreshLayout unset; onDestroy handles the null
			// webView.
			finish();
			return;
		}

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebClient());
		webView.clearCache(true);
		webView.clearHistory();
		// JavaScript, DOM storage and file access are turned on and caching is turned off;
		// overview mode with a wide viewport fits the page to the screen width.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true);
		invokeReflective(settings, "setPluginsEnabled", new Object[] { true });
		invokeReflective(settings, "setPluginState", new Object[] { WebSettings.PluginState.ON });
		invokeReflective(settings, "setPluginsEnabled", new Object[] { true });
		invokeReflective(settings, "setAllowUniversalAccessFromFileURLs", new Object[] { false });
		invokeReflective(settings, "setAllowFileAccessFromFileURLs", new Object[] { false });

		webView.setHorizontalScrollBarEnabled(false);

		// A touch with more than one pointer is consumed here and never reaches the WebView.
		// Single-pointer events return false, so the WebView still handles them.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getPointerCount() > 1) {
					// Multi touch detected
					return true;
				}
				// Handle touch here
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					touchX = event.getX();
					break;
				}
				// A cancelled gesture gets the x of its ACTION_DOWN, so the WebView sees no
				// horizontal movement for it.
				case MotionEvent.ACTION_CANCEL: {
					event.setLocation(touchX, event.getY());
					break;
				}

				}
				return false;
			}
		});

		webView.setScrollBarStyle(0);

		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);

		// Script dialogs and file uploads go through BrowserChromeClient from here on.
		webView.setWebChromeClient(new BrowserChromeClient());
		webView.loadUrl(postUrl);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		// Swipe-down reloads the page and hides the swipe spinner; onPageStarted then turns it
		// back on for the new load.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webView.reload();
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	/**
	 * The menu item at index 2 is enabled at full opacity only while the page is loading, and
	 * dimmed to alpha 110 otherwise. invalidateOptionsMenu in the page callbacks rebuilds the menu
	 * so this state follows each load.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.soc_browser, menu);
		if (refreshLayout.isRefreshing()) {
			menu.getItem(2).setEnabled(true);
			menu.getItem(2).getIcon().setAlpha(255);
		} else {

			menu.getItem(2).setEnabled(false);
			menu.getItem(2).getIcon().setAlpha(110);
		}
		return true;
	}
	
	/**
	 * Answers the stored upload callback once per chooser result. A picked item comes from the
	 * result's data URI.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel after the fallback chooser clears the flag and answers the callback with
		// null.
		if (requestCode == 4 && uploadChooser != null) {
			final UploadChooser u = uploadChooser;
			if ((resultCode == Activity.RESULT_CANCELED && u.chooserFallback)) {
				u.chooserFallback = false;
				u.uploadCallback.onReceiveValue(null);
				u.callbackDone = true;
			} else {
				Uri uri = null;
				// The data URI is used only for RESULT_OK; any other result leaves uri null unless
				// the camera file path applies.
				if (intent != null && resultCode == Activity.RESULT_OK) {
					uri = intent.getData();
				}
				// RESULT_OK with no data URI is the camera case. The photo is taken from
				// filePath, but only if the file was written.
				if (uri == null && u.filePath != null && resultCode == Activity.RESULT_OK) {
					File temporary = new File(u.filePath);
					if (temporary.exists()) {
						uri = Uri.fromFile(temporary);
						// Scan for the file, so that it is immediately available.
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(scanIntent);
					}
				}
				// Null here tells the page nothing was picked, as after a cancel or a missing
				// camera file.
				u.uploadCallback.onReceiveValue(uri);
				u.callbackDone = true;
				u.chooserFallback = false;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The WebView is destroyed before the activity goes away; the banner is destroyed even when
	 * onCreate ended early.
	 */
	@Override
	protected void onDestroy() {
		// Make sure we free up any memory before destroying WebView
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		bannerAd.destroyAd();

		super.onDestroy();
	}

	/**
	 * Back, forward and stop act on the WebView only when possible. Up finishes the activity, and
	 * every item is still passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.action_back) {
			if (webView.canGoBack()) {
				webView.goBack();
			}
		}

		if (item.getItemId() == R.id.action_forward) {
			if (webView.canGoForward()) {
				webView.goForward();
			}
		}
		if (item.getItemId() == R.id.action_cancel) {
			webView.stopLoading();
		}

		if (item.getItemId() == android.R.id.home) { // Respond to the action
														// bar's Up/Home button
			finish();

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Items 0 and 1 follow the WebView history: enabled and opaque when there is a page to go back
	 * or forward to, disabled and dimmed to alpha 110 otherwise.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (webView.canGoBack() == false) {
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).getIcon().setAlpha(110);
		} else {

			menu.getItem(0).setEnabled(true);
			menu.getItem(0).getIcon().setAlpha(255);
		}
		if (webView.canGoForward() == false) {
			menu.getItem(1).setEnabled(false);
			menu.getItem(1).getIcon().setAlpha(110);
		} else {

			menu.getItem(1).setEnabled(true);
			menu.getItem(1).getIcon().setAlpha(255);
		}

		return true;
	}

	/**
	 * The banner, the WebView and its timers are paused here. pauseTimers pauses JavaScript timers
	 * for all WebViews in the process, so onResume must call resumeTimers.
	 */
	@Override
	public void onPause() {
		bannerAd.pauseAd();
		super.onPause();
		webView.onPause();
		webView.pauseTimers();

	}

	/**
	 * Mirrors onPause so that page timers and the banner run again.
	 */
	@Override
	public void onResume() {
		bannerAd.resumeAd();
		super.onResume();
		webView.resumeTimers();
		webView.onResume();

	}

	/**
	 * The back key steps back through page history, and finishes the activity once there is none
	 * left. Returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack() == true) {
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
	 * Same history rule as the back key: go back a page if possible, otherwise leave through the
	 * default behavior.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack() == true) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}

	}

}
