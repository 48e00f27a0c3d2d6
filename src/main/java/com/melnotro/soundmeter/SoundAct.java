/*
 * A sound-level screen: onResume starts a MediaRecorder and posts sampleTask, which every 300 ms
 * reads the peak microphone amplitude, turns it into a rough decibel value and smooths it. It then
 * shows that value with and without the user's calibration offset, plus a text label for its
 * ten-decibel band. onStop cancels sampling and releases the recorder, and the resumed flag lets
 * the next onResume start both again. A slide-up calibration panel, opened from the options menu,
 * edits the calibration field live through a number picker. OK stores the value under "calibr" in
 * the default shared preferences, while Cancel or Back restores the value held when the panel
 * opened.
 */
package com.melnotro.soundmeter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.views.SoundView;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

import java.io.IOException;

public class SoundAct extends Activity {
    private TextSwitcher switcher;
    private BannerAdController adController;        
    private TextView volumeLevel, settingsDb;
    private NumberPicker picker;
    /**
     * screenHeight is the off-screen y the calibration panel slides to. calibration is the live
     * offset in dB added to the shown level. savedCalibration holds the offset from when the panel
     * opened, so Cancel or Back can restore it.
     */
    private int screenHeight, calibration, savedCalibration;
    private View calibrate, calibrateWrapper, fade;
    private ObjectAnimator showCalibrate, hideCalibrate, fadeInCalibrate, fadeOutCalibrate, fadeIn, fadeOut;
    private Animation slideInBottom, slideInTop, slideOutBottom, slideOutTop;
    /**
     * Set once onResume has started recording and sampling, and cleared in onStop, so repeated
     * onResume calls without a stop do not post sampleTask twice.
     */
    private boolean resumed = false;
    /**
     * Created on the thread that builds the activity, so sampleTask runs on the UI thread and may
     * update views directly.
     */
    private Handler handler = new Handler();
    SoundView soundView;
    private SoundRecorder recorder;
    /**
     * Exponential moving average of the decibel estimate; it starts at 0, so readings ramp up over
     * the first samples.
     */
    private double smoothedLevel = 0.0;    
    private final int sampleIntervalMs = 500;
    private Handler logHandler = new Handler();    
	
	/**
	 * Does nothing while either slide runs, so rapid taps cannot start the show and hide animators
	 * together; otherwise the panel's visibility picks the direction.
	 */
	private void toggleCalibrate() {
		if (!(showCalibrate.isRunning() || hideCalibrate.isRunning())) {			
			if (calibrateWrapper.getVisibility() == View.VISIBLE) {
				hideCalibrate.start();
			} else {				
				showCalibrate.start();				
			}
	    }
	}
	
	public void Share (View v) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body) + getString(R.string.app_pkg_name));
		// The body string is followed by the package name and offered through a chooser of apps
		// that accept plain text.
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
	}
	@Override
	public void onBackPressed() {
		// Back while the panel is visible discards the edit and closes the panel instead of
		// leaving the activity.
		if (calibrateWrapper.getVisibility() == View.VISIBLE) {
			calibration = savedCalibration;
			toggleCalibrate();
		} else
			super.onBackPressed();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView; overlay mode lets the layout draw beneath
		// the action bar, which is then given a fully transparent background.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable( new ColorDrawable(Color.parseColor("#00000000")));		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Colour the status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_lite));
		}
						
		setContentView(R.layout.activity_sound_my);
		Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		volumeLevel = (TextView) findViewById(R.id.volumelevel);		
		volumeLevel.setTypeface(font);
		settingsDb = (TextView)findViewById(R.id.settingsdb);
		settingsDb.setTypeface(font);
		TextView db = (TextView)findViewById(R.id.db);
		db.setTypeface(font);
		picker = (NumberPicker) findViewById(R.id.picker);
		switcher = (TextSwitcher) findViewById(R.id.switcher);	
		MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
		adController = new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.sound_ad, AdSize.BANNER);
		instantcoffee.a.a(this, "YOUR_APP_KEY");
		Drizzle.start(getApplicationContext());

		// this animation is used to change the text in the switcher
		slideInTop = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
		slideInBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
		slideOutBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		// The factory builds the TextViews the switcher alternates between, so each gets the same
		// centred white 20sp style.
		switcher.setFactory(new ViewSwitcher.ViewFactory(){
			@Override
			public View makeView() {
				TextView textView = new TextView(SoundAct.this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(20);
				textView.setTextColor(Color.parseColor("#ffffff"));        
				return textView;
			}
		});                	    	

		// The 15 labels are indexed by band, which is the calibrated, smoothed reading divided by
		// ten, so index 3 is shown for readings from 30 to 39.
		labels[0]=getString(R.string.szero);
		labels[1]=getString(R.string.ten);
		labels[2]=getString(R.string.twenty);
		labels[3]=getString(R.string.thirty);
		labels[4]=getString(R.string.forty);
		labels[5]=getString(R.string.fifty);
		labels[6]=getString(R.string.sixty);
		labels[7]=getString(R.string.seventy);
		labels[8]=getString(R.string.eighty);
		labels[9]=getString(R.string.ninety);
		labels[10]=getString(R.string.hundred);
		labels[11]=getString(R.string.hundred_ten);
		labels[12]=getString(R.string.hundred_twenty);
		labels[13]=getString(R.string.hundred_thirty);
		labels[14]=getString(R.string.hundred_forty);
		switcher.setText(labels[0]);	

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// With no stored preference the offset starts at 0.
		calibration = prefs.getInt("calibr", 0);
		
        // Index i displays 30 - i, so index 0 shows "+ 30", index 30 shows "+ 0" and index 60
        // shows "- 30"; zero takes the plus sign.
        String[] valueSet = new String[61]; //for range -30..30
        for(int i=0; i<=60; i++){
            int number = 30-i;
            valueSet[i] = (number>=0? "+ " : "- ") + Integer.toString(Math.abs(number));
        }	        	
        
        picker.setMinValue(0);
        picker.setMaxValue(60);
        picker.setDisplayedValues( valueSet );    	                				
        picker.setOnClickListener(new NumberPicker.OnClickListener() {

			@Override
			public void onClick(View v) {				
				 Log.i("CALIBR","AAA calibr=" + calibration + " picker value =" + picker.getValue() + " OldValue=");
			}
			
		});
        // Inverse of the mapping in the value listener: a stored offset of 5 selects index 25,
        // which shows "+ 5".
        picker.setValue(30-calibration);
		Log.i("CALIBR","calibr=" + calibration + " picker value =" + picker.getValue() + " 30-calibr=" + (30-calibration));
		// Logs the same values again one second later.
		logHandler.postDelayed(new Runnable() {
			@Override
			public void run() {                	
				Log.i("CALIBR","calibr=" + calibration + " picker value =" + picker.getValue() + " 30-calibr=" + (30-calibration));
			}  	      
		}, 1000);				
					
		Button ok = ((Button)findViewById(R.id.ok));
		ok.setFocusable(true);
		ok.requestFocus();
		// OK goes through CalibrationSaver, which stores the offset and closes the panel.
		ok.setOnClickListener(new CalibrationSaver(prefs));
		((Button)findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restores the offset held when the panel opened, discarding picker changes.
				if (calibrateWrapper.getVisibility() == View.VISIBLE) {
					calibration = savedCalibration;
					toggleCalibrate();
				}
			}			
		});
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {			
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				// Updates the live offset on every change, so the main reading moves before OK is
				// pressed; index 40 gives -10.
				calibration = 30 - newValue;
				Log.i("CALIBR","calibr=" + calibration + " picker value =" + picker.getValue() + " OldValue=" + oldValue + " NewValue=" + newValue);
			}
		});
		
		recorder = new SoundRecorder();
		// For live updates
		soundView = (SoundView) findViewById(R.id.soundView);
		// The display height becomes the panel's hidden y position, just below the visible screen.
		Point size = new Point();
		Display display = getWindowManager().getDefaultDisplay();
		display.getSize(size);
		screenHeight = size.y;
		// Use view implementation to animate what amounts to a view property.
		calibrateWrapper = findViewById(R.id.calibrate_wrapper);
		calibrate = findViewById(R.id.calibrate);
		fade = findViewById(R.id.fade);
		fadeIn = ObjectAnimator.ofFloat(fade, "alpha", 0f, 1f);
		fadeIn.setDuration(500);
		fadeOut = ObjectAnimator.ofFloat(fade, "alpha", 1f, 0f);
		fadeOut.setDuration(500);		
		fadeInCalibrate = ObjectAnimator.ofFloat(calibrate, "alpha", 0f, 1f);
		fadeInCalibrate.setDuration(500);
		fadeInCalibrate.setInterpolator(new AccelerateInterpolator(5f));
		fadeOutCalibrate = ObjectAnimator.ofFloat(calibrate, "alpha", 1f, 0f);
		fadeOutCalibrate.setDuration(500);
		fadeOutCalibrate.setInterpolator(new DecelerateInterpolator(5f));
		// Hiding slides the wrapper from y 0 down to screenHeight, while its listener fades out
		// the panel and the backdrop alongside it.
		hideCalibrate = ObjectAnimator.ofFloat(calibrateWrapper, "y", 0f, screenHeight);
		hideCalibrate.setDuration(500);
		
		hideCalibrate.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animator) {					
				fadeOutCalibrate.start();
				fadeOut.start();
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override public void onAnimationEnd(Animator animator) {
				// Visibility is cleared only after the slide ends, so toggleCalibrate treats the
				// panel as visible throughout the hide.
				calibrateWrapper.setVisibility(View.GONE);
			}
			@Override public void onAnimationCancel(Animator animator) {
				// Cancelling the slide also cancels its paired fades, so they do not finish on
				// their own.
				fadeOutCalibrate.cancel();
				fadeOut.cancel();
			}
		});
		
		showCalibrate = ObjectAnimator.ofFloat(calibrateWrapper, "y", screenHeight, 0f);
		showCalibrate.setDuration(500);		
		showCalibrate.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animator) {	
				// Made visible at the start so the slide up from screenHeight can be seen.
				calibrateWrapper.setVisibility(View.VISIBLE);
				fadeInCalibrate.start();
				fadeIn.start();
			}
			@Override public void onAnimationRepeat(Animator animator) { }
			@Override public void onAnimationEnd(Animator animator) { }
			@Override public void onAnimationCancel(Animator animator) {
				fadeInCalibrate.cancel();
				fadeIn.cancel();
			}
		});
	}

	// Define and format the set of labels we use for noise levels.
	private String[] labels = new String[15];

    /**
     * Click handler for OK, holding the preferences from onCreate and writing the current
     * calibration field.
     */
    final class CalibrationSaver implements View.OnClickListener 
    {
        final SharedPreferences prefs;

        CalibrationSaver(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /**
         * commit writes synchronously, so the offset is stored before toggleCalibrate starts
         * hiding the panel.
         */
        @Override
        public void onClick(View view) {
            // Upon hitting the save button, mark the calibration to be saved.
			prefs.edit().putInt("calibr", calibration).commit();
        	// And return to the default sound view.
        	toggleCalibrate();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sound_my, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The help text is HTML from a string resource; LinkMovementMethod makes its links respond
		// to taps.
		if (id == R.id.sound_help) {
			final Dialog dialog = new Dialog(this, R.style.hidetitle);
			dialog.setContentView(R.layout.dialog);
			TextView showTxt = (TextView) dialog.findViewById(R.id.texth);
			showTxt.setMovementMethod(LinkMovementMethod.getInstance());
			((Button) dialog.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
			showTxt.setTypeface(font, Typeface.BOLD);
			showTxt.setText(Html.fromHtml(getString(R.string.soundm_html)));
			dialog.show();
			return true;
		}

		if (id == R.id.sound_calibrate) {
			// Remembers the current offset so Cancel or Back can undo changes made in the panel.
			savedCalibration = calibration;
			toggleCalibrate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}			

    @Override
    protected void onPause() {
    	adController.pauseAd();
		super.onPause();
    }

    /** Called when the activity comes to the foreground.
     * We start recording sound and sampling when that happens.
     */
    @Override
    public void onResume() {
    	// The ad resumes on every call, but recording and sampling start only while resumed is
    	// false.
    	adController.resumeAd();
		super.onResume();
        try {
        	if (resumed == false) {
    			resumed = true;
    			// Start the audio recording, and the sampling.
    			if (recorder != null) {
    				// A recorder is built only when none exists; onStop sets it to null, so each
    				// stop and resume pair gets a fresh one.
    				if (recorder.recorder == null) {
    					// Audio goes nowhere; only the amplitude is read.
    					recorder.recorder = new MediaRecorder();
    					recorder.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    					recorder.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
    					recorder.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    					recorder.recorder.setOutputFile("/dev/null");
    					if (!recorder.recording) {
    						try {
    							recorder.recorder.prepare();
    							recorder.recorder.start();
    							recorder.recording = true;
    						} catch (IOException e) {
    							e.printStackTrace();
    							recorder.recorder.release();
    							recorder.recorder = null;
    						}
    					} else {
    						try {
    							recorder.recording = false;
    							recorder.recorder.stop();
    							recorder.recorder.reset();
    							recorder.recorder.release();
    							recorder.recorder = null;
    						} catch (IllegalStateException e) {
    							e.printStackTrace();
    						}
    					}
    				}
    			}
    			// The first sample comes after 300 ms; sampleTask then reposts itself.
    			handler.postDelayed(sampleTask, 300);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

	// Samples the microphone level and updates the display every 300 ms.
	private Runnable sampleTask = new Runnable() {
		@Override
		public void run() {
			SoundAct sound = SoundAct.this;
			SoundRecorder soundRecorder = sound.recorder;
			// getMaxAmplitude returns the peak since the previous call, from 0 to 32767, so each
			// sample covers roughly the last interval.
			double amplitude = soundRecorder.recorder != null ? soundRecorder.recorder.getMaxAmplitude() : 0.0;
			// Maps full scale to 90: 32767 gives 90 + 20 log10(1) = 90, and 3277 gives about 70; a
			// zero reading gives 0 rather than negative infinity.
			double amplitudeDb = amplitude > 0 ? 90 + 20 * Math.log10(Math.abs(amplitude) / 32767.0) : 0;
			// The new sample gets weight 0.3: from 0 with a steady 70, the level goes 21, 35.7,
			// 46.0 and onward toward 70.
			sound.smoothedLevel = 0.7 * sound.smoothedLevel + 0.3 * amplitudeDb;
			// The main reading adds the calibration offset; settingsDb shows the same smoothed
			// value without it.
			sound.volumeLevel.setText(String.valueOf(Math.round(sound.smoothedLevel + sound.calibration)));
			sound.settingsDb.setText(String.valueOf(Math.round(sound.smoothedLevel )));
			sound.sampleCount++;
			sound.soundView.setSensorValue(amplitude);
			sound.soundView.invalidate();

			// The cast truncates toward zero: 45.8 gives band 4, and -15 gives -1, which is
			// clamped to 0 below.
			int currentLevel = (int) ((sound.smoothedLevel + sound.calibration) / 10);

			// Bands 6 and 7 are shown with the label at index 5.
			if (currentLevel == 6 || currentLevel == 7) {
				currentLevel = 5;
			}
			if (currentLevel < 0) {
				currentLevel = 0;
			}
			long currentTimeMillis = System.currentTimeMillis();
			// A new label appears at most once every 2000 ms; lastLevel starts at -1 and
			// lastChangeTime at 0, so the first sample always sets a label.
			if (currentLevel != sound.lastLevel && currentTimeMillis - sound.lastChangeTime >= 2000) {
				// Rising levels slide the new label in from the top, and falling ones slide it in
				// from the bottom.
				if (currentLevel > sound.lastLevel) {
					sound.switcher.setInAnimation(slideInTop);
					sound.switcher.setOutAnimation(slideOutBottom);
				} else {
					sound.switcher.setInAnimation(slideInBottom);
					sound.switcher.setOutAnimation(slideOutTop);
				}
				sound.lastLevel = currentLevel;
				sound.switcher.setText(labels[currentLevel]);
				sound.lastChangeTime = currentTimeMillis;
			}

			// Reposting keeps the 300 ms cycle going until onStop removes the callback.
			sound.handler.postDelayed(sampleTask, 300);
		}
	};

    @Override
	public void onStop() {
		super.onStop();
        Log.i("Noise", "==== Stop Noise Monitoring===");
        // The callback is removed first, so sampleTask does not read the recorder while it is
        // being released.
        handler.removeCallbacks(sampleTask);
        if (recorder.recorder != null) {
        	// A failing stop is only logged, so release and the state reset still run.
        	try {
        		recorder.recorder.stop();
        	} catch (RuntimeException e) {
        		e.printStackTrace();
        	}
        	recorder.recorder.release();
        	recorder.recorder = null;
        	recorder.recording = false;
        }
        // Lets the next onResume rebuild the recorder and restart sampling.
        resumed = false;
	}
	
	private int sampleCount;
	private int lastLevel = -1;
	private long lastChangeTime;
}
