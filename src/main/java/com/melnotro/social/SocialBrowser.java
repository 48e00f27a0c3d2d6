/*
 * Hosts one web page in a WebView inside an activity, with action-bar back, forward and stop
 * items, pull-to-refresh, banner and interstitial ads, and a file-upload path for page forms.
 * onCreate reads the page URL and a display name from the launching intent, colors the action bar
 * and status bar by matching that name, configures the WebView, attaches PageClient,
 * BrowserChromeClient and MultiTouchBlocker, and loads the URL. PageClient keeps the refresh
 * spinner and the options menu in step with page loads and shows the interstitial on in-page
 * navigations. A page's file input passes through BrowserChromeClient into a FileChooser held in
 * the fileChooser field, which starts a picker with request code 4; onActivityResult then hands
 * the picked or captured Uri back to the page. The pause, resume and destroy callbacks drive the
 * WebView and the banner together with the activity.
 */
package com.melnotro.social;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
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

public class SocialBrowser extends Activity {

    /**
     * URL from the "postUrl" intent extra; it is loaded into the WebView once, at the end of
     * onCreate.
     */
    private String postUrl;
    /**
     * Display name from the "webname" extra; it becomes the action bar title and is matched by
     * substring to choose the bar colors.
     */
    private String webName;

    /**
     * Looks up a public method named methodName that takes exactly one boolean on the object's
     * runtime class and invokes it with params. Any exception from the lookup or the call is
     * printed and swallowed, so a method absent at runtime only logs a stack trace instead of
     * throwing out of onCreate; the return value is null in every case.
     */
    private static final Object invokeMethod(final Object object, final String methodName,
            final Object[] params) {
        try {
            final Method method = object.getClass().getMethod(methodName, new Class[] { boolean.class });
            method.invoke(object, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Public and taking a View, which is the signature a layout onClick handler needs. Sends a
     * text/plain ACTION_SEND whose body is R.string.body followed directly by app_pkg_name, shown
     * through a chooser titled with share_via.
     */
    public void Share(View v)
    {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        String subject = getString(R.string.subject);
        String body = getString(R.string.body) + getString(R.string.app_pkg_name);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, getString(R.string.share_via)));
    }


    /**
     * Shows JS alert and confirm as native dialogs titled with a shortened page URL, and turns
     * page file-input requests into a FileChooser run.
     */
    final class BrowserChromeClient extends WebChromeClient {
        private void handleFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
                                       String capture) {
            fileChooser = new FileChooser(new UploadOwner());
            final FileChooser chooser = fileChooser;
            String mode = "filesystem";
            if (chooser.uploadMessage == null) {
                chooser.uploadMessage = filePathCallback;
                // String.split drops trailing empty strings, so the trailing ';' added by
                // onShowFileChooser does not produce an empty last part.
                String[] parts = acceptType.split(";");
                String mimeType = parts[0];
                // A non-empty capture replaces the default mode, and only when capture is exactly
                // "filesystem" are "capture=" entries inside acceptType scanned for a mode;
                // onShowFileChooser always passes "filesystem".
                if (capture.length() > 0) {
                    mode = capture;
                }
                if (capture.equals("filesystem")) {
                    for (String aPart : parts) {
                        String[] keyValue = aPart.split("=");
                        if (keyValue.length == 2) {
                            String key = keyValue[0];
                            if ("capture".equals(key)) {
                                mode = keyValue[1];
                            }
                        }
                    }
                }
                // Cleared before any intent is built; createCameraIntent sets it again, so from
                // here on it is non-null only when this request built a camera intent, which
                // onActivityResult relies on to find a captured photo.
                chooser.cameraPhotoPath = null;
                // Exact string matches: a type such as "image/png" matches none of the three
                // families and gets the full chooser below.
                if (mimeType.equals("image/*")) {
                    // In the matching capture mode the capture app is launched directly with no
                    // picker; otherwise the capture intent is offered as an initial choice in
                    // ACTION_CHOOSER next to a GET_CONTENT picker for the same type.
                    if (mode.equals("camera")) {
                        chooser.startChooser(chooser.createCameraIntent());
                    } else {
                        Intent i = chooser.createChooserIntent(chooser.createCameraIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createContentIntent("image/*"));
                        chooser.startChooser(i);
                    }
                } else if (mimeType.equals("video/*")) {
                    if (mode.equals("camcorder")) {
                        chooser.startChooser(FileChooser.createCamcorderIntent());
                    } else {
                        Intent i = chooser.createChooserIntent(FileChooser.createCamcorderIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createContentIntent("video/*"));
                        chooser.startChooser(i);
                    }
                } else if (mimeType.equals("audio/*")) {
                    if (mode.equals("microphone")) {
                        chooser.startChooser(FileChooser.createRecorderIntent());
                    } else {
                        Intent i = chooser.createChooserIntent(FileChooser.createRecorderIntent());
                        i.putExtra(Intent.EXTRA_INTENT, FileChooser.createContentIntent("audio/*"));
                        chooser.startChooser(i);
                    }
                } else {
                    chooser.startChooser(chooser.createFileChooserIntent());
                }
            }
        }

        public BrowserChromeClient() {
        }

        private String simplifyUrl(String url) {
            try
            {
                final URL u = new URL(url);
                String host = u.getHost();
                if ((host != null) && !host.isEmpty()) {
                    return u.getProtocol() + "://" + host;
                }else
                if (url.startsWith("file:")) {
                    String file = u.getFile();
                    if ((file != null) && !file.isEmpty()) {
                        return file;
                    }
                }
            }catch (Exception e) {}
            return url;
        }

        /**
         * Notify the embedder that a JS alert() dialog has been called.
         * @param view The WebView that initiated the callback.
         */
        @Override
        final public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            String title = simplifyUrl(url);
            // Returning true below tells the WebView the app shows the alert; with
            // setCancelable(false) the OK button is the only way to close the dialog, and it calls
            // result.confirm() so the page's script resumes.
            new AlertDialog.Builder(SocialBrowser.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }

        /**
         * Notify the host application that a file should be uploaded
         * @param webView The WebView instance that is initiating the request.
         * @param filePathCallback Invoke this callback to supply the list of paths to files to upload, or NULL to cancel. Must be called in all cases.
         * @param fileChooserParams Describes the mode of file chooser to be opened, and options to be used with it.
         * @return true if filePathCallback will be invoked, false to use default handling.
         */
        @Override
        public final boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String accept = "";
            for (int i = 0; i < acceptTypes.length; ++i) {
                if (acceptTypes[i] != null && acceptTypes[i].length() != 0) {
                    accept += acceptTypes[i] + ";";
                }
            }
            if (accept.length() == 0) {
                accept = "*/*";
            }
            // handleFileChooser and FileChooser deal in one Uri, while the WebView callback takes
            // an array; a non-null Uri is wrapped in a one-element array and null passes through
            // as null, which the WebView treats as a cancelled pick.
            handleFileChooser(new ValueCallback<Uri>() {
                @Override
                public final void onReceiveValue(Uri value) {
                    Uri[] result = null;
                    if (value != null) {
                        result = new Uri[] { value };
                    }
                    filePathCallback.onReceiveValue(result);
                }
            }, accept, "filesystem");
            // true tells the WebView to wait for filePathCallback rather than fall back to its
            // default handling.
            return true;
        }

        @Override
        final public boolean onJsConfirm(WebView view, String url, String message,
                                         final JsResult result) {
            String title = simplifyUrl(url);
            // Same as the alert dialog, but OK confirms, so the script's confirm() returns true,
            // and Cancel cancels it, returning false; setCancelable(false) means the back key
            // cannot close the dialog without one of the two.
            new AlertDialog.Builder(SocialBrowser.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();

            return true;
        }
    }

    /**
     * Gives the static FileChooser a reference to the enclosing activity, through which it starts
     * activities, reads string resources and shows toasts.
     */
    final class UploadOwner {
        final SocialBrowser browser = SocialBrowser.this;
    }

    /**
     * Per-request upload state: the page callback, the file a camera capture should write, and the
     * flags onActivityResult reads. It is static and reaches the activity only through owner.
     */
    static final class FileChooser {
        public FileChooser(UploadOwner owner) {
            this.owner = owner;
        }

        UploadOwner owner;
        /**
         * The page's callback; it must get one value, a Uri or null, for the file input to
         * complete.
         */
        ValueCallback<Uri> uploadMessage;
        String cameraPhotoPath;
        boolean fileChosen;
        /**
         * Set by startChooser when it had to fall back to the generic chooser; onActivityResult
         * clears it.
         */
        boolean cancelled;

        /**
         * CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
         */
        static Intent createContentIntent(String acceptType) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            return i;
        }

        /**
         * No EXTRA_OUTPUT is set, so the recording app returns its own Uri in the result data.
         */
        static Intent createCamcorderIntent() {
            return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }

        static Intent createRecorderIntent() {
            return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        }

        final Intent createFileChooserIntent() {
            final Intent content = createContentIntent("*/*");
            final Intent camera = createCameraIntent();
            final Intent video = createCamcorderIntent();
            final Intent audio = createRecorderIntent();
            final Intent chooser = createChooserIntent(camera, video, audio);
            chooser.putExtra(Intent.EXTRA_INTENT, content);
            return chooser;
        }

        /**
         * The varargs become the EXTRA_INITIAL_INTENTS array shown as extra choices; callers add
         * the main target as EXTRA_INTENT. The title comes from R.string.choose_upload.
         */
        final Intent createChooserIntent(final Intent... intents) {
            final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            chooser.putExtra(Intent.EXTRA_TITLE, owner.browser.getResources().getString(R.string.choose_upload));
            return chooser;
        }

        /**
         * Request code 4 is the code onActivityResult matches. If no activity can take the intent
         * it retries with the generic chooser, marking cancelled; if that too fails it shows the
         * uploads_disabled toast and completes uploadMessage with null so the page is not left
         * waiting.
         */
        final void startChooser(Intent intent) {
            try {
                owner.browser.startActivityForResult(intent, 4);
            } catch (ActivityNotFoundException e1) {
                try {
                    // Fall back to the generic chooser; its cancel result clears this flag
                    cancelled = true;
                    owner.browser.startActivityForResult(createFileChooserIntent(), 4);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(owner.browser, R.string.uploads_disabled, Toast.LENGTH_LONG).show();
                    uploadMessage.onReceiveValue(null);
                }
            }
        }

        final Intent createCameraIntent() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
            // noinspection ResultOfMethodCallIgnored
            cameraDataDir.mkdirs();
            // Named by the current time in milliseconds, e.g. a clock of 1700000000000 gives
            // ".../browser-photos/1700000000000.jpg".
            cameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
            return intent;
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent intent) {
        // Only request code 4 with a live chooser is handled; every other result goes straight to
        // super.
        if (requestCode == 4 && fileChooser != null) {
            final FileChooser chooser = fileChooser;
            // When startChooser had to fall back, a RESULT_CANCELED while cancelled is set clears
            // the flag and reports the cancel to uploadMessage with null.
            if (resultCode == RESULT_CANCELED && chooser.cancelled) {
                chooser.cancelled = false;
                chooser.uploadMessage.onReceiveValue(null);
            } else {
                // A Uri is taken from the data only on RESULT_OK with a non-null intent, e.g. the
                // content Uri a GET_CONTENT picker returns.
                Uri result = (intent != null && resultCode == RESULT_OK)
                        ? intent.getData() : null;
                // A camera capture that wrote to EXTRA_OUTPUT returns RESULT_OK with no data
                // URI. The photo is then read back from cameraPhotoPath, which holds the path
                // made by the latest createCameraIntent call.
                if ((result == null) && (chooser.cameraPhotoPath != null) && (resultCode == RESULT_OK)) {
                    File cameraFile = new File(chooser.cameraPhotoPath);
                    if (cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        // A media-scan broadcast for the new photo, so gallery and media apps can
                        // list it.
                        chooser.owner.browser.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                // A plain RESULT_CANCELED without the fallback flag also lands here, with result
                // still null, so the page sees a cancelled pick.
                chooser.uploadMessage.onReceiveValue(result);
                chooser.fileChosen = true;
                chooser.cancelled = false;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Set by handleFileChooser and read by onActivityResult; it holds only the most recent upload
     * request.
     */
    FileChooser fileChooser;

    @Override
    public void onBackPressed() {

            // Back steps through the WebView history first; only when none is left does the
            // activity handle it.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }

    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final android.app.ActionBar actionBar = getActionBar();
        // The Up arrow reports android.R.id.home, which onOptionsItemSelected answers by
        // finishing.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // Looks up the platform's own "action_bar_title" view id by name and, if such a view
            // is found in the window, sets its text to white.
            int actionBarTitleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView title = (TextView) findViewById(actionBarTitleId);
            if (title != null) {
                title.setTextColor(Color.WHITE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_soc_browser);

        // Mobile Ads is initialized before the interstitial is created and its load started; this
        // is the only loadAd call, and the empty onAdClosed requests no new ad.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Create the interstitial
        interstitialAd = new InterstitialAd(SocialBrowser.this);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Set the ad listeners of the interstitial
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        // The banner fills the R.id.browserAd view; onPause, onResume and onDestroy pause, resume
        // and destroy it.
        bannerAd = new BannerAdController(this);
        bannerAd.bannerAdInRelativeLayout(R.id.browserAd, AdSize.SMART_BANNER);

        instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_KEY");

        Drizzle.start(getApplicationContext());

        // The launching intent must carry "webname": on API 21 and up it is used as the title and
        // dereferenced by contains below.
        postUrl = getIntent().getStringExtra("postUrl");
        webName = getIntent().getStringExtra("webname");

        getActionBar().setTitle(webName);

        // LOLLIPOP is API 21, the same level as the next check; together they let the window draw
        // the status bar and clear translucency so setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Picks the bar colors from case-sensitive substring matches on webName; the first
            // matching branch wins and a name matching none gets the dark default in the last
            // branch. A listed word anywhere in the name counts, so a longer name that contains
            // one takes that branch.
            if (webName.contains("YouTube") ||
                    webName.contains("Pinterest") ||
                    webName.contains("Google+") ||
                    webName.contains("Buzzfeed") ||
                    webName.contains("Netflix") ||
                    webName.contains("Meetup") ||
                    webName.contains("BBC News") ||
                    webName.contains("CNN News") ||
                    webName.contains("The Independent") ||
                    webName.contains("The Economist") ||
                    webName.contains("Yelp") ||
                    webName.contains("Weibo") ||
                    webName.contains("Last.fm")||
                    webName.contains("Quora") ||
                    webName.contains("Travian") ||
                    webName.contains("Gmail") ||
                    webName.contains("Snapdeal") ||
                    webName.contains("Tmall") ||
                    webName.contains("Ali Express") ||
                    webName.contains("Tata Cliq") ||
                    webName.contains("Target") ||
                    webName.contains("Uniqlo")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e52426")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
            } else if (webName.contains("Gmail") || webName.contains("Tmall")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e54345")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_red));
            } else if (webName.contains("Facebook") ||
                    webName.contains("CBC News") ||
                    webName.contains("News24") ||
                    webName.contains("The Guadian") ||
                    webName.contains("Fox News") ||
                    webName.contains("OkCupid") ||
                    webName.contains("NBC News") ||
                    webName.contains("Fifa") ||
                    webName.contains("NASA News") ||
                    webName.contains("Mail Online") ||
                    webName.contains("Best Buy") ||
                    webName.contains("Foursquare") ||
                    webName.contains("Photobucket") ||
                    webName.contains("GMX Mail") ||
                    webName.contains("Bloomberg") ||
                    webName.contains("Zoho") ||
                    webName.contains("Business Insider") ||
                    webName.contains("WAYN") ||
                    webName.contains("VK") ||
                    webName.contains("Mail.com") ||
                    webName.contains("Hushmail")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#3F51B5")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue));
            } else if (webName.contains("Twitter") ||
                    webName.contains("Instagram") ||
                    webName.contains("Linkedin") ||
                    webName.contains("WordPress") ||
                    webName.contains("Dailymotion") ||
                    webName.contains("Weebly") ||
                    webName.contains("AOL") ||
                    webName.contains("Google News") ||
                    webName.contains("Deutsche Welle") ||
                    webName.contains("Flixster") ||
                    webName.contains("LiveJournal") ||
                    webName.contains("Wayn") ||
                    webName.contains("Flipkart") ||
                    webName.contains("Walmart") ||
                    webName.contains("Wix") ||
                    webName.contains("USA Today") ||
                    webName.contains("France 24") ||
                    webName.contains("Outlook") ||
                    webName.contains("Shopclues") ||
                    webName.contains("Wish") ||
                    webName.contains("Digg") ||
                    webName.contains("Mail.Ru")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0274c3")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_light_blue));
            } else if (webName.contains("Vine") ||
                    webName.contains("Medium") ||
                    webName.contains("Kiwi Box") ||
                    webName.contains("Nextdoor") ||
                    webName.contains("DeviantArt") ||
                    webName.contains("XING") ||
                    webName.contains("Noysi") ||
                    webName.contains("Hoffinton Post") ||
                    webName.contains("RT News") ||
                    webName.contains("Groupon") ||
                    webName.contains("Barnes & Noble") ||
                    webName.contains("Hi5")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#238f68")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_green));
            } else if (webName.contains("Blogger") ||
                    webName.contains("Classmates") ||
                    webName.contains("Couchsurfing") ||
                    webName.contains("Twoo") ||
                    webName.contains("OK.RU") ||
                    webName.contains("Wattpad") ||
                    webName.contains("Etsy") ||
                    webName.contains("Mico") ||
                    webName.contains("MigMe") ||
                    webName.contains("Al Jazeera")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#db6303")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_orange));
            } else if (webName.contains("Reddit") ||
                    webName.contains("SoundCloud") ||
                    webName.contains("StumbleUpon") ||
                    webName.contains("LiveScore") ||
                    webName.contains("ASKfm") ||
                    webName.contains("Path") ||
                    webName.contains("Cyworld") ||
                    webName.contains("Penzu")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eb4721")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_deep_orange));
            } else if (webName.contains("Yahoo Mail") ||
                    webName.contains("Whisper") ||
                    webName.contains("Badoo") ||
                    webName.contains("Voonik") ||
                    webName.contains("Yahoo News") ||
                    webName.contains("MeetMe") ||
                    webName.contains("Slack")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5c13ad")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_purple));
            }  else if (webName.contains("Snapchat") ||
                    webName.contains("Top Buzz") ||
                    webName.contains("Funny or Die")){
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_yellow));
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status-bar icons and exists from
                // API 23, hence the inner check; it is OR-ed in so other visibility flags stay
                // set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int flags = getWindow().getDecorView().getSystemUiVisibility();
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    getWindow().getDecorView().setSystemUiVisibility(flags);
                }
            }  else {
                getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#103248")));
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.soc_blue_black));
            }
            // done with the color change
        }

        if (postUrl != null && TextUtils.isEmpty(postUrl)) {
            finish();
        }

        // Page callbacks arrive on the main thread after onCreate returns, so swipeRefreshLayout,
        // assigned at the end of onCreate, is in place before PageClient uses it.
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new PageClient(this));

        // Cache and history are wiped, and LOAD_NO_CACHE below makes every load go to the network.
        webView.clearCache(true);
        webView.clearHistory();
        //Enable the javascript for the WebView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        // MultiTouchBlocker swallows any event with more than one pointer, so pinch gestures never
        // reach the page even though zoom support is turned on below.
        webView.setOnTouchListener(new MultiTouchBlocker(this));

        // CustomWebview is the same object as webView; these settings add to the ones above.
        WebView CustomWebview = webView;
        WebSettings webSettings = CustomWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Routed through invokeMethod, so a setting the runtime WebSettings lacks only logs a
        // stack trace.
        invokeMethod(webSettings, "setPluginsEnabled", new Object[] {
                true
        });
        invokeMethod(webSettings, "setPluginState", new Object[] {
                WebSettings.PluginState.ON
        });
        invokeMethod(webSettings, "setPluginsEnabled", new Object[] {
                true
        });
        invokeMethod(webSettings, "setAllowUniversalAccessFromFileURLs", new Object[] {
                false
        });
        invokeMethod(webSettings, "setAllowFileAccessFromFileURLs", new Object[] {
                false
        });
        CustomWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        CustomWebview.clearHistory();
        CustomWebview.clearFormData();
        CustomWebview.clearCache(true);

        // The chrome client is attached before loadUrl so JS dialogs and file inputs of the first
        // page already go through it.
        final BrowserChromeClient chromeClient = new BrowserChromeClient();
        CustomWebview.setWebChromeClient(chromeClient);

        // Load the url of that page
        webView.loadUrl(postUrl);

        // On API 21 and up, if any of the four checked permissions is not granted, a permission
        // request is made with request code 1; the page is already loading while the dialog shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(SocialBrowser.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,  Manifest.permission.RECORD_AUDIO},
                        1);
            }
        }

        // Pull-to-refresh reloads and stops the spinner at once; PageClient turns it on when the
        // reload starts and off when it finishes.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webView.reload();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Package-private so PageClient can check and show it on navigation.
     */
    InterstitialAd interstitialAd;
    private BannerAdController bannerAd;

    /**
     * The item at index 2 of R.menu.soc_browser is enabled at full alpha 255 only while
     * refreshing, else disabled and dimmed to alpha 110; PageClient calls invalidateOptionsMenu on
     * page start and finish, so this tracks loading.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.soc_browser, menu);
        if (swipeRefreshLayout.isRefreshing()) {
            menu.getItem(2).setEnabled(true);
            menu.getItem(2).getIcon().setAlpha(255);
        } else {
            menu.getItem(2).setEnabled(false);
            menu.getItem(2).getIcon().setAlpha(110);
        }
        return true;

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field nulled before super, and the banner released too.
        webView.destroy();
        webView = null;
        bannerAd.destroyAd();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on ACTION_DOWN steps back in history or, with none left, finishes; returning true
        // keeps super from seeing it, while other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()){
                        webView.goBack();
                    }  else {
                        finish();
                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is checked in turn: back and forward only act when history allows, stop halts
        // the current load, and home (the Up arrow) finishes; every item then reaches super.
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

    @Override
    public void onPause() {

        // pauseTimers pauses JavaScript timers for every WebView in the process; onResume undoes
        // it with resumeTimers.
        bannerAd.pauseAd();

        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Items 0 and 1 are enabled at alpha 255 when the WebView can go back or forward,
        // otherwise disabled and dimmed to alpha 110.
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

    @Override
    public void onResume() {

        bannerAd.resumeAd();

        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    /**
     * Package-private so the static nested classes can reach them through their browser reference.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    WebView webView;
    // X position of the last ACTION_DOWN, restored on ACTION_CANCEL
    float lastTouchX;

    /**
     * Static, holding the activity through the browser field given to its constructor.
     */
    static final class PageClient extends WebViewClient {
        final SocialBrowser browser;

        PageClient(SocialBrowser browser) {
            super();
            this.browser = browser;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            this.browser.swipeRefreshLayout.setRefreshing(false);
            this.browser.invalidateOptionsMenu();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The menu is rebuilt and the spinner turned on at each load start, including reloads
            // from pull-to-refresh.
            super.onPageStarted(view, url, favicon);
            this.browser.invalidateOptionsMenu();
            this.browser.swipeRefreshLayout.setRefreshing(true);
        }

        @SuppressLint("NewApi")
        public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            handler.cancel();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            this.browser.webView.loadUrl(url);
            if (browser.interstitialAd.isLoaded()) {
                browser.interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            return true;
        }
    }

    /**
     * Guards the WebView's touch stream. Any event with more than one pointer is consumed and
     * never reaches the page. Single-pointer events return false and pass through; ACTION_DOWN
     * records its X in lastTouchX and an ACTION_CANCEL has its X reset to that value before going
     * on.
     */
    static final class MultiTouchBlocker implements View.OnTouchListener {
        final SocialBrowser browser;

        MultiTouchBlocker(SocialBrowser browser) {
            this.browser = browser;
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            if (event.getPointerCount() > 1) {
                return true;
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                browser.lastTouchX = event.getX();
                return false;
            case MotionEvent.ACTION_CANCEL:
                event.setLocation(browser.lastTouchX, event.getY());
                return false;
            default:
                return false;
            }
        }
    }
}
