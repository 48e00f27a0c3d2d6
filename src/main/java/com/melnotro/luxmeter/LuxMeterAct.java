/*
 * Shows the live ambient light level from the device's light sensor in lux or foot-candles, with a
 * running minimum, maximum and midpoint. onCreate restores the saved unit, draws the starting
 * display and registers sensorListener. Each light event stores its reading in currentValue and
 * calls updateValues, which folds it into minValue and maxValue and redraws every label in the
 * chosen unit. The stop button freezes the display by making the listener drop events, reset
 * clears the figures and re-registers the listener, and the radio buttons switch and save the
 * unit. onPause and onResume detach and reattach the listener.
 */
package com.melnotro.luxmeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import instantcoffee.Analytics;

public class LuxMeterAct extends Activity {

	// luxmeter shared prefs
	static String PREFS_NAME = "LIGHT_METER_PREFS";
	/**
	 * Holds the lx and fc radio buttons; the checked one is restored from preferences in onCreate.
	 */
	RadioGroup toggleGroup;
	/**
	 * Set only by registerSensor; onPause and onResume use it without a null check, relying on
	 * onCreate having run first.
	 */
	SensorManager sensorManager;
	Typeface thinTypeface, lightTypeface;
	
	// if the stop button is pressed
	boolean stopped = false;
	
	// ambient light readings
	float minValue = 0;
	/**
	 * minValue, maxValue and currentValue are always kept in lux; foot-candles are computed only
	 * when the labels are drawn.
	 */
	float maxValue = 0;
	float currentValue = 0;
	
	// what unit we're using
	boolean useLux = true;
	
	private BannerAdController adController;

	/**
	 * Called when the activity is first created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature must come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#499ec5"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		
		// setStatusBarColor exists only from API 21, and the status bar background is drawn only
		// with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.lux_deep));
	    }
		
		setContentView(R.layout.luxmeter_act);
		toggleGroup = (RadioGroup) findViewById(R.id.toggle);
		
		// set typeface
		thinTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		lightTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
		Button buttonStop = (Button) findViewById(R.id.buttonStop);
		Button buttonReset = (Button) findViewById(R.id.buttonReset);
		buttonStop.setTypeface(lightTypeface);
		buttonReset.setTypeface(lightTypeface);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int densityDpi = metrics.densityDpi;
		
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, getResources().getDisplayMetrics());
		// Converts the pixel width to dp with integer division, e.g. 1080 px at 480 dpi gives
		// 1080*160/480 = 360 dp.
		int widthDp = widthPixels * 160 / densityDpi;
		
		// The combined test passes only below 360 dp, so 1080 px at 480 dpi (360 dp) keeps the
		// layout, while 480 px at 240 dpi (320 dp) gets the tighter margins.
		if (widthDp < 800 && widthDp < 600 && widthDp < 400 && widthDp < 360) {
			
			// Leaves a 5 px gap between the two buttons; applyMargins always sets a 40 px top
			// margin.
			applyMargins(buttonStop, 0, 5);
			applyMargins(buttonReset, 5, 0);
			buttonReset.setPadding(0, 0, 0, 16);
			buttonStop.setPadding(0, 0, 0, 16);
			
		}
		
		// get shared prefs
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		// set the unit (default to lx)
		String unit = settings.getString("unit", null);
		// With no saved unit, the screen starts in lux.
		if (unit == null) {
			unit = "lx";
		}
		
		// Any stored value other than "lx" selects foot-candles.
		if (unit.equals("lx")) {
			useLux = true;
			toggleGroup.check(R.id.radioButtonLx);
		} else {
			useLux = false;
			toggleGroup.check(R.id.radioButtonFc);
		}
		
		// Must follow the useLux assignment, since both calls read it to place units and format
		// values.
		updateUnitLabels();
		updateValues();
		// The 0 shown before any reading is no reading: the first sensor value sets the minimum.
		firstReading = true;
		
		// start sensor
		registerSensor();
		
		// ads
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.bottom_layout, AdSize.BANNER);
		
		Analytics.init(this, "0000000000000000000000");
		
		Drizzle.start(getApplicationContext());
		
	}
	
	/**
	 * Changes only views whose layout params support margins, in raw pixels, with the bottom
	 * margin forced to 0.
	 */
	private static void applyMargins(View v, int l, int r) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, 40, r, 0);
            v.requestLayout();
        }
    }
	

	// save the preferred unit
	private void saveUnit(String unit) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);	
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("unit", unit);
		// commit writes synchronously, so the unit is on disk before it is read in a later
		// onCreate.
		editor.commit();
	}
	
	// change the location of the unit labels depending on which unit is being used
	private void updateUnitLabels() {
		TextView bigUnit = (TextView) findViewById(R.id.textViewUnitBig);
		TextView smallUnit = (TextView) findViewById(R.id.textViewUnitSmall);
		
		RadioButton lxRadio = (RadioButton) findViewById(R.id.radioButtonLx);
		RadioButton fcRadio = (RadioButton) findViewById(R.id.radioButtonFc);
		
		lxRadio.setTypeface(lightTypeface);
		fcRadio.setTypeface(lightTypeface);
		
		// The big label shows the chosen unit and the small label the other one.
		if (useLux) {
			bigUnit.setText("lx");
			smallUnit.setText("fc");
		} else {
			bigUnit.setText("fc");
			smallUnit.setText("lx");
		}
	}

	// get the light sensor to give readings
	private void registerSensor() {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		
		// maybe the phone can't measure light levels...
		if (lightSensor == null){
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_lite_sensor), duration);
			toast.show();
		} else {
			sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void Share(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)+getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(intent, getString(R.string.share_via)));	
	}

	/* sensor listener */
	boolean firstReading = true;
	/**
	 * Registered without a Handler, so events arrive on the main thread and updateValues can touch
	 * views directly.
	 */
	SensorEventListener sensorListener = new SensorEventListener() {
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		
		public void onSensorChanged(SensorEvent event) {
			// Guards against events from any sensor other than the light sensor.
			if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
				// get current light level from the sensor
				float currentValue = event.values[0];  
				// While stopped, readings are discarded rather than queued, so minimum and maximum
				// do not track light during the pause.
				if (!stopped) {					
					// The local currentValue shadows the field, so the outer instance is named
					// explicitly to store it.
					LuxMeterAct.this.currentValue = currentValue;
					updateValues();
				}
			}
		}
	};

	/* update the display */
	final void updateValues() {
		
		TextView valueBig = (TextView) findViewById(R.id.textViewValueBig);
		TextView valueSmall = (TextView) findViewById(R.id.textViewValueSmall);
		TextView unitSmall = (TextView) findViewById(R.id.textViewUnitSmall);
		TextView valueAvg = (TextView) findViewById(R.id.textViewValueAvg);
		TextView valueMin = (TextView) findViewById(R.id.textViewValueMin);
		TextView valueMax = (TextView) findViewById(R.id.textViewValueMax);
		
		findViewById(R.id.radioButtonLx);
		findViewById(R.id.radioButtonFc);
		
		valueBig.setTypeface(thinTypeface);
		valueSmall.setTypeface(thinTypeface);
		valueAvg.setTypeface(thinTypeface);
		valueMin.setTypeface(thinTypeface);
		valueMax.setTypeface(thinTypeface);
		unitSmall.setTypeface(thinTypeface);
		
		// firstReading makes the first value after start or reset the minimum even when it is
		// above 0.
		if (firstReading || currentValue < minValue) {
			minValue = currentValue;
			firstReading = false;
		}
		
		// maxValue starts at 0, so the first reading above 0 becomes the maximum.
		if (currentValue > maxValue) {
			maxValue = currentValue;
		}
		
		// measure in lux
		if (useLux) {
			valueBig.setText(String.format("%.0f", currentValue));
			// One lux is 0.09290304 foot-candles (the square metres in a square foot), so 1000 lx
			// shows 92.90 fc.
			valueSmall.setText(String.format("%.2f", currentValue * 0.09290304));
			
			// The average is the midpoint of minimum and maximum, not a mean of readings: min 100
			// and max 300 give 200 lx.
			valueAvg.setText(getResources().getString(R.string.average)+"  " + String.format("%.0f", (minValue + maxValue)/2) + " lx");
			valueMin.setText(getResources().getString(R.string.minimum)+"  "   + String.format("%.0f", minValue) + " lx");
			valueMax.setText(getResources().getString(R.string.maximum)+"  "  + String.format("%.0f", maxValue) + " lx");
		
		// measure in fc
		} else {
			// Foot-candle values get two decimals because they are about eleven times smaller than
			// lux values.
			valueBig.setText(String.format("%.2f", currentValue * 0.09290304));
			valueSmall.setText(String.format("%.0f", currentValue));
			
			valueAvg.setText(getResources().getString(R.string.average)+"  " + String.format("%.2f", ((minValue + maxValue)/2) * 0.09290304) + " fc");
			valueMin.setText(getResources().getString(R.string.minimum)+"  "   + String.format("%.2f", minValue * 0.09290304) + " fc");
			valueMax.setText(getResources().getString(R.string.maximum)+"  "  + String.format("%.2f", maxValue * 0.09290304) + " fc");
		}
	}

	/* button listeners */
	public void radioButtonLxAction(View v) {
		// Saves before redrawing so the choice survives a restart; updateValues re-renders the
		// stored lux figures in the new unit.
		useLux = true;
		saveUnit("lx");
		updateUnitLabels();
		updateValues();
	}
	
	public void radioButtonFcAction(View v) {
		useLux = false;
		saveUnit("fc");
		updateUnitLabels();
		updateValues();
	}

	/**
	 * Clears the figures without redrawing, so the old numbers stay visible until the next sensor
	 * event.
	 */
	public void buttonResetAction(View v) {
		firstReading = true;
		maxValue = 0;
		minValue = 0;
		currentValue = 0;
		
		// Unregistering first keeps registerSensor from adding a second registration of the same
		// listener.
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
		
		registerSensor();
		
		// vibrate phone
		Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 ms as press feedback.
		v2.vibrate(100);
	}

	public void buttonStopAction(View v) {
		// Each press flips the state; the label then names the action the next press will perform.
		stopped = !stopped;
		
		Button stopButton = (Button) findViewById(R.id.buttonStop);
		if (stopped) {
			stopButton.setText(getResources().getString(R.string.tuner_act_btn_start));
		} else {
			stopButton.setText(getResources().getString(R.string.tuner_act_btn_stop));
		}
		
		Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v2.vibrate(100);
	}

	/* menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater =getMenuInflater();
		inflater.inflate(R.menu.lux_menu, menu);
		return true;

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  // Handle item selection
		  switch (item.getItemId()) {
		  case R.id.lux_help:
		    // Builds the help dialog each time the item is chosen; its button only dismisses it,
		    // and links in the help text are clickable.
		    final Dialog dialog = new Dialog(LuxMeterAct.this,R.style.hidetitle);
			dialog.setContentView(R.layout.help);
			TextView textHelp = (TextView) dialog.findViewById(R.id.texth);
			textHelp.setMovementMethod(LinkMovementMethod.getInstance());
			textHelp.setTypeface(lightTypeface);
			Button btnPause = (Button) dialog.findViewById(R.id.button1);
			btnPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			textHelp.setText(getString(R.string.lux_help));
			dialog.show();
		    break;
		  }
		  // Returns false for every item, including the handled help item.
		  return false;
		}
	

	@Override
	protected void onPause() {
	    adController.pauseAd();
		// Stops readings while the activity is in the background.
		sensorManager.unregisterListener(sensorListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
        adController.resumeAd();
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (lightSensor != null) {
			// onCreate has already registered the listener before the first onResume, so
			// unregistering first avoids a duplicate registration.
			sensorManager.unregisterListener(sensorListener);
			sensorManager.registerListener(sensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}
}
