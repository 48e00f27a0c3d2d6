/*
 * Runs the speed-test screen. onCreate reads the two server addresses from preferences and fetches
 * them in background tasks. It then wires the four bottom tabs and the unit radio group, and
 * starts one Handler loop that ticks about every 500 ms. Each tick reads the connection type and
 * Wi-Fi details, then moves MyView.testState through ping, download, waitforupload, upload,
 * finishing and finished, measuring throughput from TrafficStats byte counters and pushing speeds
 * into MyView's static fields. When the test finishes it saves a row to table_history, trims that
 * table to ten rows and slides in the result panel that updateResultViews fills; results and
 * settings sit in static fields, so they outlast the instance that set them.
 */
package com.melnotro.internet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.kaiboyule.c11120001.R;
import com.melnotro.adcontroller.BannerAdController;
import com.selrotor.Drizzle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The Wi-Fi, history and settings tabs each start another activity and finish this one; only the
 * test tab switches panels in place.
 */
public class MainActivity extends Activity {

    private RelativeLayout singleResultView;
    private BannerAdController bannerAd;
    LinearLayout testButton;
    LinearLayout wifiButton;
    LinearLayout historyButton;
    LinearLayout settingsButton;
    ImageView testImage;
    ImageView wifiImage;
    ImageView historyImage;
    ImageView settingImage;
    TextView testLabel;
    TextView wifiLabel;
    TextView historyLabel;
    TextView settingLabel;
    Bitmap testIcon;
    Bitmap wifiIcon;
    Bitmap historyIcon;
    Bitmap settingsIcon;
    Bitmap testIconDull;
    Bitmap wifiIconDull;
    Bitmap historyIconDull;
    Bitmap settingsIconDull;
    private ImageView resultImageView;
    public static DbHelper dbHelper;
    RadioGroup unitGroup;
    RadioButton mbpsButton;
    RadioButton kbsButton;
    MyView speedView;
    private MyView2 graphView;
    private TextView publicIpText;
    private TextView titleText;
    TextView downText;
    TextView uploadText;
    TextView pingText;
    TextView uploadUnitText;
    TextView downUnitText;
    RelativeLayout wifiInfoView;
    RelativeLayout historyView;
    RelativeLayout parentLayout;
    private RelativeLayout settingsView;
    TextView estimateHdImageText;
    TextView estimateMp3Text;
    TextView estimateSdVideoText;
    TextView estimateHdVideoText;
    /**
     * Counts poll ticks while the result panel is visible; it is only ever incremented here.
     */
    public static int resultTicks = 0;
    /**
     * The poll loop splits this comma-separated text once it is non-empty, and fills settingsParts
     * only when there are more than five fields.
     */
    public static String settingsCsv = "";
    public static String[] settingsParts = null;
    public static String deviceLabel = "";
    public static String networkName = "";
    public static String simOperator = "";
    /**
     * The three highest download samples of the current test, in KB/s, kept in descending order by
     * the poll loop; their average becomes the reported speed at the end of the phase.
     */
    public static long maxDownload = 0;
    public static long midDownload = 0;
    public static long minDownload = 0;
    public static String serverLocation = "";
    /**
     * Final download and upload speeds in KB/s and ping in ms, shown in the result panel and
     * written to the history row.
     */
    public static long downloadResult = 0;
    public static int pingResult=0;
    public static long uploadResult=0;
    /**
     * When set, the poll loop refetches both server URLs on the next tick where its counter
     * reaches ten, then clears the flag.
     */
    public static boolean refreshServers = false;
    public static boolean delayedStarted = false;
    public static boolean isRatePrompted = false;
    /**
     * Set by showSingleResult; while true, each poll tick adds one to resultTicks.
     */
    public static boolean resultVisible = false;
    public static String speedUnit = "";

    public static String serverUrl = "";
    /**
     * Built-in server addresses; onCreate replaces them with any values saved under
     * speedtest_config_url_1 and speedtest_config_url_2.
     */
    public static String downloadUrl = "http://server-one.example/ls.php?t=d";
    public static String uploadUrl = "http://server-two.example/ls.php?t=d";
    public static int uploadPort = 80;
    /**
     * Ticks taken in the current download or upload phase; each tick adds one, and the phase ends
     * when the count passes 30.
     */
    public static int downloadSamples = 0;
    public static int uploadSamples = 0;
    /**
     * Latest Wi-Fi RSSI read by the poll loop from WifiInfo.getRssi, in dBm.
     */
    public static int wifiRssi = 0;
    /**
     * While true, each download or upload tick updates the speedView target and stores its sample
     * in the history array; it is set false when a phase ends.
     */
    public static boolean collectingSamples = true;
    public static long maxUpload = 0;
    public static long midUpload = 0;
    public static long minUpload = 0;
    public static String clientId = "";
    /**
     * Ticks spent in waitforupload; upload starts on the fourth.
     */
    public static int waitTicks = 0;

    /**
     * Counts poll ticks and wraps at ten to pace server refetches.
     */
    int refreshCounter = 0;
    private LinearLayout firstTab;

    private boolean firstLoad = true;
    /**
     * Which in-place panel is up, "test" or "result"; the test tab acts only when this is not
     * already "test".
     */
    String currentScreen = "test";
    /**
     * Ticks spent in the finished state; the result is saved on the second.
     */
    public int finishedTicks = 0;
    int pollTicks = 0;
    public Handler uiHandler = new Handler();
    private static Handler pollHandler;
    String publicIp = "";
    /**
     * Snapshots taken by updateResultViews, so the result numbers and the graph are drawn from one
     * set of values.
     */
    long[] downloadHistory = {};
    long displayDownload = 0;
    int displayPing = 0;
    String displayIp = "";
    long displayUpload = 0;
    public long rxAccumulated = 0;
    public long txAccumulated = 0;
    long[] uploadHistory = {};
    /**
     * Rows returned by queryRows for the setting table; row 0 supplies the saved speed unit.
     */
    Object[] settingsRows = null;

    /**
     * Estimates the transfer time for a file size in KB at a speed in KB/s, in whole seconds below
     * a minute and whole minutes otherwise. For example, 1690 KB at 100 KB/s gives 16.9, printed
     * "17 Secs", and 30720 KB at 100 KB/s gives 307.2 s, divided to 5.12 and printed "5 Mins".
     */
    private static String formatDuration(long fileSizeKB, long speedKBsec) {
        float q = (float) fileSizeKB / (float) speedKBsec;
        String unit = "Secs";
        if (q >= 60) {
            q /= 60;
            unit = "Mins";
        }
        // A speed of 0 makes the division infinite; Infinity has already passed the minute check,
        // so a zero speed prints "0 Mins" rather than "Infinity".
        if (Float.isInfinite(q))
            q = 0;
        String ret = String.format("%.0f", q);
        return ret + " " + unit;
    }

    /**
     * Sets all four tab icons to their dull bitmaps and all labels to grey; callers then light up
     * the selected tab.
     */
    private void refreshTabIcons() {
        testImage.setImageBitmap(testIconDull);
        wifiImage.setImageBitmap(wifiIconDull);
        historyImage.setImageBitmap(historyIconDull);
        settingImage.setImageBitmap(settingsIconDull);
        testLabel.setTextColor(0xFF787879);
        wifiLabel.setTextColor(0xFF787879);
        historyLabel.setTextColor(0xFF787879);
        settingLabel.setTextColor(0xFF787879);
    }

    /**
     * Sends a plain-text share intent whose body is the body string followed by the package-name
     * string, offered through a chooser titled from resources.
     */
    public void Share(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getString(R.string.subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                getString(R.string.body) + getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }

    /**
     * Callable from page script once this object is registered with a WebView; returns the saved
     * history as JSON from dbHelper.
     */
    @JavascriptInterface
    public String updateDataOnHTML() {
        return dbHelper.getHistoryJson();
    }

    @JavascriptInterface
    public void HTMLPageLoaded() {
    }

    /**
     * Copies the static results into the display fields and fills the four time estimates. It
     * writes the result numbers in the current unit, then draws the download and upload lines into
     * a fresh bitmap the size of resultImageView.
     */
    public final void updateResultViews() {
        displayDownload = downloadResult;
        displayUpload = uploadResult;
        displayPing = pingResult;
        displayIp = publicIp;
        downloadHistory = MyView.downHistory;
        uploadHistory = MyView.rateHistory;
        // The sizes are in KB to match the KB/s speed, so formatDuration returns seconds or
        // minutes directly.
        estimateHdImageText.setText(formatDuration((long) 1690, (long) displayDownload));
        estimateMp3Text.setText(formatDuration((long) 4800, (long) displayDownload));
        estimateSdVideoText.setText(formatDuration((long) 20480, (long) displayDownload));
        estimateHdVideoText.setText(formatDuration((long) 30720, (long) displayDownload));
        String down = "", up = "";
        if (MyView.speedUnit.equals("KB/s")) {
            float downF = (float) displayDownload;
            float upF = (float) displayUpload;
            down = String.format("%.0f", downF);
            up = String.format("%.0f", upF);
        } else {
            // Mbps equals KB/s × 8 / 1024; for example, 1280 KB/s shows as 10.0.
            float downF = (float) ((float) displayDownload * (float) 8 / (float) 1024);
            float upF = (float) displayUpload * (float) 8 / (float) 1024;
            down = String.format("%.1f", downF);
            up = String.format("%.1f", upF);
        }
        pingText.setText(displayPing + "");
        downText.setText(down);
        uploadText.setText(up);
        downUnitText.setText(MyView.speedUnit + "");
        uploadUnitText.setText(MyView.speedUnit + "");
        publicIpText.setText("IP: " + displayIp);
        try {
            // If the view has not been laid out yet, its width or height is 0 and
            // Bitmap.createBitmap throws. The empty catch then leaves the previous image in place,
            // and history arrays shorter than 30 end the same way.
            Bitmap mutableBitmap = null;
            int w = resultImageView.getWidth();
            int h = resultImageView.getHeight();
            mutableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x228CC63F);
            Paint downPaint = new Paint();
            downPaint.setColor(0xFF00FF00);
            downPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            downPaint.setStrokeWidth(3);


            Paint uploadPaint = new Paint();
            uploadPaint.setColor(0xFFFFFF00);
            uploadPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            uploadPaint.setStrokeWidth(3);
            // One maximum across both series puts them on a shared axis, so the larger of the two
            // reaches the top edge.
            float max = 0;
            for (int i = 0; i < 30; i++) {
                if (max < downloadHistory[i])
                    max = downloadHistory[i];
                if (max < uploadHistory[i])
                    max = uploadHistory[i];
            }

            // Thirty points over 29 gaps put sample 0 on the left edge and sample 29 on the right;
            // for example, w = 290 gives 10 px per step.
            float xGap = (float) w / (float) 29;
            float yGap = (float) h / (float) 29;
            // Each point is drawn at y = h − value × ratio, so the maximum maps to the top edge
            // (0) and a zero sample to the bottom edge (h).
            float ratio = (float) h / (float) max;
            for (int i = 0; i < 30; i++) {
                // Each pass also draws one vertical and one horizontal grid line in the faint
                // translucent paint.
                canvas.drawLine(xGap * i, 0, xGap * i, h - 1, paint);
                canvas.drawLine(0, yGap * i, w - 1, yGap * i, paint);

                // The first sample has no predecessor, so a zero-length segment is drawn; later
                // passes join sample i−1 to sample i.
                if (i == 0) {
                    canvas.drawLine(xGap * i, h - downloadHistory[i] * ratio,
                            xGap * i, h - downloadHistory[i] * ratio, downPaint);
                } else {
                    canvas.drawLine(xGap * (i - 1), h
                            - downloadHistory[i - 1] * ratio, xGap * i, h
                            - downloadHistory[i] * ratio, downPaint);
                }

                if (i == 0) {
                    canvas.drawLine(xGap * i, h - uploadHistory[i] * ratio,
                            xGap * i, h - uploadHistory[i] * ratio, uploadPaint);
                } else {
                    canvas.drawLine(xGap * (i - 1), h
                            - uploadHistory[i - 1] * ratio, xGap * i, h
                            - uploadHistory[i] * ratio, uploadPaint);
                }

            }

            resultImageView.setImageBitmap(mutableBitmap);
        } catch (Exception e) {
        }

    }

    /**
     * Setting testState to "nothing" keeps the poll loop's finished branch from running again. The
     * method then stops the speedView thread, clears the tab highlights and slides the panel in
     * before filling it.
     */
    public final void showSingleResult() {
        resultVisible = true;
        MyView.testState = "nothing";
        currentScreen = "result";
        speedView.stopThread();
        refreshTabIcons();
        singleResultView.bringToFront();
        // Starting one panel-height lower puts the panel just below its final spot; animating
        // translationY to 0 slides it up into place.
        singleResultView.setY(singleResultView.getHeight());
        singleResultView.setVisibility(View.VISIBLE);
        singleResultView.animate().translationY(0);

        updateResultViews();

    }

    /**
     * Lets page script read the current unit string.
     */
    @JavascriptInterface
    public String getUnit() {
        return MyView.speedUnit;
    }

    @Override
    protected void onDestroy() {
        // The banner ad is paused, resumed and destroyed together with the activity.
        bannerAd.destroyAd();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        bannerAd.pauseAd();
        super.onPause();
        // Stops the speedView thread while the activity is hidden; onResume restarts it.
        speedView.stopThread();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature has to be requested before setContentView, which is called further
        // down.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#354959")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar in the app's dark color
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(
                    ContextCompat.getColor(this, R.color.ku_dark));
        }

        setContentView(R.layout.activity_main);

        // Static, so MainActivity.dbHelper always refers to the helper created by the most recent
        // onCreate.
        dbHelper = new DbHelper(this);
        // Adding the current time gives each request a distinct URL, so an earlier cached response
        // cannot match.
        // The speed-test server is a setting; the built-in host is the default.
        downloadUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_1", downloadUrl);
        uploadUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_2", uploadUrl);
        uploadPort = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getInt("speedtest_upload_port", uploadPort);
        // Both fetches run on the thread pool, so the two requests go in parallel instead of
        // queueing on AsyncTask's serial executor.
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl + "&y=" + System.currentTimeMillis(), "1");
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uploadUrl + "&y=" + System.currentTimeMillis(), "1");


        // Reads speed_unit, rate_count and is_rated from the setting table; row 0 is used further
        // down, so the table has to hold at least one row.
        settingsRows = dbHelper.queryRows("setting", "speed_unit", "rate_count", "is_rated");

        // Each tab has a bright and a dull icon; the bright one marks the selected tab.
        testIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_test_only);
        wifiIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_wifi_only);
        historyIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_history_only);
        settingsIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_settings_only);
        testIconDull = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_test_only_dull);
        wifiIconDull = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_wifi_only_dull);
        historyIconDull = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_history_only_dull);
        settingsIconDull = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_settings_only_dull);
        testImage = (ImageView) findViewById(R.id.img_test);
        wifiImage = (ImageView) findViewById(R.id.img_wifi);
        historyImage = (ImageView) findViewById(R.id.img_history);
        settingImage = (ImageView) findViewById(R.id.img_setting);
        testLabel = (TextView) findViewById(R.id.img_test_text);
        wifiLabel = (TextView) findViewById(R.id.img_wifi_text);
        historyLabel = (TextView) findViewById(R.id.img_history_text);
        settingLabel = (TextView) findViewById(R.id.img_setting_text);
        unitGroup = (RadioGroup) findViewById(R.id.radioGroupUnit);
        mbpsButton = (RadioButton) findViewById(R.id.radio_mbps);
        kbsButton = (RadioButton) findViewById(R.id.radio_KBs);
        testButton = (LinearLayout) findViewById(R.id.button_test);
        wifiButton = (LinearLayout) findViewById(R.id.button_wifi);
        historyButton = (LinearLayout) findViewById(R.id.button_history);
        settingsButton = (LinearLayout) findViewById(R.id.button_setting);
        pingText = (TextView) findViewById(R.id.singleResult_ping);
        downText = (TextView) findViewById(R.id.singleResult_down);
        uploadText = (TextView) findViewById(R.id.singleResult_up);
        downUnitText = (TextView) findViewById(R.id.singleResult_downUnit);
        uploadUnitText = (TextView) findViewById(R.id.singleResult_upUnit);
        publicIpText = (TextView) findViewById(R.id.txtPublicIP);
        estimateHdImageText = (TextView) findViewById(R.id.estimate_HDImage);
        estimateMp3Text = (TextView) findViewById(R.id.estimate_MP3);
        estimateSdVideoText = (TextView) findViewById(R.id.estimate_SDVideo);
        estimateHdVideoText = (TextView) findViewById(R.id.estimate_HDVideo);
        speedView = (MyView) findViewById(R.id.myView);
        graphView = (MyView2) findViewById(R.id.myView2);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        wifiInfoView = (RelativeLayout) findViewById(R.id.view_wifiinfo);
        historyView = (RelativeLayout) findViewById(R.id.view_history);
        settingsView = (RelativeLayout) findViewById(R.id.view_settings);
        singleResultView = (RelativeLayout) findViewById(R.id.view_single_result);
        resultImageView = (ImageView) findViewById(R.id.result_imageView);
        // Keeps the screen on during a test; the test tab sets this again when returning to it.
        parentLayout.setKeepScreenOn(true);
        titleText = (TextView) findViewById(R.id.textView);
        refreshTabIcons();
        // The test tab starts out selected.
        testImage.setImageBitmap(testIcon);
        testLabel.setTextColor(0xFFFFFFFF);

        TableRow shareView = (TableRow) findViewById(R.id.tableRow_share);
        TableRow rateView = (TableRow) findViewById(R.id.tableRow_rate);
        final TableRow fbView = (TableRow) findViewById(R.id.tableRow_FB);

        fbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.parent_layout);

        // getting the screen metrics.

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // getting the width and density of the screen.

        int width = metrics.widthPixels;
        int dpi = metrics.densityDpi;

        DisplayMetrics display = getResources().getDisplayMetrics();

        float px = TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, display);

        // calculating the estimate width of the screen.
        int estimateWidth = (int) (width * 160 / dpi);
        // Width in dp is px × 160 / dpi; for example, 720 px at 320 dpi is 360 dp. Only widths
        // under 360 dp reach the else branch, which adds 30 px of top padding.
        if (estimateWidth >= 800) {
        } else if (estimateWidth >= 600) {
        } else if (estimateWidth >= 400) {
        } else if (estimateWidth >= 360) {
        } else {
            // only narrow screens get extra top padding
            layout.setPadding(0, 30, 0, 0);
        }
        // Admob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Places a standard-size banner ad in the layout with id act_upper_layout.
        bannerAd = new BannerAdController(this);
        AdSize bannerSize = AdSize.BANNER;
        bannerAd.bannerAdInRelativeLayout(R.id.act_upper_layout, bannerSize);

        instantcoffee.a.a(this, "0000000000000000000000");


        Drizzle.start(getApplicationContext());




        // Reads the SIM operator name and title-cases its first character, so "abc" becomes "Abc";
        // null and empty names pass through unchanged.
        TelephonyManager manager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        String carrierName = manager.getSimOperatorName();
        // capitalize the first letter of the operator name
        if (carrierName != null) {
            int length = carrierName.length();
            if (length != 0) {
                carrierName = new org.apache.commons.lang3.text.StrBuilder(length).append(Character.toTitleCase(carrierName.charAt(0)))
                        .append(carrierName.substring(1)).toString();
            }
        }
        simOperator = carrierName;

        // Gives the first tab its highlighted background and fades speedView in with the internet
        // animation.
        firstTab = (LinearLayout) findViewById(R.id.btab1);
        firstTab.setBackgroundResource(R.drawable.gradient_internet_tab);
        speedView.setVisibility(View.VISIBLE);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.internet);
        speedView.setAnimation(myFadeInAnimation);
        RadioButton r1 = (RadioButton) findViewById(R.id.radio_KBs);
        // Acts only when another panel is showing. It stops graphView, relights the test tab,
        // shows speedView with the buttons layout kept above it, and restarts the speedView
        // thread.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!currentScreen.equals("test")) {
                    parentLayout.setKeepScreenOn(true);
                    currentScreen = "test";
                    graphView.stop();
                    refreshTabIcons();
                    testImage.setImageBitmap(testIcon);
                    testLabel.setTextColor(Color.parseColor("#ffffff"));
                    setVisiblity(speedView);
                    findViewById(R.id.buttonsLayout).bringToFront();
                    speedView.startThread();
                }
            }
        });
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // During any of the eight active test states this only shows a wait toast. In
                // "finished" or "nothing" it opens the Wi-Fi screen, finishes this activity and
                // skips the transition animation; any other state does nothing.
                if (MyView.testState.equals("ping") || MyView.testState.equals("download")
                        || MyView.testState.equals("upload") || MyView.testState.equals("preping")
                        || MyView.testState.equals("waitforupload") || MyView.testState.equals("waitfordownload")
                        || MyView.testState.equals("waitforping") || MyView.testState.equals("finishing")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
                } else if (MyView.testState.equals("finished") || MyView.testState.equals("nothing")) {
                    startActivity(new Intent(MainActivity.this, WifiAct.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the Wi-Fi tab, but it opens the history screen.
                if (MyView.testState.equals("ping") || MyView.testState.equals("download")
                        || MyView.testState.equals("upload") || MyView.testState.equals("preping")
                        || MyView.testState.equals("waitforupload") || MyView.testState.equals("waitfordownload")
                        || MyView.testState.equals("waitforping") || MyView.testState.equals("finishing")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wait_message), Toast.LENGTH_SHORT).show();

                } else if (MyView.testState.equals("finished") || MyView.testState.equals("nothing")) {
                    startActivity(new Intent(MainActivity.this, HistAct.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the Wi-Fi tab, but it opens the settings screen.
                if (MyView.testState.equals("ping") || MyView.testState.equals("download")
                        || MyView.testState.equals("upload") || MyView.testState.equals("preping")
                        || MyView.testState.equals("waitforupload") || MyView.testState.equals("waitfordownload")
                        || MyView.testState.equals("waitforping") || MyView.testState.equals("finishing")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.wait_message), Toast.LENGTH_SHORT).show();
                } else if (MyView.testState.equals("finished") || MyView.testState.equals("nothing"))
                {
                    startActivity(new Intent(MainActivity.this, SettAct.class));
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
        // The saved unit decides which radio button is checked; a value other than "KB/s" or
        // "Mbps" leaves both unchecked.
        MyView.speedUnit = ((Hashtable) settingsRows[0]).get("speed_unit").toString();
        if (MyView.speedUnit.equals("KB/s")) {
            r1.setChecked(true);
        } else if (MyView.speedUnit.equals("Mbps")) {
            mbpsButton.setChecked(true);
        }
        // The listener is attached after the initial setChecked calls, so restoring the saved unit
        // does not trigger a database write.
        unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {

                switch (checkedId) {
                    case R.id.radio_mbps:
                        try {
                            // Each choice saves the unit to the setting table, updates
                            // MyView.speedUnit and refreshes both the result panel and the
                            // speedView text; in this branch any exception is swallowed.
                            dbHelper.runSql("update setting set speed_unit='Mbps'");
                            MyView.speedUnit = "Mbps";
                            updateResultViews();
                            MyView.updateDisplaySpeed();

                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.radio_KBs:
                        dbHelper.runSql("update setting set speed_unit='KB/s'");
                        MyView.speedUnit = "KB/s";
                        updateResultViews();
                        MyView.updateDisplaySpeed();

                        break;
                }
                Bundle params = new Bundle();
                params.putString("item_name", "Speed Unit Changed");
            }
        });

        // delayedStarted is static, so only one polling loop runs at a time. It outlives finish(),
        // as the Wi-Fi tab shows the signal it reads; a new instance stops the previous loop and
        // starts its own, so the loop drives the views on screen.
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            delayedStarted = false;
        }
        if (!delayedStarted) {
            delayedStarted = true;
            final Handler handler = new Handler();
            pollHandler = handler;
            // The first run comes after 500 ms, and each run reschedules itself at its end, giving
            // one tick roughly every 500 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // polls the test state every 500 milliseconds
                    for (int i = 0; i < 30; i++) {
                        // Shifts MyView2.samples left by one and puts the current targetAngle at
                        // index 29, so the array holds the last 30 ticks, oldest first.
                        if (i == 29) {
                            MyView2.samples[i] = (long) MyView2.targetAngle;
                        } else {
                            MyView2.samples[i] = MyView2.samples[i + 1];
                        }
                    }
                    refreshCounter++;
                    // A refetch happens on the tick where the counter reaches ten, so at most once
                    // every 5 s and only once per refreshServers request; the counter then wraps
                    // to 0.
                    if (refreshServers && refreshCounter >= 10) {
                        refreshServers = false;
                        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downloadUrl + "&y=" + System.currentTimeMillis(), "1");
                        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uploadUrl + "&y=" + System.currentTimeMillis(), "1");
                    }
                    if (refreshCounter >= 10)
                        refreshCounter = 0;
                    // The text is split only once, because settingsParts is non-null after the
                    // first success. Fields 0, 1, 2, 4 and 5 go to the unit, location, client id,
                    // server URL and public IP, and testState is reset to "nothing".
                    if (settingsParts == null && !settingsCsv.equals("")) {
                        String[] parts = settingsCsv.split(",");
                        if (parts.length > 5) {
                            settingsParts = parts;
                            speedUnit = settingsParts[0];
                            serverLocation = settingsParts[1];
                            clientId = settingsParts[2];
                            serverUrl = settingsParts[4];
                            publicIp = settingsParts[5];
                            MyView.testState = "nothing";
                        }

                    }
                    if (resultVisible)
                        resultTicks++;

                    pollTicks++;
                    // Picks a network label: the SSID for a Wi-Fi link that is connected or
                    // obtaining an address, the generic Wi-Fi string when none is found, the
                    // mobile-data string for cellular, and the no-network string otherwise.
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    String networkSSID = "";
                    if (activeNetwork != null) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager.isWifiEnabled()) {
                                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                                if (connectionInfo != null) {
                                    NetworkInfo.DetailedState detailedState = WifiInfo.getDetailedStateOf(connectionInfo.getSupplicantState());
                                    if (detailedState == NetworkInfo.DetailedState.CONNECTED || detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                                        networkSSID = connectionInfo.getSSID();
                                        wifiRssi = connectionInfo.getRssi();
                                        // Android wraps decodable SSIDs in double quotes; dropping
                                        // the first and last characters leaves the bare name.
                                        if (networkSSID.substring(0, 1).equals("\"")) {
                                            networkSSID = networkSSID.substring(1, networkSSID.length() - 1);
                                        }
                                    }
                                }
                            }
                            if (networkSSID.equals(""))
                                networkSSID = getResources().getString(R.string.wiFi);
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            networkSSID = getResources().getString(R.string.mobile_data);
                        } else {
                            networkSSID = getResources().getString(R.string.no_Network);
                        }
                    } else {
                        networkSSID = getResources().getString(R.string.no_Network);
                    }
                    // The finished branch later compares this label with the mobile-data and
                    // no-network strings to choose the network_type code.
                    networkName = networkSSID;

                    if (MyView.testState.equals("preping"))
                    {
                        // nothing to do while pre-pinging
                    } else if (MyView.testState.equals("ping")) {
                        // The ping phase ends once the taskStatus entries add up to taskCount.
                        int c = 0;
                        for (int i = 0; i < MyView.taskCount; i++) {
                            c += MyView.taskStatus[i];
                        }
                        if (c == MyView.taskCount) {
                            int pingSum = 0;
                            for (int i = 0; i < MyView.taskCount; i++) {
                                pingSum += MyView.downloadTasks[i].elapsedMs;
                            }
                            // The elapsed times are averaged over the tasks and then divided by
                            // 30, both in integer division; for example, 900, 600 and 300 ms give
                            // 1800 / 3 / 30 = 20 ms.
                            int pingAvg = pingSum / MyView.taskCount / 30;
                            MyView.pingText = pingAvg + "ms";
                            pingResult = pingAvg;
                            // Both sample counters restart at 0, so the download and upload phases
                            // each record 30 ticks.
                            downloadSamples = 0;
                            uploadSamples = 0;
                            speedView.startDownload();
                        }
                    } else if (MyView.testState.equals("download")) {
                        // cs is the average since the phase began: received bytes since
                        // MyView.txBase over the seconds since phaseStart, in KB/s. For example,
                        // 5,242,880 bytes in 4 s gives 1280 KB/s.
                        long b2 = TrafficStats.getTotalRxBytes() - MyView.txBase;
                        long ed = System.currentTimeMillis();
                        float mt = ((float) (ed - MyView.phaseStart) / (float) 1000);
                        float cs = (float) b2 / (float) mt / (float) 1024;
                        long curTime = System.currentTimeMillis();
                        float sampleTime = ((float) (curTime - MyView.segmentStart) / (float) 1000);
                        // sampleCurSpeed covers only the last tick, measured from lastTxBytes and
                        // segmentStart; both markers then move to now for the next tick.
                        long bb = TrafficStats.getTotalRxBytes();
                        float sampleCurSpeed = (float) (bb - MyView.lastTxBytes) / (float) sampleTime / (float) 1024;
                        MyView.segmentStart = curTime;
                        MyView.lastTxBytes = bb;
                        long cs2 = 0;
                        // The larger of the overall speed and the last-tick speed becomes this
                        // tick's sample.
                        if (cs > sampleCurSpeed) {
                            cs2 = (long) cs;
                        } else {
                            cs2 = (long) sampleCurSpeed;
                        }
                        // keep the three highest samples; near the end their average is reported
                        if (cs2 > maxDownload) {
                            minDownload = midDownload;
                            midDownload = maxDownload;
                            maxDownload = cs2;
                        }else if(cs2 < maxDownload && cs2 > minDownload) {
                            if (cs2 > midDownload){
                                minDownload = midDownload;
                                midDownload = cs2;
                            }else{
                                minDownload = cs2;
                            }
                        }
                        long avgDown = (maxDownload + midDownload + minDownload)/3;
                        // The check runs before the increment, so on ticks 29, 30 and 31 speedView
                        // shows the top-three average; the value set on tick 31 becomes
                        // downloadResult.
                        if (downloadSamples >= 28)
                            MyView.currentSpeed = avgDown;
                        else
                            MyView.currentSpeed = cs2;
                        downloadSamples++;

                        // Through tick 30, each DW task that finished successfully is replaced by
                        // a fresh DownloadTask for its index, so traffic keeps flowing; tasks
                        // still running are left alone.
                        if (downloadSamples <= 30) {
                            for (int i = 0; i < MyView.taskCount; i++) {
                                if (MyView.downloadTasks[i].extra.equals("DW")) {
                                    if (MyView.downloadTasks[i].success) {
                                        MyView.downloadTasks[i] = new DownloadTask();
                                        String url = MyView.buildDownloadUrl(i);
                                        MyView.downloadTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(i), "DW");
                                    }
                                }
                            }
                        }

                        // Tick 31 ends the phase. All tasks are cancelled and marked done, the
                        // speed is stored, and graphWidth drops to 0. angleStep then becomes
                        // −angle/15; for example, angle 90 gives −6.
                        if (downloadSamples > 30) {
                            for (int i = 0; i < MyView.taskCount; i++) {
                                MyView.downloadTasks[i].cancel(true);
                                MyView.taskStatus[i] = 1;
                            }
                            MyView.downloadText = MyView.currentSpeed + "";
                            downloadResult = MyView.currentSpeed;
                            MyView.graphWidth = 0;
                            MyView.currentSpeed = 0;
                            MyView.updateDisplaySpeed();
                            MyView.angleStep = (MyView.graphWidth - MyView.angle) / 15;
                            collectingSamples = false;
                            MyView.testState = "waitforupload";
                        }
                        int c = 0;
                        for (int i = 0; i < MyView.taskCount; i++) {
                            c += MyView.taskStatus[i];
                        }
                        // The speedView target is computed from KB/s × 8. The sample is stored at
                        // index downloadSamples − 1, which runs 0 to 29 over ticks 1 to 30.
                        if (collectingSamples) {
                            MyView.graphWidth = MyView.speedToAngle(MyView.currentSpeed * 8);
                            MyView.updateDisplaySpeed();
                            MyView.downHistory[downloadSamples - 1] = MyView.currentSpeed;
                        }
                    } else if (MyView.testState.equals("waitforupload")) {
                        MyView.currentSpeed = 0;
                        waitTicks++;
                        // After four ticks, about 2 s, the upload phase starts.
                        if (waitTicks >= 4) {
                            waitTicks = 0;
                            speedView.startUpload();
                        }
                    } else if (MyView.testState.equals("upload")) {
                        // Upload mirrors download but reads transmitted bytes, and it restarts
                        // finished UP tasks as new PingTask instances.
                        long a = TrafficStats.getTotalTxBytes() - MyView.txBase;
                        long ed = System.currentTimeMillis();
                        float t = (float) (ed - MyView.phaseStart) / (float) 1000;
                        float cs = (float) (a) / (float) t / (float) 1024;
                        long curTime = System.currentTimeMillis();
                        float sampleTime = ((float) (curTime - MyView.segmentStart) / (float) 1000);
                        long bb = TrafficStats.getTotalTxBytes();
                        float sampleCurSpeed = (float) (bb - MyView.lastTxBytes) / (float) sampleTime / (float) 1024;
                        MyView.segmentStart = curTime;
                        MyView.lastTxBytes = bb;
                        long cs2 = 0;
                        if (cs > sampleCurSpeed) {
                            cs2 = (long) cs;
                        } else {
                            cs2 = (long) sampleCurSpeed;
                        }

                        if (cs2 > maxUpload) {
                            minUpload = midUpload;
                            midUpload = maxUpload;
                            maxUpload = cs2;
                        }else if(cs2 < maxUpload && cs2 > minUpload) {
                            if (cs2 > midUpload){
                                minUpload = midUpload;
                                midUpload = cs2;
                            }else{
                                minUpload = cs2;
                            }
                        }
                        // Same top-three averaging as download, shown on the last three ticks of
                        // the phase.
                        long avgUpload = (maxUpload + midUpload + minUpload)/3;
                        if (uploadSamples >= 28)
                            MyView.currentSpeed = avgUpload;
                        else
                            MyView.currentSpeed = cs2;
                        uploadSamples++;
                        if (uploadSamples <= 30) {
                            for (int i = 0; i < MyView.taskCount; i++) {
                                if (MyView.uploadTasks[i].extra.equals("UP")) {
                                    if (MyView.uploadTasks[i].success) {
                                        MyView.uploadTasks[i] = new PingTask();
                                        String url = MyView.buildUploadUrl(i);
                                        MyView.uploadTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(i), "UP");
                                    }
                                }
                            }
                        }

                        // Tick 31 cancels the upload tasks and moves to finishing. It stores
                        // uploadResult and returns graphWidth and angleStep toward 0 as the
                        // download phase did.
                        if (uploadSamples > 30) {
                            for (int i = 0; i < MyView.taskCount; i++) {
                                MyView.uploadTasks[i].cancel(true);
                                MyView.taskStatus[i] = 1;
                            }
                            MyView.testState = "finishing";
                            MyView.uploadText = MyView.currentSpeed + "";
                            uploadResult = MyView.currentSpeed;
                            MyView.graphWidth = 0;
                            MyView.currentSpeed = 0;
                            MyView.updateDisplaySpeed();
                            MyView.angleStep = (MyView.graphWidth - MyView.angle) / 15;
                            collectingSamples = false;
                        }
                        int c = 0;
                        for (int i = 0; i < MyView.taskCount; i++) {
                            c += MyView.taskStatus[i];
                        }
                        if (collectingSamples) {
                            MyView.graphWidth = MyView.speedToAngle(MyView.currentSpeed * 8);
                            MyView.updateDisplaySpeed();
                            MyView.rateHistory[uploadSamples - 1] = MyView.currentSpeed;
                        }
                    } else if (MyView.testState.equals("finishing")) {
                        // Closes each upload task's socket; the catch is per task, so one failure
                        // does not skip the rest.
                        for (int i = 0; i < MyView.taskCount; i++) {
                            try {

                                MyView.uploadTasks[i].sock.close();
                                MyView.taskStatus[i] = 1;
                            } catch (Exception ex) {

                            }
                        }
                        MyView.testState = "finished";
                        try {
                            Toast.makeText(getApplicationContext(), getString(R.string.test_Finished), Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                        }

                    }
                    else if (MyView.testState.equals("finished")) {
                        MyView.currentSpeed = 0;

                        // Saving waits for a second finished tick.
                        finishedTicks++;
                        if (finishedTicks >= 2) {
                            finishedTicks = 0;
                            MyView.angle = 0;
                            MyView.graphWidth = 0;
                            String downGraph = "";
                            String upGraph = "";
                            // Both series become comma-joined strings with a trailing comma, such
                            // as "120,340,…,".
                            for (int i = 0; i < 30; i++) {
                                downGraph = downGraph + MyView.downHistory[i] + ",";
                                upGraph = upGraph + MyView.rateHistory[i] + ",";

                            }
                            String networkAccess;
                            // Any label other than mobile data or no network is saved as "wifi",
                            // whether it is an SSID or the generic Wi-Fi string.
                            if (networkName.equals(getResources().getString(R.string.mobile_data))) {
                                networkAccess = "md";
                            } else if (networkName.equals(getResources().getString(R.string.no_Network))) {
                                networkAccess = "nt";
                            } else {
                                networkAccess = "wifi";
                            }
                            SimpleDateFormat dateFormat = new SimpleDateFormat
                                    ("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            String currentDateandTime = dateFormat.format(new Date());
                            // Single quotes in publicIp are doubled so the value stays inside its
                            // SQL string literal; the numbers, codes and graph strings are
                            // inserted as they are.
                            dbHelper.execSql("insert into table_history " +
                                    "(ping,download,upload,network_type,down_graph,up_graph,public_ip,ts)" +
                                    " values('" + pingResult + "','" + downloadResult + "','" + uploadResult + "','" + networkAccess + "','" + downGraph + "','" + upGraph + "','" + publicIp.replace("'", "''") + "','" + currentDateandTime + "')");
                            // Keeps only the ten rows with the highest ids.
                            dbHelper.execSql("DELETE FROM table_history WHERE id NOT IN" +
                                    " (SELECT id FROM table_history ORDER BY id DESC LIMIT 10)");
                            speedView.stopThread();
                            // The history panel is shown first and the result panel slides over
                            // it; because showSingleResult sets testState to "nothing", this
                            // branch runs once per test.
                            setVisiblity(historyView);
                            showSingleResult();
                            Bundle params = new Bundle();

                        }
                    }

                    // Rescheduling is the last step, so an uncaught exception earlier in run()
                    // stops the loop.
                    handler.postDelayed(this, 500);
                }
            }, 500);

        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        int heightPixels = screenMetrics.heightPixels;
        int widthPixels = screenMetrics.widthPixels;
        int densityDpi = screenMetrics.densityDpi;
        float xdpi = screenMetrics.xdpi;
        float ydpi = screenMetrics.ydpi;
        defaultDisplay.getHeight();
        defaultDisplay.getWidth();
        int orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Hides all six panels, then shows, raises and fades in the given one; requesting a layout on
     * the parent applies the new drawing order.
     */
    public void setVisiblity(View v) {
        speedView.setVisibility(View.GONE);
        graphView.setVisibility(View.GONE);
        wifiInfoView.setVisibility(View.GONE);
        settingsView.setVisibility(View.GONE);
        singleResultView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        //bring view to front and set parent layout requestLayout
        v.bringToFront();
        parentLayout.bringChildToFront(v);
        ((View) v.getParent()).requestLayout();
        v.animate().alpha(1);

    }

    @Override
    protected void onResume() {
        bannerAd.resumeAd();
        super.onResume();
        // Restarts the speedView thread that onPause stopped.
        speedView.startThread();
    }

}
