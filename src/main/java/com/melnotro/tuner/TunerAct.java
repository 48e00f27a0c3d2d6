/*
 * Runs the tuner screen. onCreate sets up window styling, the banner ad and the start button, and
 * the button toggles a background pitch-detector thread. Detector results and errors come back
 * through UiCallback, which posts them to a Handler created on the UI thread, so tunerView and
 * dialogs are touched only there. onResume reads the reference pitch and keep-screen-on
 * preferences and pushes the pitch to tunerView. onStop stops a running detector through the same
 * toggle.
 */
package com.melnotro.tuner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.AndroidTuner.PitchDetector;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.views.TunerView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class TunerAct extends Activity {

	private BannerAdController adController;
	private final String tag = TunerAct.class.getSimpleName();
	/**
	 * Replaced with a new instance each time detection starts.
	 */
	public UiCallback pitchCallback;
	/**
	 * Reference frequency in Hz from preferences; 440 when unset.
	 */
	private double pitch;
	private RelativeLayout mainLayout;
	TunerView tunerView;

	private Button startButton;

	public PitchDetector detector;
	public Thread detectorThread;
	/**
	 * True from a start until the next toggle; onStop reads it to decide whether to stop.
	 */
	private boolean running;
	private int screenWidth;

	private boolean keepScreenOn;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Asks for portrait orientation again on each configuration change delivered to this
		// activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the overlay lets content draw
		// under the transparent action bar.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));

		// setStatusBarColor exists from API 21, and translucent status is cleared so the color
		// shows.
		if (Build.VERSION.SDK_INT >= 21) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Window window = this.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_lite));
		}
		setContentView(R.layout.tuner_act);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.bottom_layout, AdSize.BANNER);
		instantcoffee.a.a(this, "YOUR_INSTANTCOFFEE_APP_ID");
		Drizzle.start(getApplicationContext());

		mainLayout = (RelativeLayout) findViewById(R.id.tuner_act_rl_main);
		tunerView = (TunerView) findViewById(R.id.tuner_act_view);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		startButton = (Button) findViewById(R.id.tuner_act_btn_start);
		startButton.setText(R.string.tuner_act_btn_start);
		
		
		
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toggleDetection();

			}

		});

		
	}

	
	private void toggleDetection() {

		// Stopping only interrupts detectorThread and does not wait for it to end.
		if (running) {

			detectorThread.interrupt();
			startButton.setText(R.string.tuner_act_btn_start);
			startButton.setTextColor(getResources().getColor(R.color.accent_yellow));
			running = false;
		} else {

			try {
				// Every start builds a fresh callback, detector and thread, because a Thread
				// cannot be started twice. new Handler() binds to the calling thread's looper,
				// which is the UI thread for a click or onStop.
				pitchCallback = new UiCallback(this, new Handler());
				detector = new PitchDetector(pitchCallback);
				detectorThread = new Thread(detector);
				detectorThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			


			startButton.setText(R.string.tuner_act_btn_stop);
			startButton.setTextColor(getResources().getColor(R.color.tune_red));
			running = true;
		}

	}

	
	
	
	/**
	 * Public with a single View parameter, the signature an android:onClick handler uses; sends
	 * the subject, and the body followed by app_pkg_name, through a chooser.
	 */
	public void Share(View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = getString(R.string.app_pkg_name);
		String subject = this.getString(R.string.subject);
		String body = this.getString(R.string.body);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, body + shareBody);
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.share_via)));
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tuner_menu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The banner is paused and resumed with the activity and destroyed in onDestroy.
		adController.pauseAd();

		super.onPause();

	}

	@Override
	public void onResume() {
		adController.resumeAd();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		keepScreenOn = prefs.getBoolean("pref_tuner_keep_screen_on", true);
		// Pitch is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException.
		pitch = Double.parseDouble(prefs.getString("pref_tuner_pitch", "440"));

		if (keepScreenOn) {

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Pushed on every resume, so a change made in the setup screen shows once it returns here.
		tunerView.setPitch(pitch);
		super.onResume();
	}

	/**
	 * Receives pitch detector callbacks and forwards them to the UI thread.
	 */
	public final class UiCallback implements PitchDetector.ResultListener {
		private Handler handler;
		TunerAct activity;

		public UiCallback(TunerAct act, Handler hand) {
			activity = act;
			handler = hand;
		}

		public final void onFrequency(PitchDetector.FrequencyResult result) {
			// Posting moves the tunerView update onto the handler's thread instead of the
			// caller's.
			handler.post(new FrequencyUpdateTask(result));
		}

		@Override
		public final void onError(String error) {
			handler.post(new ErrorDialogTask(error));
		}

		final class FrequencyUpdateTask implements Runnable {
			private final PitchDetector.FrequencyResult result;

			FrequencyUpdateTask(PitchDetector.FrequencyResult result) {
				this.result = result;

			}

			@Override
			public final void run() {
				activity.tunerView.setFreqResult(result);
			}
		}

		final class ErrorDialogTask implements Runnable {
			private final String message;

			ErrorDialogTask(String message) {
				this.message = message;
			}

			@Override
			public final void run() {
				// The later setTitle call wins, so the dialog title reads tuner_Error.
				new AlertDialog.Builder(activity).setTitle(
						getString(R.string.tuner_AndroidError)).setMessage(
						message).setTitle(getString(R.string.tuner_Error))
						.setPositiveButton(getString(R.string.OK), null)
						.show();
			}
		}
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
		// Leaves the button reading start and running false when the activity comes back.
		if (running) {
			toggleDetection();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tuner_help:
			// The help dialog uses the cr layout and is dismissed by its own button.
			final Dialog d = new Dialog(this, R.style.hidetitle);
			d.setContentView(R.layout.cr);

			TextView tt = (TextView) d.findViewById(R.id.texth);

			Button ok = (Button) d.findViewById(R.id.button1);

			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					d.dismiss();

				}

			});

			// LinkMovementMethod makes links in the HTML text clickable.
			tt.setMovementMethod(LinkMovementMethod.getInstance());
			Typeface myfont = Typeface.createFromAsset(getAssets(),
					"Roboto-Thin.ttf");
			tt.setTypeface(myfont, Typeface.BOLD);
			tt.setText(Html.fromHtml(getString(R.string.tuner_html)));

			d.show();
			break;
		case R.id.tuner_setup:
			Intent i = new Intent(this, TunerSetupAct.class);
			// Preference changes made there are picked up by onResume when this activity returns
			// to the front.
			startActivityForResult(i, 0);

			break;

		default:
			break;
		}
		return false;
	}
}
