/*
 * Shows the history tab of a speed-test screen. onCreate builds the views, reads saved settings,
 * loads the newest rows of table_history into a table and makes the history panel the only visible
 * panel. Tapping a row copies that test's ping, speeds, IP and 30-point graphs into instance
 * fields and calls showResult(1), which fills the single-result panel, transfer-time estimates and
 * a drawn graph. showResult(0) instead takes its values from HistAct's static last* fields and
 * MyView's histories. The static DbHelper in database is created in onCreate and must exist before
 * loadHistory, the unit handler, the delete menu action or updateDataOnHTML run.
 */
package com.melnotro.internet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class HistAct extends Activity{

    @JavascriptInterface
    public void HTMLPageLoaded()
    {

    }

    /**
     * Gives page script the current display unit, which is the same static string that loadHistory
     * and showResult test against "Mbps" and "KB/s".
     */
    @JavascriptInterface
    public String getUnit()
    {
        return MyView.speedUnit;
    }

    /**
     * Returns the history as JSON straight from the static DbHelper, so it needs onCreate to have
     * assigned database first.
     */
    @JavascriptInterface
    public String updateDataOnHTML() {
        return database.getHistoryJson();
    }

    /**
     * Builds a plain-text ACTION_SEND whose body is the body string with the package-name string
     * appended, and wraps it in a chooser so the user picks the target app each time.
     */
    public void Share(View v)
    {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.body)+getString(R.string.app_pkg_name));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    ImageView testIcon,wifiIcon,historyIcon,settingsIcon;
    TextView testText,wifiText,historyText,settingsText;
    Bitmap testIconOn,wifiIconOn,historyIconOn,settingsIconOn;
    Bitmap testIconDull,wifiIconDull,historyIconDull,settingsIconDull;
    RadioGroup unitRadioGroup;
    RadioButton mbpsRadio,kbsRadio;
    LinearLayout testButton,wifiButton,historyButton,settingsButton;
    TextView pingText,downText,upText,downUnitText,upUnitText;
    TextView estimateHdImageText,estimateMp3Text,estimateSdVideoText,estimateHdVideoText;
    private RelativeLayout historyView, settingsView,singleResultView;
    private MyView speedMeterView;
    private MyView2 speedGraphView;
    RelativeLayout parentLayout;
    private ImageView resultImage;
    RelativeLayout wifiInfoView;
    /**
     * activeMode holds the name of the panel in use; this class sets "test" here,
     * "internet_history" in onCreate and "result" when a history row is tapped.
     */
    int index=0;
    private boolean resumed=true;
    String activeMode="test";
    public int counter=0;
    int spareCounter=0;
    public Handler uiHandler;
    private String lastPublicIp;
    /**
     * downGraph, currentDownload, currentPing, currentIp, currentUpload and upGraph hold the
     * result that showResult draws; a row tap fills them before calling showResult(1), and
     * showResult(0) overwrites them from the static last* values.
     */
    long[] downGraph;
    long currentDownload;
    int currentPing;
    String currentIp;
    long currentUpload;
    public long startTime, endTime;
    long[] upGraph;
    /**
     * Rows of the setting table as returned by queryRows; onCreate reads entry 0, so that table
     * must hold at least one row.
     */
    Object[] settingRows;

    // Time needed to transfer sizeKb at speedKbs, shown in seconds or minutes.
    private static String formatEstimate(long sizeKb, long speedKbs) {
        // Float division gives Infinity when speedKbs is 0, and the isInfinite check prints that
        // as 0. Example: 4800 KB at 400 KB/s gives 12.0, printed "12 Secs"; 30720 KB at 100 KB/s
        // gives 307.2 s, which is at least 60, so 5.12 is printed as "5 Mins".
        float result = ((float) sizeKb) / speedKbs;
        String unit = "Secs";
        if (result >= 60) { result /= 60; unit = "Mins"; }
        String str = String.format("%.0f", Float.isInfinite(result) ? 0 : result)+" "+unit;
        return str;
    }

    public static String statusText="";
    private TextView headerText;

    public static String[] graphParts=null;
    public static String lastTestTime="",lastTimestamp="";
    public static long startNanos=0,elapsedMs=0,timeoutMs=0;
    public static String lastIp = "";
    public static long lastDownload =0;
    public static int lastPing=0;
    public static long lastUpload=0;
    public static boolean flagN=false,initialized=false;

    public static boolean flagP=false;
    public static boolean flagQ=false;
    public static String currentMode = "";
    private TextView publicIpText;
    public static String unitLabel="";

    private BannerAdController bannerAd;

    private LinearLayout historyTab;

    /**
     * Hides all six panels and then shows only v, so exactly one of them is visible after the
     * call. bringToFront and bringChildToFront raise it in the z-order, and requestLayout on the
     * parent makes the new order take effect. The alpha animation restores full opacity if an
     * earlier fade left it lower.
     */
    public void setVisiblity(View v)
    {
        speedMeterView.setVisibility(View.GONE);
        speedGraphView.setVisibility(View.GONE);
        wifiInfoView.setVisibility(View.GONE);
        settingsView.setVisibility(View.GONE);
        singleResultView.setVisibility(View.GONE);
        historyView.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        v.bringToFront();
        parentLayout.bringChildToFront(v);
        ((View) v.getParent()).requestLayout();
        v.animate().alpha(1.0f);
    }
    /**
     * Default stats URLs; onCreate replaces each with a saved preference value when one exists.
     */
    public static String statsUrlPrimary = "http://stats-primary.example/ls.php?t=d";
    public static String statsUrlSecondary = "http://stats-secondary.example/ls.php?t=d";
    public static int bufferSize = 0;
    public static int sampleCount = 0;
    public static int maxSamples = 0;
    public static boolean ready = true;
    public static long totalBytes = 0;
    public static long bytesSent = 0, bytesReceived = 0;
    public static String rawJson = "";
    public static DbHelper database;
    public static int retryCount = 0,dataRevision=0;

    private void loadHistory()
    {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout_results);
        // Child 0 is kept as the header row, and every row after it is removed so a reload does
        // not duplicate entries.
        int totalRows = tableLayout.getChildCount() - 1;
        tableLayout.removeViews(1, totalRows);
        // Takes at most the 20 newest tests, ordered by id descending, so the newest row is drawn
        // at the top.
        Cursor c = database.db.rawQuery("select * from table_history order by id desc limit 20", null);
        Object []rowsToDraw = new Object[c.getCount()];
        int index = 0;
        if(c.moveToFirst())
            do {
                // Copies each column into a Hashtable keyed by column name and holding string
                // values; the code below reads ts, download, upload, ping, network_type, id,
                // public_ip, down_graph and up_graph from it.
                Hashtable row = new Hashtable();
                for( int i = 0; i < c.getColumnCount(); i++)
                    row.put(c.getColumnName(i), c.getString(i));
                rowsToDraw[index++] = row;
            } while(c.moveToNext());
        c.close();
        for (int j = 0; j < rowsToDraw.length; j++)
        {
            final TableRow row = (TableRow) View.inflate(getBaseContext(), R.layout.internet_history_row, null);
            row.setBackgroundColor(Color.parseColor("#354959"));
            ImageView networkType;
            TextView historyRowTime = (TextView) row.findViewById(R.id.historyRow_time);
            TextView historyRowPing = (TextView) row.findViewById(R.id.historyRow_ping);
            TextView historyRowDown = (TextView) row.findViewById(R.id.historyRow_download);
            TextView historyRowUp = (TextView) row.findViewById(R.id.historyRow_upload);
            TextView historyRowDownUnit = (TextView) row.findViewById(R.id.historyRow_downUnit);
            TextView historyRowUpUnit = (TextView) row.findViewById(R.id.historyRow_upUnit);

            networkType = (ImageView) row.findViewById(R.id.icon_type);
            String t = ((Hashtable) rowsToDraw[j]).get("ts").toString();
            // ts must match "yyyy-MM-dd HH:mm:ss"; it is shown as date and 12-hour time on two
            // lines. If parsing fails, the exception is swallowed and the time cell keeps its
            // layout default.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),fmt1,fmt2;
            try
            {
                fmt1=new SimpleDateFormat("dd-MMM-yyyy");
                fmt2=new SimpleDateFormat("hh:mm aa");
                Date d1 = ft.parse(t);
                historyRowTime.setText(fmt1.format(d1)+"\r\n"+fmt2.format(d1));
            }
            catch(Exception ex)
            {

            }
            String download = ((Hashtable) rowsToDraw[j]).get("download").toString();
            String upload =((Hashtable) rowsToDraw[j]).get("upload").toString();
            String downString =download ;
            String upString =upload ;
            String downUnitString;
            String upUnitString;

            // Any unit other than "Mbps" shows the raw stored number labelled KB/s.
            if (MyView.speedUnit.equals("Mbps"))
            {
                // Stored speeds are KB/s; convert to Mbps
                downString =String.format("%.1f", Long.parseLong(((Hashtable) rowsToDraw[j]).get("download").toString()) *8f / 1024);
                // For example, 1280 KB/s becomes 1280 * 8 / 1024 = 10.0 Mbps.
                upString =String.format("%.1f", Long.parseLong(((Hashtable) rowsToDraw[j]).get("upload").toString()) *8f / 1024);
                downUnitString=MyView.speedUnit;
                upUnitString=MyView.speedUnit;
            }
            else
            {
                downUnitString="KB/s";
                upUnitString="KB/s";
            }

            String mNetworkType = ((Hashtable) rowsToDraw[j]).get("network_type").toString();
            // The icon is picked by substring, and wifi is checked first; a type matching neither
            // keeps the icon's layout background.
            if (mNetworkType.contains("wifi"))
            {
                networkType.setBackgroundResource(R.drawable.wifi);

            } else if (mNetworkType.contains("md"))
            {
                networkType.setBackgroundResource(R.drawable.md);

            }
            historyRowPing.setText(((Hashtable) rowsToDraw[j]).get("ping").toString());
            historyRowDown.setText(downString);
            historyRowUp.setText(upString);
            historyRowDownUnit.setText(downUnitString);
            historyRowUpUnit.setText(upUnitString);
            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, 2, 0, 0);
            row.setLayoutParams(rowParams);
            Long.parseLong(((Hashtable) rowsToDraw[j]).get("id").toString());
            // The numbers are parsed again as long values and captured as finals, so the click
            // listener below keeps this row's own values after the loop moves on.
            final int ping = (int) Long.parseLong(((Hashtable) rowsToDraw[j]).get("ping").toString());
            final long download2 = Long.parseLong(((Hashtable) rowsToDraw[j]).get("download").toString());
            final long upload2 = Long.parseLong(((Hashtable) rowsToDraw[j]).get("upload").toString());
            final String publicIp = ((Hashtable) rowsToDraw[j]).get("public_ip").toString();
            // Each graph column must hold at least 30 comma-separated integers, because exactly 30
            // are parsed into fixed arrays matching the 30 points that showResult plots.
            final long[] downGraph = new long[30];
            final long[] upGraph = new long[30];
            final String[] downGraphTemp = ((Hashtable) rowsToDraw[j]).get("down_graph").toString().split(",");
            final String[] upGraphTemp = ((Hashtable) rowsToDraw[j]).get("up_graph").toString().split(",");
            for (int a = 0; a < 30; a++)
            {
                downGraph[a] = Long.parseLong(downGraphTemp[a]);
                upGraph[a] = Long.parseLong(upGraphTemp[a]);
            }
            // A row tap loads this test into the current* fields and the graph arrays, stops the
            // meter thread, dims every tab and slides the result panel in from the right. It does
            // this by placing the panel one width to the right and animating translationX back to
            // 0, then calls showResult(1) so those fields are used as they are.
            row.setOnClickListener(new View.OnClickListener() {
                public  void onClick(View v)
                {
                    activeMode="result";
                    HistAct.this.downGraph=downGraph;
                    HistAct.this.upGraph=upGraph;
                    currentPing=ping;
                    currentDownload =download2;
                    currentUpload =upload2;
                    currentIp =publicIp;
                    speedMeterView.stopThread();
                    updateTabIcons();
                    singleResultView.bringToFront();
                    singleResultView.setVisibility(View.VISIBLE);
                    singleResultView.setX(singleResultView.getWidth());
                    singleResultView.animate().translationX(0);
                    showResult(1);
                }
            });
            tableLayout.addView(row);
        }
    }

    /**
     * Only dims all four tab icons and labels; each caller then lights the one tab it wants with
     * its On bitmap and white text.
     */
    private void updateTabIcons() {
        testIcon.setImageBitmap(testIconDull);
        wifiIcon.setImageBitmap(wifiIconDull);
        historyIcon.setImageBitmap(historyIconDull);
        settingsIcon.setImageBitmap(settingsIconDull);
        testText.setTextColor(0xff787879);
        wifiText.setTextColor(0xff787879);
        historyText.setTextColor(0xff787879);
        settingsText.setTextColor(0xff787879);
    }

    /**
     * With flag 0 the values come from the static last* fields and MyView's histories; any other
     * flag draws whatever the caller has already put into the current* fields and graph arrays.
     */
    public final void showResult(int flag)
    {
        if (flag==0)
        {
            currentDownload =HistAct.lastDownload;
            currentUpload =HistAct.lastUpload;
            currentPing=HistAct.lastPing;
            currentIp=lastPublicIp;
            downGraph=MyView.downHistory;
            upGraph=MyView.rateHistory;
        }

        // Sizes are in KB and divided by currentDownload in KB/s. For example, at 320 KB/s the MP3
        // estimate is 4800 / 320 = 15, shown as "15 Secs".
        estimateHdImageText.setText(formatEstimate(1690, currentDownload));
        estimateMp3Text.setText(formatEstimate(4800, currentDownload));
        estimateSdVideoText.setText(formatEstimate(20480, currentDownload));
        estimateHdVideoText.setText(formatEstimate(30720, currentDownload));

        String dString;
        String uString;

        // KB/s shows whole numbers; any other unit converts with *8/1024 and one decimal place, so
        // 2560 KB/s shows as 20.0.
        if (MyView.speedUnit.equals("KB/s"))
        {
            dString=String.format("%.0f", (float) currentDownload);
            uString=String.format("%.0f", (float) currentUpload);
        }
        else
        {
            dString=String.format("%.1f", (float) currentDownload*8f/1024);
            uString=String.format("%.1f", (float) currentUpload *8f/1024);
        }
        downText.setText(dString);
        upText.setText(uString);

        pingText.setText(""+ currentPing);
        downUnitText.setText(""+MyView.speedUnit);
        upUnitText.setText(""+MyView.speedUnit);
        publicIpText.setText("IP: "+currentIp);


        try
        {
            // Draw a grid with the download (green) and upload (yellow) curves
            int width=resultImage.getWidth(),height=resultImage.getHeight();
            // The catch below also covers the Bitmap.createBitmap exception thrown when the view
            // has no size yet (width or height 0), and the index error when a graph array is
            // shorter than 30.
            Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG),p2=new Paint(),p3=new Paint();
            p.setColor(0x228cc63f);
            p2.setColor(0xff00ff00);
            p2.setFlags(Paint.ANTI_ALIAS_FLAG);
            p2.setStrokeWidth(3);
            p3.setColor(0xffffff00);
            p3.setFlags(Paint.ANTI_ALIAS_FLAG);
            p3.setStrokeWidth(3);
            // max is taken over both series so download and upload share one vertical scale, and
            // the higher curve reaches the top edge.
            float max=0;
            for(int i=0;i<30;i++)
            {
                if(max<downGraph[i])
                {
                    max=downGraph[i];
                }

                if(max<upGraph[i])
                {
                    max=upGraph[i];
                }
            }
            // Dividing by 29 spreads the 30 points from x = 0 to x = width. ys maps a value to
            // pixels, and subtracting from height flips it so larger speeds are drawn higher. For
            // example, with height 290 and max 500, a value of 250 lands at y = 145.
            float xs=width/29f,y=height/29f,ys=height/max;
            for(int i=0;i<30;i++)
            {
                canvas.drawLine(i*xs,0,i*xs,height-1,p);
                canvas.drawLine(0,i*y,width-1,i*y,p);

                // The first point has no predecessor, so a zero-length line is drawn at it; each
                // later index joins point i-1 to point i.
                if(i==0)
                {
                    canvas.drawLine(i*xs,height-downGraph[i]*ys,i*xs,height-downGraph[i]*ys,p2);
                }
                else
                {
                    canvas.drawLine((i-1)*xs,height-downGraph[i-1]*ys,i*xs,height-downGraph[i]*ys,p2);
                }

                if(i==0)
                {
                    canvas.drawLine(i*xs,height-upGraph[i]*ys,i*xs,height-upGraph[i]*ys,p3);
                }
                else
                {
                    canvas.drawLine((i-1)*xs,height-upGraph[i-1]*ys,i*xs,height-upGraph[i]*ys,p3);
                }
            }
            resultImage.setImageBitmap(mBitmap);
        }
        catch(Exception ex)
        {

        }
    }

    /**
     * Sets up the window, the fields and the database, starts the two stats fetches and loads the
     * tab bitmaps and views. It then opens directly on the history panel, wires the tab and unit
     * controls, and applies the saved unit to the radio buttons.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, or the window rejects it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#354959")));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the status bar colour takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent-status flag cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        setContentView(R.layout.act_internet);

        // Empty arrays and zeros give every current field a defined value before any row tap or
        // unit change calls showResult.
        downGraph=new long[0];
        currentDownload=0;
        currentPing=0;
        currentIp="";
        currentUpload=0;
        uiHandler=new Handler();
        startTime=0;
        endTime=0;
        upGraph=new long[0];
        settingRows=null;
        lastPublicIp="";

        // Assigned to a static so the rest of this class and the page-script methods reach the
        // same helper; it must come before queryRows and loadHistory below.
        database = new DbHelper(this);

        // The timestamp parameter makes every request URL distinct. THREAD_POOL_EXECUTOR runs both
        // fetches in parallel rather than on AsyncTask's serial executor.
        // The speed-test server is a setting; the built-in host is the default.
        statsUrlPrimary = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_1", statsUrlPrimary);
        statsUrlSecondary = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_2", statsUrlSecondary);
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { statsUrlPrimary + "&y=" + System.currentTimeMillis(), "1" });
        new TextFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { statsUrlSecondary + "&y=" + System.currentTimeMillis(), "1" });
        // Reads the speed_unit, rate_count and is_rated columns of the setting table; entry 0
        // supplies the saved unit further down.
        settingRows = HistAct.database.queryRows("setting", "speed_unit", "rate_count", "is_rated");
        testIconOn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_test_only);
        wifiIconOn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi_only);
        historyIconOn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_history_only);
        settingsIconOn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_settings_only);

        testIconDull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_test_only_dull);
        wifiIconDull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi_only_dull);
        historyIconDull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_history_only_dull);
        settingsIconDull = BitmapFactory.decodeResource(getResources(), R.drawable.icon_settings_only_dull);

        testIcon = (ImageView) findViewById(R.id.img_test);
        wifiIcon = (ImageView) findViewById(R.id.img_wifi);
        historyIcon = (ImageView) findViewById(R.id.img_history);
        settingsIcon = (ImageView) findViewById(R.id.img_setting);

        testText = (TextView) findViewById(R.id.img_test_text);
        wifiText = (TextView) findViewById(R.id.img_wifi_text);
        historyText = (TextView) findViewById(R.id.img_history_text);
        settingsText = (TextView) findViewById(R.id.img_setting_text);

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

        estimateHdImageText = (TextView) findViewById(R.id.estimate_HDImage);
        estimateMp3Text = (TextView) findViewById(R.id.estimate_MP3);
        estimateSdVideoText = (TextView) findViewById(R.id.estimate_SDVideo);
        estimateHdVideoText = (TextView) findViewById(R.id.estimate_HDVideo);

        speedMeterView = (MyView) findViewById(R.id.myView);
        speedGraphView = (MyView2) findViewById(R.id.myView2);
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        wifiInfoView = (RelativeLayout) findViewById(R.id.view_wifiinfo);
        historyView = (RelativeLayout) findViewById(R.id.view_history);
        settingsView = (RelativeLayout) findViewById(R.id.view_settings);
        singleResultView = (RelativeLayout) findViewById(R.id.view_single_result);
        resultImage = (ImageView) findViewById(R.id.result_imageView);
        // The screen is kept on while views are set up, and the flag is cleared again once the
        // history panel is chosen.
        parentLayout.setKeepScreenOn(true);

        headerText = (TextView) findViewById(R.id.textView);

        updateTabIcons();

        testIcon.setImageBitmap(testIconOn);
        testText.setTextColor(0xffffffff);

        findViewById(R.id.tableRow_share);
        findViewById(R.id.tableRow_rate);
        // The Facebook row gets a click listener with an empty body, so a tap does nothing.
        TableRow facebookRow = (TableRow) findViewById(R.id.tableRow_FB);

        facebookRow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        bannerAd=new BannerAdController(this);
        bannerAd.bannerAdInRelativeLayout(R.id.act_upper_layout, AdSize.BANNER);

        instantcoffee.a.a(this, "INSTANTCOFFEE_APP_ID");
        Drizzle.start(getApplicationContext());

        // Marks the history tab with the gradient background, fades in the history panel, stops
        // both meter views, lights only the history tab and fills the table before setVisiblity
        // shows the panel.
        historyTab = (LinearLayout) findViewById(R.id.btab3);
        historyTab.setBackgroundResource(R.drawable.gradient_internet_tab);
        historyView.setVisibility(View.VISIBLE);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.internet);
        historyView.setAnimation(myAnim);
        parentLayout.setKeepScreenOn(false);
        activeMode="internet_history";
        speedMeterView.stopThread();
        speedGraphView.stop();
        updateTabIcons();
        historyIcon.setImageBitmap(historyIconOn);
        historyText.setTextColor(0xffffffff);
        loadHistory();
        setVisiblity(historyView);

        final RadioButton radio_KBs = (RadioButton) findViewById(R.id.radio_KBs);

        // The test, wifi and settings tabs each open their activity with no transition and finish
        // this one, so only one tab activity stays on the back stack. The history button is left
        // empty because this activity is already that tab.
        testButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HistAct.this, MainActivity.class));
                HistAct.this.overridePendingTransition(0, 0);
                finish();
            }
        });

        wifiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HistAct.this, WifiAct.class));
                HistAct.this.overridePendingTransition(0, 0);
                finish();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(HistAct.this, SettAct.class));
                HistAct.this.overridePendingTransition(0, 0);
                finish();
            }
        });

        // The saved unit is copied into MyView's static, which loadHistory, showResult and getUnit
        // all read.
        MyView.speedUnit=((Hashtable) settingRows[0]).get("speed_unit").toString();

        // The radio is checked before the listener is attached on the next statement, so restoring
        // the saved unit does not write to the database or redraw.
        if (MyView.speedUnit.equals("KB/s"))
            radio_KBs.setChecked(true);
        else if (MyView.speedUnit.equals("Mbps"))
            mbpsRadio.setChecked(true);

        // A unit change saves the new unit to the setting table, sets MyView.speedUnit, redraws
        // the result panel from the static last* values through showResult(0) and refreshes
        // MyView's shown speed. Exceptions are caught only on the Mbps branch.
        unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.radio_mbps:
                        try
                        {
                            HistAct.database.execSql("update setting set speed_unit='Mbps'");
                            MyView.speedUnit="Mbps";
                            showResult(0);
                            MyView.updateDisplaySpeed();
                        }
                        catch(Exception ex)
                        {

                        }
                        break;
                    case R.id.radio_KBs:
                        HistAct.database.execSql("update setting set speed_unit='KB/s'");
                        MyView.speedUnit="KB/s";
                        showResult(0);
                        MyView.updateDisplaySpeed();
                        break;
                }
                Bundle params = new Bundle();
                params.putString("item_name", "Speed Unit Changed");
            }
        });

        if(!initialized)
        {
            initialized=true;
        }
        int screenWidth;
        int screenHeight;
        Point size = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeightInPixels=dm.heightPixels,screenWidthInPixels=dm.widthPixels
                ,screenDpi=dm.densityDpi;
        float screenxDpi=dm.xdpi,screenyDpi=dm.ydpi;
        int height = display.getHeight();
        int width = display.getWidth();
        int orientation = getResources().getConfiguration().orientation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflates the history menu and attaches the delete confirmation to its delete item when
        // that item exists.
        getMenuInflater().inflate(R.menu.internet_history, menu);
        MenuItem deleteItem = menu.findItem(R.id.delete_items);
        if (deleteItem != null)
            deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                public boolean onMenuItemClick(MenuItem item)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(HistAct.this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog));
                    // setCancelable(false) means the dialog closes only through Yes or No. Yes
                    // deletes every row of table_history and restarts this activity with no
                    // animation, so onCreate rebuilds an empty table.
                    builder.setMessage("Clear history data?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            HistAct.database.db.delete("table_history", null, null);
                            startActivity(new Intent(HistAct.this, HistAct.class));
                            HistAct.this.overridePendingTransition(0, 0);
                            finish();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    return true;
                }
            });
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // Each lifecycle callback passes the same event to the banner controller so the ad pauses,
        // resumes and is released along with the activity.
        bannerAd.destroyAd();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        bannerAd.pauseAd();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        bannerAd.resumeAd();
        super.onResume();
    }

}
