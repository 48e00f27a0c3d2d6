/*
 * Turns accelerometer readings into a live vibration display. onSensorChanged keeps a per-axis
 * moving average in smoothedAccel and turns the deviation of the raw magnitude from a five-sample
 * average into a level label, which updateLevel changes at most once every two seconds.
 * FlickerThread sends a message about every 15 ms to flickerHandler, created with the main-thread
 * Looper, which records a baseline after 30 ticks and then pushes baseline-relative values to the
 * graph and text rows. onResume reads preferences, sizes the history, starts the thread and
 * registers the listener; onPause stops the thread; onStop unregisters. Hold mode freezes updates
 * so touches can read stored graph samples.
 */
package com.melnotro.vibrometer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.views.VibrometerView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class VibrometerAct extends Activity implements SensorEventListener {

	BannerAdController adController;// Banner Ad

	private static final String TAG = VibrometerAct.class.getSimpleName();

	private SensorManager sensorManager;
	int sampleWindow = 200;
	/**
	 * Length of magnitudeHistory, so the level compares each magnitude with the mean of the last
	 * five.
	 */
	int magnitudeWindow = 5;

	private RelativeLayout mainLayout;
	VibrometerView graphView;

	private TextSwitcher levelSwitcher;
	/**
	 * Sliding window of magnitudes with the newest at the last index.
	 */
	float[] magnitudeHistory;
	float vibrationLevel = 0;
	private String[] levelLabels;
	/**
	 * Starts at -1 so the first label change always counts as a change; with lastChangeTime at 0
	 * it also passes the two-second check at once.
	 */
	private int currentLevel = -1;
	private long lastChangeTime;
	private double lastLevelValue = 0;
	private boolean changeLocked = false;

	private Button resetScaleButton;
	private Button resetOriginButton;
	private Button holdButton;
	private Button clearButton;
	private TextView xValueText;
	private TextView yValueText;
	private TextView zValueText;
	private Typeface typeface;

	boolean liveUpdates = true;

	private Animation slideInTopAnim;
	private Animation slideInBottomAnim;
	private Animation slideOutTopAnim;
	private Animation slideOutBottomAnim;

	/**
	 * Replaced by a new array on every sensor event rather than written in place, so a reference
	 * kept as baseline stays a fixed snapshot.
	 */
	private float[] smoothedAccel = new float[] { 0.0f, 0.0f, 0.0f };
	float[] lastValues;

	private boolean keepScreenOn;
	private boolean autoScale;
	private boolean holding;

	/**
	 * Smoothing window length from the preferences, default 5; it must be at least 1 because the
	 * newest sample goes at index sensitivity - 1.
	 */
	private int sensitivity;
	/**
	 * Indexed [axis][sample], oldest at index 0; reallocated zero-filled in onResume.
	 */
	private float[][] valueHistory;
	float[] baseline = new float[] { 0.0f, 0.0f, 0.0f };
	float[] relativeValues = new float[] { 0.0f, 0.0f, 0.0f };
	/**
	 * Counts handler ticks up to 31; the baseline is taken when it reaches 30.
	 */
	int sampleCount;
	/**
	 * Loop flag for FlickerThread; onPause clears it and onResume sets it again.
	 */
	private boolean running = true;
	/* compatibility with older devices */
	private boolean textAnimEnabled = true;

	/**
	 * Show the accelerometer triplet in the sensor panel.
	 */
	public final void showAccelValues(final float x, final float y,
			final float z) {

		// Negates and rounds to four decimals, e.g. x = 0.123456 gives -1234.56, rounded to -1235,
		// shown as -0.1235.
		xValueText.setText((Math.round(-x * 10000.0f) / 10000.0f) + " m/s\u00B2");
		yValueText.setText((Math.round(-y * 10000.0f) / 10000.0f) + " m/s\u00B2");
		zValueText.setText((Math.round(-z * 10000.0f) / 10000.0f) + " m/s\u00B2");
	}

	/*
	 * Shows the smoothed values relative to the baseline that is taken after
	 * the first 30 samples.
	 */
	private Handler flickerHandler = new Handler() {
		// Runs on the main thread, so it can touch views directly. During hold, nothing changes.
		@Override
		public final void handleMessage(Message m) {
			if (holding)
				return;
			float[] tempValues = smoothedAccel;
			// During the first 31 ticks relativeValues keeps its old contents (zeros at first), so
			// the panel shows those until the baseline exists.
			if (sampleCount < 30)
				sampleCount++;
			else if (sampleCount == 30) {
				sampleCount++;
				// Keeps a reference rather than a copy; this is stable only because
				// onSensorChanged replaces smoothedAccel instead of changing it.
				baseline = tempValues;
			} else {
				for (int i = 0; i < 3; i++)
					relativeValues[i] = tempValues[i] - baseline[i];
				graphView.setSensorValue(relativeValues);
				graphView.invalidate();
			}
			// The first row receives axis 1 and the second row axis 0; the third row keeps axis 2.
			showAccelValues(relativeValues[1], relativeValues[0],
					relativeValues[2]);
		}
	};

	private Runnable tickRunnable = new Runnable() {
		public final void run() {
			flickerHandler.postDelayed(tickRunnable, 300);
		}
	};

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do Nothing
	}

	/**
	 * Sets up the view, initial draw state, and preferences.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, so this comes
		// first.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Makes the overlaid action bar fully transparent.
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));

		// Status bar colouring calls need API 21 or later.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.vib_col));
		}

		setContentView(R.layout.vibrometer_act);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightPixels = dm.heightPixels;
		int densityDpi = dm.densityDpi;
		// f is the number of pixels per dp, used to turn the dp widths below into pixels.
		float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
				getResources().getDisplayMetrics());
		// Converts the screen height to dp, e.g. 1920 px at 480 dpi gives 1920 * 160 / 480 = 640
		// dp.
		int sizeDpiy = heightPixels * 160 / densityDpi;
		Log.d(TAG, "dpHeight = " + sizeDpiy);

		// Pick the value width and text sizes by the screen height in dp
		int vsize;
		int vact;
		int size;
		// Buckets by dp height; 640 dp lands in the 540 bucket: 170 dp value width (510 px when f
		// is 3), 24 sp value text, 30 sp base button size.
		if (sizeDpiy >= 740) {
			vsize = (int) (200.0f * f);
			vact = 28;
			size = 38;
		}
		else if (sizeDpiy >= 540) {
			vsize = (int) (170.0f * f);
			vact = 24;
			size = 30;
		}
		else if (sizeDpiy >= 400) {
			vsize = (int) (120.0f * f);
			vact = 18;
			size = 28;
		}
		else if (sizeDpiy >= 360) {
			vsize = (int) (110.0f * f);
			vact = 16;
			size = 20;
		}
		else {
			vsize = (int) (110.0f * f);
			vact = 16;
			size = 18;
		}

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The ads SDK is initialized before the banner controller loads its banner into the ad
		// layout.
		MobileAds.initialize(this,
				"ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.vibrometer_act_ll_ad, AdSize.BANNER);

		instantcoffee.a.a(this, "0000000000000000000000");
		Drizzle.start(getApplicationContext());

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// warn if the device doesn't have an accelerometer
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			// Shows the same long toast twice in a row.
			for (int i = 0; i < 2; i++)
				Toast.makeText(this, "Device is missing an Acceleration Sensor.",
						Toast.LENGTH_LONG).show();
		}

		/* Initialize magnitude history array */
		magnitudeHistory = new float[magnitudeWindow];
		// Seeds the window with 9.8, close to the magnitude of gravity at rest, so the first
		// deviations are not measured against zeros.
		for (int i = 0; i < magnitudeWindow; i++) {
			magnitudeHistory[i] = (float) 9.8;
		}

		/* Animations slide in/out from top/bottom */
		slideInTopAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_top);
		slideInBottomAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_bottom);
		slideOutTopAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_top);
		slideOutBottomAnim = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom);

		/* Animated level textviews */
		levelSwitcher = (TextSwitcher) findViewById(R.id.vswitcher);

		typeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		// TextSwitcher builds its child TextViews from this factory, so it must be set before the
		// first setText.
		levelSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

			public View makeView() {
				TextView t = new TextView(VibrometerAct.this);
				t.setTextSize(17);
				t.setTextColor(Color.parseColor("#ffffff"));
				/* Set custom font */
				t.setTypeface(typeface, Typeface.BOLD);

				return t;
			}
		});

		// Fourteen labels, index 0 to 13; updateLevel picks an index from the level divided by
		// ten.
		levelLabels = new String[] { getString(R.string.vzero),
				getString(R.string.vten), getString(R.string.vtwenty),
				getString(R.string.vthirty), getString(R.string.vforty),
				getString(R.string.vfifty), getString(R.string.vsixty),
				getString(R.string.vseventy), getString(R.string.veighty),
				getString(R.string.vninety), getString(R.string.vhundred),
				getString(R.string.vhundred_ten),
				getString(R.string.vhundred_twenty),
				getString(R.string.vhundred_thirty) };
		levelSwitcher.setText(levelLabels[0]);
		/* check compatibility with older devices: */
		if (Build.VERSION.SDK_INT > 11)
			textAnimEnabled = false;

		mainLayout = (RelativeLayout) findViewById(R.id.vibrometer_act_rl_main);

		LinearLayout xLayout = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_x);
		LinearLayout yLayout = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_y);
		LinearLayout zLayout = (LinearLayout) findViewById(R.id.vibrometer_act_ll_value_z);

		TextView yDimText = (TextView) findViewById(R.id.vibrometer_act_tv_index_y);
		TextView zDimText = (TextView) findViewById(R.id.vibrometer_act_tv_index_z);

		final Resources r = getResources();
		TextView xDimText = (TextView) findViewById(R.id.vibrometer_act_tv_index_x);

		// Row label sizes come from the height bucket chosen above.
		xDimText.setTextSize(vact);
		yDimText.setTextSize(vact);
		zDimText.setTextSize(vact);

		// Value views are created here with the fixed pixel width vsize and right-aligned so the
		// numbers line up, then added to their rows below.
		xValueText = new TextView(this);
		xValueText.setLayoutParams(new LinearLayout.LayoutParams(vsize,
				LinearLayout.LayoutParams.MATCH_PARENT));
		xValueText.setTextColor(r.getColor(R.color.app_green));
		xValueText.setTextSize(vact);
		xValueText.setGravity(Gravity.RIGHT);

		yValueText = new TextView(this);
		yValueText.setLayoutParams(new LinearLayout.LayoutParams(vsize,
				LinearLayout.LayoutParams.MATCH_PARENT));
		yValueText.setTextColor(r.getColor(R.color.app_blu));
		yValueText.setTextSize(vact);
		yValueText.setGravity(Gravity.RIGHT);

		zValueText = new TextView(this);
		zValueText.setLayoutParams(new LinearLayout.LayoutParams(vsize,
				LinearLayout.LayoutParams.MATCH_PARENT));
		zValueText.setTextColor(r.getColor(R.color.app_red));
		zValueText.setTextSize(vact);
		zValueText.setGravity(Gravity.RIGHT);

		/* Setup the four buttons at the bottom and set its listener */

		resetScaleButton = (Button) findViewById(R.id.vibrometer_act_btn_reset_scale);
		resetOriginButton = (Button) findViewById(R.id.vibrometer_act_btn_reset_origin);
		holdButton = (Button) findViewById(R.id.vibrometer_act_btn_hold);
		clearButton = (Button) findViewById(R.id.vibrometer_act_btn_clear);

		graphView = (VibrometerView) findViewById(R.id.vibrimeter_view);

		// Buttons use the bucket size minus two sp.
		resetScaleButton.setTextSize(size - 2.0f);
		resetOriginButton.setTextSize(size - 2.0f);
		holdButton.setTextSize(size - 2.0f);
		clearButton.setTextSize(size - 2.0f);

		xLayout.addView(xValueText);
		yLayout.addView(yValueText);
		zLayout.addView(zValueText);

		/* Click listener for the reset button */
		resetScaleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				graphView.resetScale();

				graphView.invalidate();
			}
		});

		/* Click listener for the reset origin button */
		resetOriginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Zeroing the counter makes the handler count 30 ticks again and take a new
				// baseline from the current smoothed values.
				sampleCount = 0;
			}
		});

		/* Click listener for the hold button */
		holdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// holding stops the handler and enables touch readout, liveUpdates stops label
				// changes, and the graph is told through setHold.
				if (holding) {
					holding = false;
					liveUpdates = true;
					holdButton
							.setText(getResources()
									.getString(
											R.string.vibrometer_act_btn_hold));
				} else {
					holding = true;
					liveUpdates = false;
					holdButton.setText(getResources().getString(
							R.string.play));
				}
				graphView.setHold(holding);
				liveUpdates = liveUpdates;
			}
		});

		/* Click listener for the clear button */
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empties the three sample series the graph draws, then redraws.
				graphView.x.clear();
				graphView.y.clear();
				graphView.z.clear();
				graphView.invalidate();
			}
		});

	}

	/**
	 * Inflates an options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.vibro_menu, menu);
		return true;
	}

	/**
	 * Stops listening to the accelerometer.
	 */
	@Override
	public void onDestroy() {
		// The ad is torn down before super.onDestroy, then the accelerometer listener is removed.
		adController.destroyAd();
		super.onDestroy();
		sensorManager.unregisterListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Options menu listener.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.vibro_setup:
			// Opens the settings screen; changed preferences take effect when onResume runs on
			// return.
			Intent i = new Intent(this, VibrometerSetupAct.class);
			startActivityForResult(i, 0);
			break;
		case R.id.vibro_help:

			final Dialog dialog = new Dialog(this,R.style.hidetitle);

			dialog.setContentView(R.layout.vibrometer_help);

			TextView tvh = (TextView) dialog.findViewById(R.id.texth);
			// Makes links in the help HTML clickable.
			tvh.setMovementMethod(LinkMovementMethod.getInstance());

			Button button = (Button) dialog.findViewById(R.id.button1);

			// if button is clicked, close the custom dialog
			button.setOnClickListener(new Button.OnClickListener() {
			    @Override
				public void onClick(View v) {
			        dialog.dismiss();
			    }
			});
			
			tvh.setTypeface(
					Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf"),
					Typeface.BOLD);
			tvh.setText(Html.fromHtml(getString(R.string.vibro_html)));
			
			dialog.show();

			break;
		}

		return false;
	}

	/**
	 * Stops the flicker thread.
	 */
	@Override
	public void onPause() {
		// Clearing running ends FlickerThread's loop after its current sleep; the sensor stays
		// registered until onStop.
		adController.pauseAd();
		super.onPause();
		running = false;
		Log.i(TAG, "onPause");
	}

	/**
	 * onRestart does nothing except log the fact.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart");
	}

	/**
	 * Reads the preferences, starts the flicker thread and then the
	 * Accelerometer.
	 */
	@Override
	public void onResume() {
		adController.resumeAd();
		super.onResume();

		// Get preferences
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);

		keepScreenOn = settings.getBoolean("pref_vibrometer_keep_screen_on",
				true);
		autoScale = settings.getBoolean("pref_vibrometer_auto_scale", true);
		// The sensitivity preference is stored as a string and parsed here, default "5".
		sensitivity = Integer.parseInt(settings.getString(
				"pref_vibrometer_sensor_sensitivity", "5"));

		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		graphView.setAutoScale(autoScale);
		// A fresh zeroed window means the first averages are pulled toward zero, e.g. with
		// sensitivity 5 a first z reading of 9.8 averages to 1.96.
		valueHistory = new float[3][sensitivity];

		running = true;

		// A new thread is started on every resume, since onPause ends the previous one.
		new FlickerThread().start();

		// Fastest delivery rate, so onSensorChanged runs far more often than the 15 ms handler
		// tick.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);

		Log.i(TAG, "onResume");
	}

	/**
	 * Handles the callback when the sensor has a new value: smooths the
	 * accelerometer values and updates the vibration level.
	 */
	public void onSensorChanged(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float ax = sensorEvent.values[0];
			float ay = sensorEvent.values[1];
			float az = sensorEvent.values[2];
			// Copies the window so it can be shifted left by one, dropping the oldest sample.
			float[][] newHist = new float[3][sensitivity];
			float[] newSums = new float[3];
			float[] newSmooth = new float[3];
			for (int i = 0; i < sensitivity; i++) {
				newHist[0][i] = valueHistory[0][i];
				newHist[1][i] = valueHistory[1][i];
				newHist[2][i] = valueHistory[2][i];
			}
			for (int i = 0; i < sensitivity - 1; i++) {
				valueHistory[0][i] = newHist[0][i + 1];
				valueHistory[1][i] = newHist[1][i + 1];
				valueHistory[2][i] = newHist[2][i + 1];
			}
			// The newest sample goes in the last slot.
			valueHistory[0][(sensitivity - 1)] = ax;
			valueHistory[1][(sensitivity - 1)] = ay;
			valueHistory[2][(sensitivity - 1)] = az;
			for (int i = 0; i < sensitivity; i++) {
				newSums[0] = newSums[0] + valueHistory[0][i];
				newSums[1] = newSums[1] + valueHistory[1][i];
				newSums[2] = newSums[2] + valueHistory[2][i];
			}
			// Each axis is the mean of the window.
			newSmooth[0] = (newSums[0] / sensitivity);
			newSmooth[1] = (newSums[1] / sensitivity);
			newSmooth[2] = (newSums[2] / sensitivity);
			smoothedAccel = newSmooth;
		}

		// The magnitude uses the raw values of this event whatever its sensor type.
		lastValues = sensorEvent.values;

		double magnitude = Math.sqrt(lastValues[0] * lastValues[0]
				+ lastValues[1] * lastValues[1] + lastValues[2] * lastValues[2]);

		// Sums the four magnitudes kept after the shift, indexes 0 to 3.
		float oldestMag = 0;
		for (int i = 0; i < magnitudeWindow - 1; i++) {
			magnitudeHistory[i] = magnitudeHistory[i + 1];
			oldestMag += magnitudeHistory[i];
		}

		magnitudeHistory[magnitudeWindow - 1] = (float) magnitude;

		/*
		 * Calculate vibration level from the 4th power of the deviation of the
		 * magnitude from its moving average
		 */
		double level = Math.log10(Math.pow(magnitude
				- (magnitudeHistory[magnitudeWindow - 1] + oldestMag) / magnitudeWindow, 4) / .000001);
		vibrationLevel = (float) (level < 0 ? 0 : level);

		// Each unit band from 1 up to 12 maps to ten times its lower bound, and 12 or more maps to
		// 120; nothing changes while liveUpdates is off.
		if (liveUpdates && vibrationLevel >= 1 && vibrationLevel < 2) {
			updateLevel(10);
			Log.i(TAG, "level 1");
		} else if (liveUpdates && vibrationLevel >= 2 && vibrationLevel < 3) {
			updateLevel(20);
			Log.i(TAG, "level 2");
		} else if (liveUpdates && vibrationLevel >= 3 && vibrationLevel < 4) {
			updateLevel(30);
			Log.i(TAG, "level 3");
		} else if (liveUpdates && vibrationLevel >= 4 && vibrationLevel < 5) {
			updateLevel(40);
			Log.i(TAG, "level 4");
		} else if (liveUpdates && vibrationLevel >= 5 && vibrationLevel < 6) {
			updateLevel(50);
			Log.i(TAG, "level 5");
		} else if (liveUpdates && vibrationLevel >= 6 && vibrationLevel < 7) {
			updateLevel(60);
			Log.i(TAG, "level 6");
		} else if (liveUpdates && vibrationLevel >= 7 && vibrationLevel < 8) {
			updateLevel(70);
			Log.i(TAG, "level 7");
		} else if (liveUpdates && vibrationLevel >= 8 && vibrationLevel < 9) {
			updateLevel(80);
			Log.i(TAG, "level 9");
		} else if (liveUpdates && vibrationLevel >= 9 && vibrationLevel < 10) {
			updateLevel(90);
			Log.i(TAG, "level 10");
		} else if (liveUpdates && vibrationLevel >= 10 && vibrationLevel < 11) {
			updateLevel(100);
			Log.i(TAG, "level 11");
		} else if (liveUpdates && vibrationLevel >= 11 && vibrationLevel < 12) {
			updateLevel(110);
			Log.i(TAG, "level 12");
		} else if (liveUpdates && vibrationLevel >= 12) {
			updateLevel(120);
			Log.i(TAG, "level 12");
		}

		// Below 1 shows the lowest label.
		if (liveUpdates && vibrationLevel < 1) {
			updateLevel(0);
		}

	}

	/**
	 * Level 0 to 120 becomes label index 0 to 12, with 6 and 7 shown as 5. A change is applied
	 * only if it differs from the current index and at least 2000 ms have passed since the last
	 * change. Otherwise it is dropped, not queued, and later events retry.
	 */
	private void updateLevel(double newLevelValue) {
		int l = (int) (newLevelValue / 10);
		if (l==6||l==7)
		{
		l=5;
		}// levels 6 and 7 show the label of level 5

		long time = System.currentTimeMillis();
		if (!(l == currentLevel)) {
			long timeElapsed = time - lastChangeTime;
			if (timeElapsed >= 2000) // Wait two seconds before updating label
										// again.
			{
				// Rising levels slide in from the top and falling ones from the bottom; e.g. index
				// 2 to 4 uses slideInTopAnim.
				if (l > currentLevel) {
					levelSwitcher.setInAnimation(slideInTopAnim);
					levelSwitcher.setOutAnimation(slideOutBottomAnim);
				} else {
					levelSwitcher.setInAnimation(slideInBottomAnim);
					levelSwitcher.setOutAnimation(slideOutTopAnim);
				}
				currentLevel = l;
				levelSwitcher.setText(levelLabels[l]);
				lastChangeTime = time;
			}
		}
	}

	public void Share(View v) {
		// Sends a plain-text share with a subject and the body followed by the package name
		// string, through a chooser.
		Intent Sharerate = new Intent(android.content.Intent.ACTION_SEND);
		Sharerate.setType("text/plain");
		Sharerate.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.subject));

		Sharerate
				.putExtra(
						android.content.Intent.EXTRA_TEXT,
						getString(R.string.body)
								+ getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(Sharerate,
				getString(R.string.share_via)));
	}

	/**
	 * onStart does nothing except log the fact.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	/**
	 * Stops listening to the accelerometer on stop.
	 */
	@Override
	public void onStop() {
		super.onStop();
		sensorManager.unregisterListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		Log.i(TAG, "onStop");
	}

	/**
	 * Handles touches on the screen, updates touch position variables.
	 */
	public boolean onTouchEvent(MotionEvent me) {
		// Activity.onTouchEvent gets touches that child views did not consume; outside hold they
		// are ignored but still reported as handled.
		float newT_x = me.getX();
		float newT_y = me.getY();
		if (holding) {
			// Converts the screen x into the graph's coordinates using the measured height and
			// graphOffsetX.
			graphView.touchX = (int) newT_x - graphView.getMeasuredHeight() + graphView.graphOffsetX;
			graphView.touchY = (int) newT_y;
			graphView.invalidate();
			int graphPositionX = graphView.getGraphPositionX();
			// Index 0 and indexes past the stored samples are skipped, so only existing samples
			// are shown.
			if (graphPositionX > 0 && graphPositionX < graphView.x.size()) {
				showAccelValues(graphView.x.get(graphPositionX),
						graphView.y.get(graphPositionX),
						graphView.z.get(graphPositionX));
			}
		}
		return true;
	}

	/**
	 * Flicker thread
	 */
	final class FlickerThread extends Thread {
		/**
		 * Sends an empty message about every 15 ms until running is cleared; an interrupted sleep
		 * is ignored and the loop continues.
		 */
		@Override
		public final void run() {
			Log.i(TAG, "FlickerThread is run()");
			while (running) {
				try {
					Thread.sleep(15);
				} catch (InterruptedException ie) {
				}
				flickerHandler.sendMessage(flickerHandler.obtainMessage());
			} // end while
		} // end run
	}

}
