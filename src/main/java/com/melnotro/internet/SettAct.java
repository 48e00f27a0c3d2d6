/*
 * Runs the settings tab of an internet speed-test screen. onCreate reads the two test server URLs
 * from shared preferences and starts a text fetch for each on the thread pool. It then loads the
 * stored speed unit from the setting table, wires the four tab buttons, and opens straight onto
 * the settings view. Choosing a unit in the radio group saves it and calls refreshResults, which
 * copies the last test values held in static fields of this class and MyView into the result
 * labels and redraws a download/upload graph. Public static fields keep test state across activity
 * instances, and the JavaScript interface methods expose the unit and history JSON to a page.
 */
package com.melnotro.internet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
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
import instantcoffee.Analytics;

import java.util.Hashtable;

@SuppressLint("NewApi")
public class SettAct extends Activity {
	/**
	 * Assigned each time onCreate runs. updateDataOnHTML and the unit listener reach the database
	 * through it, so they need onCreate to have run first.
	 */
	public static DbHelper dbHelper;
	public static int statusCode = 0;
	public static String serverResponse = "";
	public static String[] pendingUrls = null;
	public static String serverHost = "";
	public static String serverName = "";
	public static long downloadBytes = 0L;
	public static long uploadBytes = 0L;
	public static long lastPingTime = 0L;
	public static String ipAddressCache = "";
	/**
	 * refreshResults reads the last rates from here. It prints them unchanged when the unit is
	 * KB/s, so they are held in KB/s.
	 */
	public static long lastDownloadRate = 0L;
	public static int lastPing = 0;
	public static long lastUploadRate = 0L;
	public static boolean testRunning = false;
	public static boolean firstRun = false;
	public static boolean wifiConnected = false;
	public static boolean isTesting = false;
	public static String lastUrl = "";
	public static String lastTitle = "";
	/**
	 * Default host for the first test server. onCreate replaces it with the speedtest_config_url_1
	 * preference when that is set, then appends "&y=" and a timestamp before fetching, so the URL
	 * must already contain a query string.
	 */
	public static String primaryServerUrl = "http://server-one.example/ls.php?t=d";
	public static String secondaryServerUrl = "http://server-two.example/ls.php?t=d";
	public static int retryCount = 0;
	public static int sampleIndex = 0;
	public static int lastError = 0;
	public static boolean autoStart = true;
	public static long startTime = 0L;
	public static long endTime = 0L;
	public static long elapsedMs = 0L;
	public static String statusMessage = "";
	public static int testPhase = 0;
	@SuppressWarnings("unused")
	Bitmap testBitmap, wifiBitmap, settingsBitmap, historyBitmap;
	@SuppressWarnings("unused")
	Bitmap testBitmapDull, wifiBitmapDull, settingsBitmapDull, historyBitmapDull;
	@SuppressWarnings("unused")
	ImageView testImage, wifiImage, settingsImage, historyImage;
	@SuppressWarnings("unused")
	LinearLayout testButton, wifiButton, settingsButton, historyButton;
	@SuppressWarnings("unused")
	TextView testLabel, wifiLabel, settingsLabel, historyLabel;
	TextView pingText, downText, uploadText, downUnitText, uploadUnitText,
			estimateSdVideo, estimateHdVideo, estimateMp3,
			estimateHdImage;
	private TextView publicIpText;
	int tickCount = 0;
	private boolean firstLoad = true;
	/**
	 * onCreate sets this to "internet_settings" because the screen opens on the settings view.
	 */
	String currentTab = "test";
	@SuppressWarnings("unused")
	private MyView speedGraph;
	@SuppressWarnings("unused")
	private MyView2 sparkGraph;
	public int currentPoint = 0;
	int index = 0;
	public Handler uiHandler = new Handler();
	private String ipAddress = "";
	/**
	 * refreshResults replaces this with MyView.downHistory. The graph reads indices 0 to 29, so
	 * both sample arrays need at least 30 entries; with fewer, drawing stops inside the catch and
	 * the old image stays.
	 */
	long[] downloadSamples = new long[0];
	long downloadRate = 0L;
	int pingMs = 0;
	String ipAddressValue = "";
	long uploadRate = 0L;
	private LinearLayout settingsTab;
	public long totalBytesDown = 0L;
	public long totalBytesUp = 0L;
	RelativeLayout wifiInfoView;
	private RelativeLayout historyView;
	private RelativeLayout settingsView;
	RadioGroup unitGroup;
	RadioButton mbpsRadio, kbsRadio;
	private RelativeLayout singleResultView;
	RelativeLayout parentLayout;
	long[] uploadSamples = new long[0];
	/**
	 * Filled by dbHelper.queryRows in onCreate. Element 0 is read as a Hashtable keyed by column
	 * name.
	 */
	Object[] settingsRows = null;
	private ImageView resultImage;
	private TextView headerText;
	private BannerAdController adController;
	/**
	 * Divides a size by a per-second rate in the same unit and labels the result in seconds or
	 * minutes. For example, 4800 at 100 per second gives 48, shown as "48 Secs", and 30720 at 100
	 * gives 307.2, which becomes 5.12 and is shown as "5 Mins". The check comes before rounding,
	 * so 59.6 is shown as "60 Secs".
	 */
	private static String estimateTime(long size, long rate) {

		float f = (float) size / (float) rate;
		String s;
		if (f < 60F) {
			s = "Secs";
		} else {
			s = "Mins";
			f /= 60F;
		}
		// A zero rate makes the float division infinite, which takes the minutes branch and stays
		// infinite, so the text is "0 Mins".
		if (Float.isInfinite(f))
			f = 0.0F;
		return String.format("%.0f", new Object[] { Float.valueOf(f) }) + " "
				+ s;

	}

	/**
	 * Dims all four tab icons and labels to grey. Callers then highlight the active tab with its
	 * bright bitmap and white text.
	 */
	private void updateTabIcons() {
		testImage.setImageBitmap(testBitmapDull);
		wifiImage.setImageBitmap(wifiBitmapDull);
		historyImage.setImageBitmap(historyBitmapDull);
		settingsImage.setImageBitmap(settingsBitmapDull);
		testLabel.setTextColor(0xff787879);
		wifiLabel.setTextColor(0xff787879);
		historyLabel.setTextColor(0xff787879);
		settingsLabel.setTextColor(0xff787879);

	}

	/**
	 * Callable from script in a WebView that registers this object. It does nothing.
	 */
	@JavascriptInterface
	public void HTMLPageLoaded() {

	}

	/**
	 * Shares plain text through the system chooser, made of the body string followed by the
	 * package name string.
	 */
	public void Share(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		share.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)
				+ getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(share,
				getString(R.string.share_via)));
	}

	/**
	 * Copies the latest static results into this instance, fills the labels in the current unit,
	 * and draws both sample series into a bitmap sized to resultImage. It is called from the unit
	 * listener after MyView.speedUnit changes.
	 */
	public final void refreshResults() {
		downloadRate = lastDownloadRate;
		uploadRate = lastUploadRate;
		pingMs = lastPing;
		ipAddressValue = ipAddress;
		downloadSamples = MyView.downHistory;
		uploadSamples = MyView.rateHistory;
		// The sizes are in the same unit as downloadRate per second, so each estimate comes out in
		// seconds before estimateTime picks a label.
		estimateHdImage.setText(estimateTime(1690L, downloadRate));
		estimateMp3.setText(estimateTime(4800L, downloadRate));
		estimateSdVideo.setText(estimateTime(20480L, downloadRate));
		estimateHdVideo.setText(estimateTime(30720L, downloadRate));
		float down;
		float up;
		if (MyView.speedUnit.equals("KB/s")) {
			down = downloadRate;
			up = uploadRate;
			downText.setText(String.format("%.0f", new Object[] { Float
					.valueOf(down) }));
			uploadText.setText(String.format("%.0f", new Object[] { Float
					.valueOf(up) }));
		} else {
			// KB/s is converted to Mbps as rate × 8 / 1024, so 512 KB/s becomes 4.0 and is shown
			// with one decimal place.
			down = (((float) downloadRate * 8F) / 1024F);
			up = (((float) uploadRate * 8F) / 1024F);
			downText.setText(String.format("%.1f", new Object[] { Float
					.valueOf(down) }));
			uploadText.setText(String.format("%.1f", new Object[] { Float
					.valueOf(up) }));
		}
		pingText.setText((new StringBuilder()).append("").append(pingMs)
				.toString());
		downUnitText.setText((new StringBuilder()).append("")
				.append(MyView.speedUnit).toString());
		uploadUnitText.setText((new StringBuilder()).append("")
				.append(MyView.speedUnit).toString());
		publicIpText.setText("IP: " + ipAddressValue);
		try {
			int width = resultImage.getWidth();
			int height = resultImage.getHeight();
			// createBitmap throws if the view has not been laid out and its size is zero. The
			// catch then skips the graph and leaves the labels already set.
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Paint flag 1 is anti-aliasing, which is also set on the line paints through
			// setFlags(1). The grid colour has a low alpha, so the lines are faint.
			Paint gridPaint = new Paint(1);
			gridPaint.setColor(0x228cc63f);
			Paint downPaint = new Paint();
			downPaint.setColor(0xff00ff00);
			downPaint.setFlags(1);
			downPaint.setStrokeWidth(3F);
			Paint upPaint = new Paint();
			upPaint.setColor(0xffffff00);
			upPaint.setFlags(1);
			upPaint.setStrokeWidth(3F);
			// Largest sample of both series scales the graph height
			float maxValue = 0.0F;
			for (int k = 0; k < 30; k++) {
				if (maxValue < (float) downloadSamples[k])
					maxValue = downloadSamples[k];
				if (maxValue < (float) uploadSamples[k])
					maxValue = uploadSamples[k];
			}

			// Thirty points are spread over 29 gaps, so the last one lands on the right edge. A
			// width of 290 gives stepX 10, and k = 29 is at x = 290.
			float stepX = (float) width / 29F;
			float stepY = (float) height / 29F;
			// The largest sample maps to the full height, so y = height − sample × scale puts it
			// at the top edge and zero at the bottom.
			float scale = (float) height / maxValue;
			for (int k = 0; k < 30; k++) {
				canvas.drawLine((float) k * stepX, 0.0F, (float) k * stepX,
						(float) height - 1.0F, gridPaint);
				canvas.drawLine(0.0F, (float) k * stepY, (float) width - 1.0F,
						(float) k * stepY, gridPaint);
				// At k = 0 there is no previous point, so a zero-length line is drawn at the first
				// sample. Later steps join sample k − 1 to sample k.
				if (k == 0)
					canvas.drawLine((float) k * stepX, (float) height
							- (float) downloadSamples[k] * scale, (float) k * stepX,
							(float) height - (float) downloadSamples[k] * scale, downPaint);
				else
					canvas.drawLine(((float) k - 1.0F) * stepX, (float) height
							- (float) downloadSamples[k - 1] * scale, (float) k
							* stepX, (float) height - (float) downloadSamples[k] * scale,
							downPaint);
				if (k == 0)
					canvas.drawLine((float) k * stepX, (float) height
							- (float) uploadSamples[k] * scale, (float) k * stepX,
							(float) height - (float) uploadSamples[k] * scale, upPaint);
				else
					canvas.drawLine(((float) k - 1.0F) * stepX, (float) height
							- (float) uploadSamples[k - 1] * scale, (float) k
							* stepX, (float) height - (float) uploadSamples[k] * scale,
							upPaint);
			}

			resultImage.setImageBitmap(bitmap);
		} catch (Exception exception) {
		}
	}

	/**
	 * Lets page script read the current unit, either "KB/s" or "Mbps" as set by the listener.
	 */
	@JavascriptInterface
	public String getUnit() {
		return MyView.speedUnit;
	}

	/**
	 * Builds the screen, starts the server fetches, and restores the saved unit. The radio buttons
	 * are checked before their listener is attached, so the restore does not write back to the
	 * database.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#354959")));
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.ku_dark));
		}
		setContentView(R.layout.act_internet);
		dbHelper = new DbHelper(this);
		// The speed-test server is a setting; the built-in host is the default.
		primaryServerUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_1", primaryServerUrl);
		// Each URL is fetched on the shared thread pool with "&y=" and the current time in
		// milliseconds appended, so every run requests a distinct URL.
		secondaryServerUrl = android.preference.PreferenceManager.getDefaultSharedPreferences(this).getString("speedtest_config_url_2", secondaryServerUrl);
		(new TextFetchTask()).executeOnExecutor(
				android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
						(new StringBuilder()).append(primaryServerUrl)
								.append("&y=")
								.append(System.currentTimeMillis()).toString(),
						"1" });
		(new TextFetchTask()).executeOnExecutor(
				android.os.AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
						(new StringBuilder()).append(secondaryServerUrl)
								.append("&y=")
								.append(System.currentTimeMillis()).toString(),
						"1" });
		// Reads the speed_unit, rate_count and is_rated columns of the setting table. The unit
		// restore below depends on at least one row being returned.
		settingsRows = dbHelper.queryRows("setting", "speed_unit", "rate_count",
				"is_rated");
		testBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_test_only);
		wifiBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_wifi_only);
		historyBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_history_only);
		settingsBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_settings_only);
		testBitmapDull = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_test_only_dull);
		wifiBitmapDull = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_wifi_only_dull);
		historyBitmapDull = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_history_only_dull);
		settingsBitmapDull = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_settings_only_dull);
		testImage = (ImageView) findViewById(R.id.img_test);
		wifiImage = (ImageView) findViewById(R.id.img_wifi);
		historyImage = (ImageView) findViewById(R.id.img_history);
		settingsImage = (ImageView) findViewById(R.id.img_setting);
		testLabel = (TextView) findViewById(R.id.img_test_text);
		wifiLabel = (TextView) findViewById(R.id.img_wifi_text);
		historyLabel = (TextView) findViewById(R.id.img_history_text);
		settingsLabel = (TextView) findViewById(R.id.img_setting_text);
		unitGroup = (RadioGroup) findViewById(R.id.radioGroupUnit);
		mbpsRadio = (RadioButton) findViewById(R.id.radio_mbps);
		kbsRadio = (RadioButton) findViewById(R.id.radio_KBs);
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
		estimateHdImage = (TextView) findViewById(R.id.estimate_HDImage);
		estimateMp3 = (TextView) findViewById(R.id.estimate_MP3);
		estimateSdVideo = (TextView) findViewById(R.id.estimate_SDVideo);
		estimateHdVideo = (TextView) findViewById(R.id.estimate_HDVideo);
		speedGraph = (MyView) findViewById(R.id.myView);
		sparkGraph = (MyView2) findViewById(R.id.myView2);
		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		wifiInfoView = (RelativeLayout) findViewById(R.id.view_wifiinfo);
		historyView = (RelativeLayout) findViewById(R.id.view_history);
		settingsView = (RelativeLayout) findViewById(R.id.view_settings);
		singleResultView = (RelativeLayout) findViewById(R.id.view_single_result);
		resultImage = (ImageView) findViewById(R.id.result_imageView);
		parentLayout.setKeepScreenOn(true);
		headerText = (TextView) findViewById(R.id.textView);
		updateTabIcons();
		testImage.setImageBitmap(testBitmap);
		testLabel.setTextColor(Color.parseColor("#ffffff"));
		findViewById(R.id.tableRow_share);
		findViewById(R.id.tableRow_rate);
		TableRow tableRow3 = (TableRow) findViewById(R.id.tableRow_FB);

		tableRow3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

			}
		});
		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.internet);
		settingsView.setAnimation(animation);
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.act_upper_layout,
				AdSize.BANNER);
		Analytics.init(this, "YOUR_INSTANTCOFFEE_APP_ID");
		Drizzle.start(getApplicationContext());
		// After setup, the screen-on flag set earlier is cleared again for the settings tab.
		parentLayout.setKeepScreenOn(false);
		// Switches to the settings tab: stops both graph animations, dims every tab, highlights
		// settings, and shows only settingsView.
		currentTab = "internet_settings";
		speedGraph.stopThread();
		sparkGraph.stop();
		updateTabIcons();
		settingsImage.setImageBitmap(settingsBitmap);
		settingsLabel.setTextColor(Color.parseColor("#ffffff"));
		setVisiblity(settingsView);
		settingsTab = (LinearLayout) findViewById(R.id.btab4);
		settingsTab.setBackgroundResource(R.drawable.gradient_internet_tab);
		RadioButton radiobutton = (RadioButton) findViewById(R.id.radio_KBs);
		// Each other tab opens its own activity with no transition animation and finishes this
		// one, so tabs replace each other instead of stacking.
		testButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(SettAct.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		wifiButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(SettAct.this, WifiAct.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		historyButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(SettAct.this, HistAct.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		// Already on the settings tab, so this button does nothing.
		settingsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
			}
		});
		// The stored unit decides which radio button starts checked. A value other than "KB/s" or
		// "Mbps" leaves both unchecked.
		MyView.speedUnit = ((Object) (((Hashtable) settingsRows[0])
				.get("speed_unit"))).toString();
		if (MyView.speedUnit.equals("KB/s"))
			radiobutton.setChecked(true);
		else if (MyView.speedUnit.equals("Mbps"))
			mbpsRadio.setChecked(true);
		// On a change, the chosen unit is written to the setting table and to MyView.speedUnit,
		// then this screen and MyView redraw in it. In the Mbps branch, an exception ends the
		// handling silently.
		unitGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {

						switch (checkedId) {
						case R.id.radio_KBs:
							dbHelper.execSql("update setting set speed_unit='KB/s'");
							MyView.speedUnit = "KB/s";
							refreshResults();
							MyView.updateDisplaySpeed();
							break;
						case R.id.radio_mbps:
							try {
								dbHelper.execSql("update setting set speed_unit='Mbps'");
								MyView.speedUnit = "Mbps";
								refreshResults();
								MyView.updateDisplaySpeed();
								break;
							} catch (Exception exception) {

								break;
							}
						}

						Bundle bundle1 = new Bundle();
						bundle1.putString("item_name", "Speed Unit Changed");
					}
				});
		// Marks that the activity has been created once during this process, since the field is
		// static.
		if (firstRun == false)
			firstRun = true;
		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int screenWidth = point.x;
		int screenHeight = point.y;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int heightPixels = displaymetrics.heightPixels;
		int widthPixels = displaymetrics.widthPixels;
		int densityDpi = displaymetrics.densityDpi;
		float xdpi = displaymetrics.xdpi;
		float ydpi = displaymetrics.ydpi;
		display.getHeight();
		display.getWidth();
		int orientation = getResources().getConfiguration().orientation;

	}

	/**
	 * Destroys the banner ad before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}

	/**
	 * Pauses the ad and stops the speed graph thread while the activity is not in the foreground.
	 * onResume restarts both.
	 */
	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
		speedGraph.stopThread();
	}

	@Override
	protected void onResume() {
		adController.resumeAd();
		super.onResume();
		speedGraph.startThread();
	}

	/**
	 * Hides every content view, then shows only the given one on top; the given view must be one
	 * of these or a child of parentLayout.
	 */
	public void setVisiblity(View view) {
		speedGraph.setVisibility(View.GONE);
		sparkGraph.setVisibility(View.GONE);
		wifiInfoView.setVisibility(View.GONE);
		settingsView.setVisibility(View.GONE);
		singleResultView.setVisibility(View.GONE);
		historyView.setVisibility(View.GONE);
		// The chosen view is made visible after all the others are hidden, so it is shown even
		// when it is one of them.
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		parentLayout.bringChildToFront(view);
		((View) view.getParent()).requestLayout();
		// Animates alpha up to 1 instead of setting it, so a view whose alpha is below 1 fades in.
		view.animate().alpha(1.0F);
	}

	/**
	 * Returns the stored test history as JSON from dbHelper for page script to render.
	 */
	@JavascriptInterface
	public String updateDataOnHTML() {
		return dbHelper.getHistoryJson();
	}

}
