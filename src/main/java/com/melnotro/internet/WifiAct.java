/*
 * Hosts the Wi-Fi tab of a four-tab speed-test screen. onCreate loads settings through DbHelper,
 * starts two TextFetchTasks against the configured server URLs, highlights the Wi-Fi tab and shows
 * the gauge view. The Test, History and Settings tabs replace this activity with another one
 * rather than switching views in place. showResults turns the speed values and MyView's sample
 * histories into text, download-time estimates and a line graph drawn into resultImage, and the
 * speed-unit radios run it again. Public static fields keep their values across instances of the
 * activity.
 */
package com.melnotro.internet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.util.Hashtable;

public class WifiAct extends Activity {

    private TextView titleText;
    private MyView speedGraph;
    /**
     * Static and reassigned on every onCreate, so updateDataOnHTML reads the helper created most
     * recently; it is null until the first onCreate.
     */
    public static DbHelper db;
    private ImageView resultImage;
    ImageView testImage;
    ImageView wifiImage;
    ImageView historyImage;
    ImageView settingImage;
    TextView testText, wifiText, historyText, settingText;
    LinearLayout testButton;
    LinearLayout wifiButton;
    LinearLayout historyButton;
    LinearLayout settingsButton;
    RelativeLayout parentLayout;
    Bitmap testIcon;
    Bitmap wifiIcon;
    Bitmap historyIcon;
    Bitmap settingsIcon;
    TextView downText,upText,pingText,downUnitText,upUnitText;
    private TextView publicIpText;
    TextView hdImageEstimate, mp3Estimate, sdVideoEstimate, hdVideoEstimate;
    RelativeLayout wifiInfoView;
    private RelativeLayout historyView, settingsView, singleResultView;
    int tabIndex = 0;
    Bitmap testIconDull;
    Bitmap wifiIconDull;
    Bitmap historyIconDull;
    Bitmap settingsIconDull;
    private MyView2 gaugeView;
    RadioButton mbpsRadio, kbsRadio;
    RadioGroup unitRadioGroup;
    private BannerAdController newBannerAd;
    private boolean adEnabled = true;
    /**
     * Starts as "test", but onCreate sets it to "wifi" before the screen is shown.
     */
    String currentMode = "test";
    public static int speedTestCount = 0;
    public int sampleIndex = 0;

    int sampleCount = 0;
    public static String statusText = "";
    public Handler uiHandler = new Handler();
    public static String[] results = null;
    public static String serverName = "";
    public static String errorMessage = "";
    public static long downloadBytes = 0;
    public static long uploadBytes = 0;
    public static long pingTime = 0;
    public static String localIp = "";
    public static long downloadBps = 0;
    public static int pingMs = 0;
    private String ipCache = "";
    long[] downloadSamples = new long[0];
    long downloadSpeed = 0;
    int pingValue = 0;
    String ipAddress = "";
    long uploadSpeed = 0;
    public static long uploadBps = 0;
    public long lastTestTime = 0;
    public long lastRefreshTime = 0;
    public static boolean isTesting = false;
    long[] uploadSamples = new long[0];
    public static boolean initialized = false;
    public static boolean isPaused = false;
    public static boolean isFinished = false;
    public static String wifiName = "";
    public static String unitLabel = "";
    /**
     * Default only: onCreate replaces it with the preference speedtest_config_url_1, using the
     * current value as the fallback. It must already contain a query string, because "&y=..." is
     * appended to it.
     */
    public static String primaryServerUrl = "http://server1.example/ls.php?t=d";
    public static String backupServerUrl = "http://server2.example/ls.php?t=d";
    public static int dataCount = 0;
    public static int retryCount = 0;
    public static int errorCount = 0;
    public static boolean autoRefresh = true;
    public static long startMs = 0;
    public static long endMs = 0;
    public static long elapsedMs = 0;
    public static String lastUrl = "";
    public static int speedIndex = 0;
    private LinearLayout tab2Layout;
    /**
     * Filled in onCreate; element 0 supplies the stored speed unit.
     */
    Object[] settingsRow = null;

    // Format duration seconds to readable string
    private static String formatDuration(long fileSize, long bytes) {
        // Divides fileSize by bytes, switches to minutes once the result reaches 60, and rounds to
        // a whole number, so both values must use the same unit. For example, 4800 / 80 = 60 gives
        // "1 Mins", while 59.6 stays under the threshold and prints "60 Secs". When bytes is 0 the
        // float result is infinite, passes the minutes check, and is then reset, giving "0 Mins".
        float seconds = (float) fileSize / bytes;
        String unit = "Secs";
        if (seconds >= 60) {
            seconds = seconds / 60;
            unit = "Mins";
        }
        if (Float.isInfinite(seconds)) seconds = 0f;
        return String.format("%.0f", seconds) + " " + unit;
    }

    // Reset all tabs to unfocused state
    private void applyTabColors() {
        // Sets every tab icon to its dull bitmap and every label to opaque grey. Callers then
        // brighten the chosen tab, as onCreate does first for Test and then for Wi-Fi.
        testImage.setImageBitmap(testIconDull);
        wifiImage.setImageBitmap(wifiIconDull);
        historyImage.setImageBitmap(historyIconDull);
        settingImage.setImageBitmap(settingsIconDull);
        testText.setTextColor(0xFF787879);
        wifiText.setTextColor(0xFF787879);
        historyText.setTextColor(0xFF787879);
        settingText.setTextColor(0xFF787879);
    }

    /**
     * Sends a text/plain ACTION_SEND whose text is the body string followed by the package-name
     * string, and lets the user pick the target through a chooser.
     */
    public void Share(View v)
    {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body)+getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
    }
    @JavascriptInterface
    public void HTMLPageLoaded()
    {

    }

    // Display speed test results on screen
    public final void showResults() {
        // These fields are a snapshot of the static values; the sample arrays below are references
        // to MyView's arrays, not copies.
        downloadSpeed = downloadBps;
        uploadSpeed = uploadBps;
        pingValue = pingMs;
        ipAddress = ipCache;
        downloadSamples = MyView.downHistory;
        uploadSamples = MyView.rateHistory;

        // Update quality estimates table
        hdImageEstimate.setText(formatDuration(1690L, downloadSpeed));
        mp3Estimate.setText(formatDuration(4800L, downloadSpeed));
        sdVideoEstimate.setText(formatDuration(20480L, downloadSpeed));
        hdVideoEstimate.setText(formatDuration(30720L, downloadSpeed));

        // Update speed values based on unit
        if (MyView.speedUnit.equals("KB/s")) {
            float dl = (float) downloadSpeed;
            float ul = (float) uploadSpeed;
            downText.setText(String.format("%.0f", dl));
            upText.setText(String.format("%.0f", ul));
        } else {
            // Multiplies by 8 and divides by 1024, printed with one decimal; for example, 1280
            // becomes "10.0".
            float dl = downloadSpeed * 8.0f / 1024.0f;
            float ul = uploadSpeed * 8.0f / 1024.0f;
            downText.setText(String.format("%.1f", dl));
            upText.setText(String.format("%.1f", ul));
        }

        // Update ping
        pingText.setText(pingValue + "");

        downUnitText.setText(MyView.speedUnit + "");
        upUnitText.setText(MyView.speedUnit + "");
        publicIpText.setText("IP: " + ipAddress);

        // Draw result graph on Canvas
        try {
            // Before layout the view's size is 0, and createBitmap throws; the catch below logs it
            // and leaves the previous image in place.
            int imgWidth = resultImage.getWidth();
            int imgHeight = resultImage.getHeight();
            Bitmap graphBitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(graphBitmap);

            Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setColor(0x228CC63F);
            Paint downPaint = new Paint();
            downPaint.setColor(Color.GREEN);
            downPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            downPaint.setStrokeWidth(3.0f);
            Paint upPaint = new Paint();
            upPaint.setColor(Color.YELLOW);
            upPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            upPaint.setStrokeWidth(3.0f);

            float maxVal = 0;
            // Exactly the first 30 entries of each history are plotted. A shorter array throws
            // ArrayIndexOutOfBoundsException, which the catch turns into a skipped graph.
            int totalSamples = 30;
            // The maximum is taken over both series, so download and upload share one vertical
            // scale.
            for (int i = 0; i < totalSamples; i++) {
                if (maxVal < downloadSamples[i]) maxVal = downloadSamples[i];
                if (maxVal < uploadSamples[i]) maxVal = uploadSamples[i];
            }

            // Dividing by 29 puts the 30th grid line on the far edge; for example, a width of 290
            // gives steps of 10 and a last x of 290.
            float xStep = imgWidth / (totalSamples - 1.0f);
            float yStep = imgHeight / (totalSamples - 1.0f);
            // Points are drawn at imgHeight - value * scaleY, so the largest sample reaches y = 0
            // at the top and a zero sample sits at the bottom.
            float scaleY = imgHeight / maxVal;

            for (int i = 0; i < totalSamples; i++) {
                canvas.drawLine(i * xStep, 0, i * xStep, imgHeight - 1, gridPaint);
                canvas.drawLine(0, i * yStep, imgWidth - 1, i * yStep, gridPaint);

                // The first point has no predecessor, so a zero-length line is drawn; each later
                // point is joined to the previous sample.
                if (i == 0) {
                    canvas.drawLine(i * xStep, imgHeight - downloadSamples[i] * scaleY,
                            i * xStep, imgHeight - downloadSamples[i] * scaleY, downPaint);
                } else {
                    canvas.drawLine((i - 1) * xStep, imgHeight - downloadSamples[i - 1] * scaleY,
                            i * xStep, imgHeight - downloadSamples[i] * scaleY, downPaint);
                }
                if (i == 0) {
                    canvas.drawLine(i * xStep, imgHeight - uploadSamples[i] * scaleY,
                            i * xStep, imgHeight - uploadSamples[i] * scaleY, upPaint);
                } else {
                    canvas.drawLine((i - 1) * xStep, imgHeight - uploadSamples[i - 1] * scaleY,
                            i * xStep, imgHeight - uploadSamples[i] * scaleY, upPaint);
                }
            }
            resultImage.setImageBitmap(graphBitmap);
        } catch (Exception ex) {
            Log.e("WifiAct", "Result graph drawing failed", ex);
        }
    }

    /**
     * Callable from page script when this object is registered as a JavaScript interface; it
     * returns the shared unit string.
     */
    @JavascriptInterface
    public String getUnit()
    {
        return MyView.speedUnit;
    }
    /**
     * Reads the static db, so it depends on onCreate having run.
     */
    @JavascriptInterface
    public String updateDataOnHTML()
    {
        return db.getHistoryJson();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView below; Android throws if it is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#354959")));
        // setStatusBarColor exists only from API 21, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.ku_dark));
        }

        setContentView(R.layout.act_internet);

        // The helper must exist before queryRows below and before any script call reaches
        // updateDataOnHTML.
        db = new DbHelper(this);

        // The speed-test server is a setting; the built-in host is the default.
        primaryServerUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_1", primaryServerUrl);
        backupServerUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_2", backupServerUrl);
        // Both fetches run in parallel on the thread pool instead of the serial default executor.
        // The "&y=" timestamp makes each request URL differ, and "1" is returned only if a fetch
        // is cancelled. Whichever fetch finishes last sets settingsCsv and refreshServers.
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{primaryServerUrl+"&y="+System.currentTimeMillis(),"1"});
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{backupServerUrl+"&y="+System.currentTimeMillis(),"1"});

        // settingsRow[0] is later cast to Hashtable and read for "speed_unit", so this query must
        // return at least one element holding a non-null value under that key.
        settingsRow = db.queryRows("setting", "speed_unit", "rate_count", "is_rated");

        // Load tab icons
        testIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_test_only);
        wifiIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_wifi_only);
        historyIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_history_only);
        settingsIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_settings_only);
        testIconDull = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_test_only_dull);
        wifiIconDull = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_wifi_only_dull);
        historyIconDull = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_history_only_dull);
        settingsIconDull = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_settings_only_dull);

        testImage = (ImageView) findViewById(R.id.img_test);
        wifiImage = (ImageView) findViewById(R.id.img_wifi);
        historyImage = (ImageView) findViewById(R.id.img_history);
        settingImage = (ImageView) findViewById(R.id.img_setting);
        testText = (TextView) findViewById(R.id.img_test_text);
        wifiText = (TextView) findViewById(R.id.img_wifi_text);
        historyText = (TextView) findViewById(R.id.img_history_text);
        settingText = (TextView) findViewById(R.id.img_setting_text);
        unitRadioGroup = (RadioGroup) findViewById(R.id.radioGroupUnit);
        mbpsRadio = (RadioButton) findViewById(R.id.radio_mbps);
        kbsRadio = (RadioButton) findViewById(R.id.radio_KBs);
        testButton = (LinearLayout) findViewById(R.id.button_test);
        wifiButton = (LinearLayout) findViewById(R.id.button_wifi);
        historyButton = (LinearLayout) findViewById(R.id.button_history);
        settingsButton = (LinearLayout) findViewById(R.id.button_setting);
        pingText = (TextView) findViewById(R.id.singleResult_ping);
        downText = (TextView) findViewById(R.id.singleResult_down);
        upText = (TextView) findViewById(R.id.singleResult_up);
        downUnitText = (TextView) findViewById(R.id.singleResult_downUnit);
        upUnitText = (TextView) findViewById(R.id.singleResult_upUnit);
        publicIpText = (TextView) findViewById(R.id.txtPublicIP);
        hdImageEstimate = (TextView) findViewById(R.id.estimate_HDImage);
        mp3Estimate = (TextView) findViewById(R.id.estimate_MP3);
        sdVideoEstimate = (TextView) findViewById(R.id.estimate_SDVideo);
        hdVideoEstimate = (TextView) findViewById(R.id.estimate_HDVideo);
        speedGraph = (MyView) findViewById(R.id.myView);
        gaugeView = (MyView2) findViewById(R.id.myView2);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        wifiInfoView = (RelativeLayout) findViewById(R.id.view_wifiinfo);
        historyView = (RelativeLayout) findViewById(R.id.view_history);
        settingsView = (RelativeLayout) findViewById(R.id.view_settings);
        singleResultView = (RelativeLayout) findViewById(R.id.view_single_result);
        resultImage = (ImageView) findViewById(R.id.result_imageView);

        // Keep-screen-on is turned off again further down, so the method leaves it off.
        parentLayout.setKeepScreenOn(true);
        titleText = (TextView) findViewById(R.id.textView);
        // Highlights the Test tab first; the Wi-Fi setup below resets all tabs and highlights
        // Wi-Fi instead.
        applyTabColors();
        testImage.setImageBitmap(testIcon);
        testText.setTextColor(Color.parseColor("#ffffff"));
        findViewById(R.id.tableRow_share);
        findViewById(R.id.tableRow_rate);
        final TableRow tableRow_FB = (TableRow) findViewById(R.id.tableRow_FB);
        tableRow_FB.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            }
        });


        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // onPause, onResume and onDestroy all call this controller, so it has to be assigned here
        // in onCreate.
        newBannerAd = new BannerAdController(this);
        newBannerAd.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);

        instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_ID");

        Drizzle.start(getApplicationContext());

        tab2Layout = (LinearLayout) findViewById(R.id.btab2);
        tab2Layout.setBackgroundResource(R.drawable.gradient_internet_tab);
        Animation slide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.internet);
        parentLayout.setKeepScreenOn(false);
        // From here the screen enters its Wi-Fi state: the speed graph is hidden and its thread is
        // stopped.
        currentMode = "wifi";
        speedGraph.setVisibility(View.INVISIBLE);
        speedGraph.stopThread();
        applyTabColors();
        wifiImage.setImageBitmap(wifiIcon);
        wifiText.setTextColor(Color.parseColor("#ffffff"));
        // setVisiblity hides gaugeView along with the others, so the gauge is made visible and
        // started only after this call; reversing the order would leave it hidden.
        setVisiblity(wifiInfoView);
        gaugeView.setVisibility(View.VISIBLE);
        gaugeView.start();
        gaugeView.setAnimation(slide);
        final RadioButton kbsRadioButton = (RadioButton) findViewById(R.id.radio_KBs);
        // Each other tab starts its activity with no transition and finishes this one, so tabs
        // replace each other instead of stacking on the back stack. The Wi-Fi tab's listener does
        // nothing.
        testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openNewActivity = new Intent(WifiAct.this, MainActivity.class);
                startActivity(openNewActivity);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        wifiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent openNewActivity = new Intent(WifiAct.this, HistAct.class);
                startActivity(openNewActivity);
                overridePendingTransition(0, 0);
                finish();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent openNewActivity = new Intent(WifiAct.this, SettAct.class);
                startActivity(openNewActivity);
                overridePendingTransition(0, 0);
                finish();
            }
        });

        // A stored unit other than "KB/s" or "Mbps" leaves both radios unchecked, and showResults
        // converts it like Mbps.
        MyView.speedUnit = ((Hashtable)settingsRow[0]).get("speed_unit").toString();
        // The radio is checked before the listener is attached, so restoring the stored unit does
        // not write it back or redraw.
        if (MyView.speedUnit.equals("KB/s")) kbsRadioButton.setChecked(true);
        else if (MyView.speedUnit.equals("Mbps")) mbpsRadio.setChecked(true);
        // Each branch saves the unit, updates MyView.speedUnit, redraws with showResults and then
        // calls MyView.updateDisplaySpeed; only the Mbps branch swallows exceptions.
        unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_KBs:
                        db.execSql("update setting set speed_unit='KB/s'");
                        MyView.speedUnit = "KB/s";
                        showResults();
                        MyView.updateDisplaySpeed();
                        break;
                    case R.id.radio_mbps:
                        try {
                            db.execSql("update setting set speed_unit='Mbps'");
                            MyView.speedUnit = "Mbps";
                            showResults();
                            MyView.updateDisplaySpeed();
                        } catch (Exception e) {

                        }

                        break;
                }
                Bundle params = new Bundle();
                params.putString("item_name", "Speed Unit Changed");
            }
        });
        // initialized is static, so it stays true for later instances in the same process.
        if (!initialized) initialized = true;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int ghdpi = metrics.heightPixels;
        int gwdpi = metrics.widthPixels;
        int density = metrics.densityDpi;
        float sdx = metrics.xdpi;
        float sdy = metrics.ydpi;
        int ahdpi = display.getHeight();
        int awdpi = display.getWidth();
        int orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onDestroy()
    {
        newBannerAd.destroyAd();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        // The gauge stops here and restarts in onResume, so it runs only while the activity is in
        // the foreground.
        newBannerAd.pauseAd();
        super.onPause();
        gaugeView.stop();
    }

    @Override
    protected void onResume() {
        newBannerAd.resumeAd();
        super.onResume();
        gaugeView.start();
    }

    // Show only the given view
    public void setVisiblity(View v) {
        // Hide all views first
        speedGraph.setVisibility(View.GONE);
        gaugeView.setVisibility(View.GONE);
        wifiInfoView.setVisibility(View.GONE);
        settingsView.setVisibility(View.GONE);
        singleResultView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        // Show selected view
        v.setVisibility(View.VISIBLE);
        // v is raised within its own parent and within parentLayout, and the parent's
        // requestLayout applies the new order; the cast needs v's parent to be a View.
        v.bringToFront();
        parentLayout.bringChildToFront(v);
        ((View)v.getParent()).requestLayout();
        // Animates alpha back to 1, so a view that was faded is shown fully opaque.
        v.animate().alpha(1.0f);
    }

}
