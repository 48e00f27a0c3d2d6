/*
 * Reads the magnetic field sensor, hands each reading to both gauge views and, when the metal view
 * reports a change at or above the threshold percent, starts a beep thread and a vibration thread.
 * The flags playing and vibrating are set on the main thread before a thread starts and cleared by
 * that thread's handler message, so at most one beep and one vibration run at a time. Settings and
 * the sensor registration are renewed in every onResume and the listener is dropped in onPause.
 */
package com.melnotro.magdetector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.kaiboyule.c11120001.R;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.views.MagDetectorView;
import com.melnotro.views.MetalDetectorView;
import com.selrotor.Drizzle;

import java.io.IOException;

/**
 * Magnetic-field (metal) detector: shows |B| in µT on a gauge and the change from a reference
 * field; past the threshold (percent change) it beeps (BeepThread) and vibrates
 * (VibrateThread). Handler message 98 ends a beep, 99 a vibration.
 */
public class MagDetectorAct extends Activity implements SensorEventListener {

	/** How long the beep of BeepThread sounds, in ms. */
	static int sleepDelay = 300;

	/**
	 * Created in onCreate, released and set to null in onDestroy; onSensorChanged checks it for
	 * null before starting a beep.
	 */
	MediaPlayer player;
	Vibrator vibrator;
	/**
	 * Bound to the main looper, so the flags are cleared on the same thread that reads and sets
	 * them in onSensorChanged.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 98) {
				playing = false;
			} else if (msg.what == 99) {
				vibrating = false;
			}
		}
	};

	/**
	 * True from the start of a BeepThread until its message 98 is handled; while true no new beep
	 * starts.
	 */
	boolean playing;
	boolean vibrating;
	/**
	 * True at creation and after the calibrate button, so the next reading becomes the reference
	 * for both views.
	 */
	private boolean calibrate = true;
	private boolean sound;
	private boolean vibrate;
	/**
	 * Percent change that starts sound and vibration, read as a string preference in onResume with
	 * "20" as default.
	 */
	private float threshold;

	private SensorManager sensorManager;
	private MagDetectorView magView;
	private MetalDetectorView metalView;
	private BannerAdController adController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature has to be requested before setContentView; it lets the layout draw
		// under the transparent action bar set on the next line.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		setContentView(R.layout.mag_detector_act);
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.mag_detector_act_ll_ad, AdSize.BANNER);
		Drizzle.start(getApplicationContext());

		magView = findViewById(R.id.mag_detector_view);
		metalView = findViewById(R.id.metal_detector_view);
		magView.setTheme("dark");
		metalView.setTheme("dark");
		findViewById(R.id.mag_detector_act_btn_calibrate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				calibrate = true;
			}
		});

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// MediaPlayer.create returns an already prepared player, or null if it fails, which is why
		// player is checked for null later.
		player = MediaPlayer.create(this, R.raw.mag_detector_beep);
	}

	@Override
	protected void onResume() {
		adController.resumeAd();
		super.onResume();
		// Reading the preferences on each resume lets values changed on the setup screen take
		// effect when the user comes back.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("pref_magdetector_keep_screen_on", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		sound = prefs.getBoolean("pref_magdetector_sound", true);
		vibrate = prefs.getBoolean("pref_magdetector_vibrate", true);
		threshold = Float.parseFloat(prefs.getString("pref_magdetector_threshold", "20"));
		int scale = Integer.parseInt(prefs.getString("pref_magdetector_scale", "10"));
		magView.setMgFieldTesterScale(scale);
		metalView.setMgFieldTesterScale(scale);

		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Without a magnetometer only a toast is shown and no readings arrive, so the gauges are
		// never updated.
		if (sensor == null) {
			Toast.makeText(this, R.string.mag_detector_sensor_missing, Toast.LENGTH_LONG).show();
		} else {
			// SENSOR_DELAY_GAME gives frequent readings; onPause unregisters the listener so the
			// sensor is not read while the screen is hidden.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onPause() {
		adController.pauseAd();
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) {
			return;
		}
		if (calibrate) {
			calibrate = false;
			// Each view gets its own copy of the values, since the event's array may be reused by
			// the framework for later events.
			magView.setScaleFactor(event.values.clone());
			metalView.setScaleFactor(event.values.clone());
		}
		magView.setSensorValue(event.values.clone());
		metalView.setSensorValue(event.values.clone());
		magView.invalidate();
		metalView.invalidate();

		// Only the metal view's percent decides the alarm; the mag view is just redrawn.
		float percent = metalView.getPrecentOfMetalDetector();
		if (percent >= threshold) {
			if (sound && !playing && player != null) {
				playing = true;
				// A bigger change gives a shorter beep: 500 ms at the threshold, down to 100 ms.
				sleepDelay = Math.max(100, 500 - (int) (percent - threshold) * 4);
				// BeepThread reads sleepDelay right after starting the player, so it uses the
				// value just set.
				new BeepThread(this).start();
			}
			if (vibrate && !vibrating) {
				vibrating = true;
				new VibrateThread(this).start();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mag_detector_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mag_detector_setup:
			startActivity(new Intent(this, MagDetectorSetupAct.class));
			return true;
		case R.id.mag_detector_help:
			// The help text is HTML from a string resource, rendered with Html.fromHtml.
			Dialog dialog = new Dialog(this, R.style.hidetitle);
			dialog.setContentView(R.layout.help);
			((TextView) dialog.findViewById(R.id.texth)).setText(Html.fromHtml(getString(R.string.mag_detector_html)));
			dialog.findViewById(R.id.button1).setOnClickListener(new DismissClick(this, dialog));
			dialog.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Plays the sound once for sleepDelay ms, then readies the player for its next start.
	 */
	static class BeepThread extends Thread {
		final MagDetectorAct activity;

		BeepThread(MagDetectorAct act) {
			super();
			this.activity = act;
		}

		@Override
		public void run() {
			try {
				// Each step catches its own exceptions, so a failed start does not skip the stop
				// and prepare that follow.
				activity.player.start();
			} catch (IllegalStateException e) {
			}

			try {
				// After stop() the player must be prepared again before start() can be called.
				Thread.sleep(MagDetectorAct.sleepDelay);
				try {
					activity.player.stop();
				} catch (IllegalStateException e) {
				}
				try {
					// prepare() blocks this worker thread until the player can be started again.
					activity.player.prepare();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
			} catch (InterruptedException e) {
			}

			// Message 98 is sent whether or not playback or the sleep failed.
			Message msg = new Message();
			msg.what = 98;
			activity.handler.sendMessage(msg);
		}
	}

	/**
	 * Vibrates for one second, and only then notifies the handler.
	 */
	static class VibrateThread extends Thread {
		final MagDetectorAct activity;

		VibrateThread(MagDetectorAct act) {
			super();
			this.activity = act;
		}

		@Override
		public void run() {
			try {
				activity.vibrator.vibrate(1000);
				// The sleep matches the vibration length, so message 99 arrives after the vibration
				// ends.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			Message msg = new Message();
			msg.what = 99;
			activity.handler.sendMessage(msg);
		}
	}

	/**
	 * Click listener that closes the dialog it was created with.
	 */
	static class DismissClick implements View.OnClickListener {
		final MagDetectorAct activity;
		final Dialog dialog;

		DismissClick(MagDetectorAct act, Dialog dialog) {
			super();
			this.activity = act;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Closes the help dialog opened from the options menu.
			this.dialog.dismiss();
		}

	}
}
