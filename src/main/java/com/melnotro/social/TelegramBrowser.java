/*
 * Shows the Telegram web login page in a WebView with JavaScript and DOM storage enabled,
 * action-bar back, forward and stop controls, swipe-to-refresh and ads. When a page asks for a
 * file, BrowserChromeClient.onShowFileChooser hands the request to handleFileChooser. That method
 * builds a FileChooser holding the page's callback and starts a picker or capture app with
 * INPUT_FILE_REQUEST_CODE. onActivityResult then passes the chosen or captured file's Uri back
 * through that callback. The refresh layout's spinner state, set by the page-load callbacks,
 * decides which menu items are enabled.
 */
package com.melnotro.social;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.File;
import java.net.URL;

public class TelegramBrowser extends Activity {
	private InterstitialAd interstitialAd;
	/**
	 * X coordinate of the latest single-finger ACTION_DOWN; the touch listener moves a later
	 * ACTION_CANCEL back to this x.
	 */
	private float touchStartX;
	/**
	 * Created in onCreate, then paused, resumed and destroyed from the matching lifecycle
	 * callbacks.
	 */
	private BannerAdController bannerAd;
    /**
     * Holds the state of one upload request: the page's callback, the camera output path and two
     * flags. fallbackPending tells onActivityResult that a cancel came from the fallback chooser.
     * resultDelivered records that the callback has been answered.
     */
    static final class FileChooser
    {
        /**
         * Set by createImageCaptureIntent. onActivityResult reads it when a successful result
         * carries no data Uri, which is how a camera that wrote to EXTRA_OUTPUT reports success.
         */
        String		cameraImagePath;
        boolean		fallbackPending;
        boolean		resultDelivered;
        UploadHost	host;

        /**
         * Single-Uri form of the page's Uri[] callback, wrapped by onShowFileChooser. It must be
         * set before launchIntent runs, since the failure path answers it directly.
         */
        ValueCallback<Uri>	uploadCallback;

        public FileChooser(UploadHost host)
        {
            this.host = host;
        }

        static Intent createGetContentIntent(String mimeType)
        {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(mimeType);
            return i;
        }

        static Intent createVideoCaptureIntent()
        {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        static Intent createAudioCaptureIntent()
        {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        /**
         * Offers image, video and audio capture plus any openable file. It serves unknown MIME
         * types and the fallback in launchIntent. Building it also records a new cameraImagePath
         * through createImageCaptureIntent.
         */
        final Intent createDefaultChooserIntent()
        {
            // Create generic Intent
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");

            // Create chooser
            Intent chooser = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent(),
                    createAudioCaptureIntent());
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            return chooser;
        }

        final Intent createChooserIntent(Intent... captureIntents)
        {
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            // The capture intents appear as extra entries beside the handlers of EXTRA_INTENT,
            // which each caller adds afterwards.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntents);
            chooser.putExtra(Intent.EXTRA_TITLE, host.activity().getResources().getString(R.string.choose_upload));
            return chooser;
        }

        /**
         * If nothing handles the intent, the default chooser is tried and fallbackPending is set.
         * If that fails too, a toast is shown and the upload callback is answered with null.
         */
        final void launchIntent(Intent i)
        {
            try
            {
                host.activity().startActivityForResult(i, TelegramBrowser.INPUT_FILE_REQUEST_CODE);
            }
            catch (ActivityNotFoundException e)
            {
                try
                {
                    fallbackPending = true;
                    host.activity().startActivityForResult(createDefaultChooserIntent(), TelegramBrowser.INPUT_FILE_REQUEST_CODE);
                }
                catch (ActivityNotFoundException e2)
                {
                    Toast.makeText(host.activity(), R.string.uploads_disabled,
                            Toast.LENGTH_LONG).show();
                    // No null check is needed here, because handleFileChooser stores
                    // uploadCallback before any intent is launched.
                    uploadCallback.onReceiveValue(null);
                    resultDelivered = true;
                }
            }
        }

        final Intent createImageCaptureIntent()
        {
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File browserPhotos = new File(pictureDir.getAbsolutePath() + File.separator + "browser-photos");
            browserPhotos.mkdirs();
            // Each call creates DCIM/browser-photos if needed and records a fresh path named after
            // the current time in milliseconds, such as browser-photos/<millis>.jpg. Only the most
            // recently built capture intent's path is kept.
            cameraImagePath = browserPhotos.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            // The camera app writes the photo to this file instead of returning it in the result
            // data.
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
            return i;
        }
    }

    /**
     * Answers the pending upload callback once per picker result. A cancelled fallback chooser
     * answers null. Otherwise the result's data Uri is used, or, if that is absent after
     * RESULT_OK, the recorded camera file if it exists. Other request codes go straight to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // fileChooser stays null until a page first asks for a file, so such results are ignored
        // until then.
        if (requestCode == INPUT_FILE_REQUEST_CODE && fileChooser != null)
        {
            FileChooser f = fileChooser;

            if (resultCode == Activity.RESULT_CANCELED && f.fallbackPending)
            {
                // A fallback file chooser was started instead and was cancelled, so nothing was chosen
                f.fallbackPending = false;
                f.uploadCallback.onReceiveValue(null);
                f.resultDelivered = true;
            }
            else
            {
                Uri fileUri = null;
                // An ordinary cancel, without fallbackPending, also ends up here and leaves
                // fileUri null, so the page is told that nothing was chosen.
                if (intent != null && resultCode == Activity.RESULT_OK)
                {
                    fileUri = intent.getData();
                }

                // A RESULT_OK with no data URI is how a camera app that wrote to EXTRA_OUTPUT
                // reports success, so the photo is looked up at the path recorded by
                // createImageCaptureIntent.
                if (fileUri == null && f.cameraImagePath != null && resultCode == Activity.RESULT_OK)
                {
                    File cameraFile = new File(f.cameraImagePath);
                    if (cameraFile.exists())
                    {
                        fileUri = Uri.fromFile(cameraFile);

                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        // Asks the media scanner to index the new photo so that gallery apps list
                        // it.
                        sendBroadcast(mediaScanIntent);
                    }
                }

                // Can result in null fileUri
                f.uploadCallback.onReceiveValue(fileUri);
                f.resultDelivered = true;
                // Cleared so that a later cancel for this chooser is not taken as a fallback
                // cancel.
                f.fallbackPending = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
	WebView		webView;
	/**
	 * Used by every startActivityForResult in FileChooser and checked in onActivityResult to pick
	 * out upload results.
	 */
	private static final int	INPUT_FILE_REQUEST_CODE	= 4;
	SwipeRefreshLayout	swipeRefresh;
	/**
	 * Replaced by a new instance on every page file request; onActivityResult reads whichever
	 * instance is current.
	 */
	FileChooser			fileChooser;
    /**
     * Sends page file requests into the picker flow, and shows JavaScript alert and confirm as
     * modal dialogs titled with the page's origin.
     */
    final class BrowserChromeClient extends WebChromeClient
    {
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams)
        {
        	String[] paramAcceptType = fileChooserParams.getAcceptTypes();
    		String acceptType = "";
            for (int i=0; i<paramAcceptType.length; i++) {
                if (paramAcceptType[i] != null && paramAcceptType[i].length() != 0) {
                    acceptType = acceptType + paramAcceptType[i] + ";";
                }
            }
            if (acceptType.length() == 0) {
                acceptType = "*/*";
            }

			handleFileChooser(new ValueCallback<Uri>()
			{
			    @Override
			    public void onReceiveValue(Uri uri)
			    {
			        // A single Uri becomes a one-element array, and null stays null.
			        final Uri[] uris = uri == null ? null : new Uri[]{uri};

			        filePathCallback.onReceiveValue(uris);
			    }
			}, acceptType, "filesystem");

            // Returning true tells the WebView that this client will answer filePathCallback
            // itself.
            return true;
        }

        /**
         * The only caller passes "filesystem" as capture, so acceptType is always scanned for a
         * "capture=" entry. A value such as "camera", "camcorder" or "microphone" found there
         * opens the capture app directly instead of a chooser.
         */
        private void handleFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            // A new FileChooser per request, so no camera path or flag from an earlier upload
            // carries over.
            fileChooser = new FileChooser(new UploadHost());

            FileChooser f = fileChooser;
            if (f.uploadCallback == null)
            {
                f.uploadCallback = uploadMsg;

                String mimeType = acceptType.split(";")[0];
                String captureValue = capture.length() > 0 ? capture : "filesystem";

                if(capture.equals("filesystem")) {
                    for (String paramString : acceptType.split(";")) {
                        // "capture=camera" splits into two parts and is read; a plain MIME type
                        // gives one part and is skipped.
                        String[] paramArr = paramString.split("=");
                        if (paramArr.length == 2
                                && "capture".equals(paramArr[0]))
                        {
                            captureValue = paramArr[1];
                        }
                    }
                }

                f.cameraImagePath = null;
                if (mimeType.equals("image/*") )
                {
                    if (captureValue.equals("camera")) {
                        // cameraImagePath is recorded while this intent is built, before the
                        // launch, so onActivityResult can find the photo.
                        f.launchIntent(f.createImageCaptureIntent());
                    }
                    else {
                        Intent i = f.createChooserIntent(f.createImageCaptureIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createGetContentIntent("image/*"));
                        f.launchIntent(i);
                    }
                }
                else if (mimeType.equals("video/*"))
                {
                    if (captureValue.equals("camcorder")) {
                        f.launchIntent(FileChooser.createVideoCaptureIntent());
                    } else {
                        Intent i = f.createChooserIntent(FileChooser.createVideoCaptureIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createGetContentIntent("video/*"));
                        f.launchIntent(i);
                    }
                }
                else if (mimeType.equals("audio/*"))
                {
                    if (captureValue.equals("microphone")) {
                        f.launchIntent(FileChooser.createAudioCaptureIntent());
                    } else {
                        Intent i = f.createChooserIntent(FileChooser.createAudioCaptureIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createGetContentIntent("audio/*"));
                        f.launchIntent(i);
                    }
                }
                else {
                    // Any other type gets capture apps for image, video and audio plus any
                    // openable file.
                    f.launchIntent(f.createDefaultChooserIntent());
                }
            }
        }


        /**
         * The dialog cannot be dismissed, so the page's alert stays blocked until OK confirms the
         * JsResult. Returning true stops the WebView from showing its own dialog.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result)
        {
            String host = extractHost(url);

            new AlertDialog.Builder(TelegramBrowser.this).setTitle(host).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            }).setCancelable(false).create().show();

            return true;
        }

        private String extractHost(String url) {
            String host;
            String urlOriginal = url;
            try {
                java.net.URL urlToParse = new URL(url);

                host = urlToParse.getHost();
                if (host == null || host.isEmpty()) {
                    host = urlOriginal;
                    if (urlOriginal.startsWith("file:")) {
                        String file = urlToParse.getFile();
                        if (file != null && !file.isEmpty()) host = file;
                    }
                } else {
                    host = urlToParse.getProtocol() + "://" + host;
                }
            }
            catch (Exception e) {
                host = urlOriginal;
            }

            return host;
        }

        /**
         * Works like onJsAlert but adds a Cancel button, which calls result.cancel() so the page's
         * confirm() returns false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result)
        {
            String host = extractHost(url);
            new AlertDialog.Builder(TelegramBrowser.this).setTitle(host).setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.cancel();
                                }
                            }).setCancelable(false).create().show();

            return true;
        }
    }

    final class UploadHost
    {
        // gives the file chooser access to the activity
        TelegramBrowser activity()
        {
            return TelegramBrowser.this;
        }
    }
    
	private final class NavigationClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean handled = false;
			
			Uri uri = Uri.parse(url);
			String domain = uri.getHost();
			
			if (domain.contains(".telegram.org/#/login"))
				return false;
			
			Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(linkIntent);
			handled = true;
			
			return handled;
		}
	}

	/**
	 * Sends plain text made of R.string.body followed directly by R.string.app_pkg_name, with no
	 * separator, through a system chooser titled with R.string.share_via.
	 */
	public void Share(View v)
	{
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
	}	
    /**
     * setContentView must run before the findViewById calls for the WebView and the refresh
     * layout, and swipeRefresh must be set before any page-load callback uses it.
     */
    @SuppressLint("SetJavaScriptEnabled") @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // hide the logo and show the back indicator icon
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Telegram");
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));

        // statusbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.soc_light_blue));
		}
		setContentView(R.layout.activity_soc_browser);
		webView = (WebView) findViewById(R.id.webView);
		{
			android.webkit.WebSettings settings = webView.getSettings();
			webView.setWebChromeClient(new BrowserChromeClient());
		}

		webView.loadUrl("https://web.telegram.org/#/login");
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On API 21 and up, the runtime prompt appears when any of the four checks fails; 1 is
            // the request code.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            {
                android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
            }
		}
        
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Together with clearCache(true) further down, this makes pages come from the network
		// rather than from the WebView's cache.
		webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webView.setScrollbarFadingEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	
        
		// Sends a desktop Firefox user-agent string in place of the WebView default.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/52.0");

        // open links away from the login page in other apps
        webView.setWebViewClient(new NavigationClient());

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitialAd.loadAd(adRequestBuilder.build());

		// An empty onAdClosed means that closing the ad triggers no further load or navigation.
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
			}
		});
        bannerAd = new BannerAdController(this);
        // Places a smart banner into the view with id browserAd.
        bannerAd.bannerAdInRelativeLayout(R.id.browserAd, AdSize.SMART_BANNER);
		instantcoffee.a.a(this, "YOUR_APP_KEY");
		Drizzle.start(getApplicationContext());

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
					{
						@Override
						public void onRefresh()
						{
							// reload() only starts the load. The spinner is cleared here, turned
							// back on by onPageStarted when the reload begins, and cleared again
							// in onPageFinished.
							webView.reload();
							// make sure the refresh layout stops animation
							if (swipeRefresh.isRefreshing())
								swipeRefresh.setRefreshing(false);
						}
					});

		// Keeps every link inside this WebView by loading it here and returning true, and ties the
		// refresh spinner and the menu to page loading.
		webView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        webView.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);

                        // show refresh indicator
                        swipeRefresh.setRefreshing(true);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);

                        // load complete
                        swipeRefresh.setRefreshing(false);
                        // Rebuilds the menu so that both menu callbacks see the settled state: the
                        // third item is disabled because refreshing is now false, and back and
                        // forward follow the history.
                        invalidateOptionsMenu();
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                   SslError error)
                    {
                        // Every certificate error cancels the load, without asking the user.
                        handler.cancel();
                    }
                });
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);

        // consume multi-touch events and keep the x position of a cancelled touch
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean fixTouch = false;
                // Returning true for two or more pointers keeps those events from the WebView, so
                // pinch gestures never reach it even though setSupportZoom is on.
                if (event.getPointerCount() > 1)
                {
                    fixTouch = true;
                }
                else
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled single-finger touch is reported at the x where it
                            // started. For example, down at x=120 and cancel at x=300 give the
                            // WebView a cancel at x=120 with the cancel's own y.
                            event.setLocation(touchStartX, event.getY());
                            break;
                    }
                }
                return fixTouch;
            }
        });
    }
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The soc_browser menu must have at least three items with icons, because items are
        // addressed by index 0 to 2 here and in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.soc_browser, menu);

        // the third item is only enabled while refreshing
        if (!swipeRefresh.isRefreshing())
        {
            menu.getItem(2).setEnabled(false);
            // Alpha 110 out of 255 dims the icon of a disabled item; 255 restores full opacity.
            menu.getItem(2).getIcon().setAlpha(110);
        }
        else
        {
            menu.getItem(2).setEnabled(true);
            menu.getItem(2).getIcon().setAlpha(255);
        }
        return true;
    }
	
	/**
	 * Back first steps through the WebView's history; only when no history is left does the
	 * default handling close the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Runs whenever the menu is shown or invalidated, enabling and dimming item 0 by canGoBack and
	 * item 1 by canGoForward.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (!webView.canGoBack()) {
			menu.getItem(0).setEnabled(false);
			menu.getItem(0).getIcon().setAlpha(110);
		} else {
			menu.getItem(0).setEnabled(true);
			menu.getItem(0).getIcon().setAlpha(255);
		}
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
	 * Checks each id in turn rather than returning early, then always defers to the superclass.
	 * The up arrow enabled in onCreate, android.R.id.home, finishes the activity.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_back)
		{
			if (webView.canGoBack())
				webView.goBack();
		}
		if (item.getItemId() == R.id.action_forward)
		{
			if (webView.canGoForward())
				webView.goForward();
		}
		if (item.getItemId() == R.id.action_cancel)
		{
			webView.stopLoading();
		}
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}	
    /**
     * Each lifecycle callback here forwards to the banner controller before calling the
     * superclass.
     */
    @Override
    protected void onDestroy()
    {
        bannerAd.destroyAd();
        super.onDestroy();
    }
	@Override
	public void onPause()
    {
		bannerAd.pauseAd();
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
    	bannerAd.resumeAd();
        super.onResume();
    }
}
