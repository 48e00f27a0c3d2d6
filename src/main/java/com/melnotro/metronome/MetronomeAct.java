/*
 * Runs a metronome screen that plays an accent, beat or sub-beat sound on each tick and shows the
 * current beat number, the time signature, the BPM and a tempo name. Settings come from shared
 * preferences and resource arrays in onResume and are saved back in onStop. Buttons, seek bars,
 * spinners and a tap-tempo button change bpm, volume and meter, and each of those changes that can
 * affect timing recomputes beatIntervalMs. The start button launches a ClockThread that posts to
 * tickHandler once per interval, and tickHandler plays the sound and advances the beat counters on
 * the main thread. The stopped flag is what ends the clock loop, and the start button also starts
 * or stops BackgroundService.
 */
package com.melnotro.metronome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.melnotro.sound.VolumeController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;

public class MetronomeAct extends Activity {
	private boolean resumed = false;  // true if activity is resumed
	/**
	 * Volatile because ClockThread polls it from its own thread; setting it to true makes the
	 * running loop return.
	 */
	private volatile boolean stopped = false;  // true if "stop" phase flag is set

	private boolean playing = false;
	private boolean firstBeatAccent = false;
	private boolean tapping = false;
	private boolean tickRequested = false;
	private boolean keepScreenOn = false;

	private int bpm = 108;             // beats per minute

	private int denominator= 0;       // denominator of time signature
	private int numerator= 0;          // numerator of time signature
	private int subBeatCount = 0;      // count of sub beat

	private int volume                    = 80;  // volume (0 ... 100)
	private int accentSoundId             = 0;
	private int beatSoundId               = 0;
	private int subBeatSoundId            = 0;

	private int beatInMeasure = 0;
	/**
	 * Counts from 0 up to subBeatCount - 1 within one beat; tickHandler wraps it to 0 and then
	 * moves beatInMeasure on.
	 */
	private int subBeatIndex  = 0;     // index of beat. (ex: 0 @ one => 0 1 @ two => 0 1 2 3 @ four => 0 1 2 3 4 5 6 7)

	private int numeratorIndex = 0;    // index of spinner position.
	private int denominatorIndex = 0;  // index of spinner position.
	private int subBeatSpinnerIndex = 0;      // index of spinner position.

	/**
	 * Milliseconds between two ticks, where one tick is one sub-beat, so more sub-beats per beat
	 * give a shorter interval.
	 */
	private long beatIntervalMs = 0;

	private int[] numeratorValues   = null;  // note values of time signature
	private int[] denominatorValues = null;  // note values of time signature
	/**
	 * Filled from resource arrays in onResume; the matching spinner position indexes each array.
	 */
	private int[] subBeatValues     = null;  // count of sub beat (ex: 1 @ one => 1 @ two => 2 @ four => 4

	/**
	 * Copied from soundPlayer in onResume so onPause can stop that stream.
	 */
	private int streamId;
	private long lastTapTime = 0;
	/**
	 * Written only by ClockThread and compared there with the current time to decide when the next
	 * tick is due.
	 */
	private long lastTickTime = 0;

	private TextView bpmText     = null;
	private TextView speedText   = null;
	private TextView measureText = null;
	private TextView countText   = null;

	private ClockThread clockThread = null;

	private Button startButton   = null;
	private Button tapTempoButton  = null;

	private Spinner numeratorSpinner   = null;
	private Spinner denominatorSpinner = null;
	private Spinner subBeatSpinner     = null;

	private SeekBar bpmSeekBar    = null;
	private SeekBar volumeSeekBar = null;

	private CheckBox firstBeatCheckBox = null;

	private VolumeController soundPlayer = null;

	private static final String LOG_TAG = MetronomeAct.class.getSimpleName();
	private BannerAdController adController;
	@SuppressLint("HandlerLeak")
	private Handler tickHandler = new Handler() {

		// Each message is one sub-beat tick. Messages that arrive while paused or stopped are
		// dropped, so the thread can keep posting without sound or counter changes.
		public final void handleMessage(android.os.Message msg) {
			if (! resumed || ! playing) {
				return;
			}

			// Beat one of the measure is drawn in red and the other beats in black.
			if (beatInMeasure == 0) {
				countText.setTextColor(getResources().getColor(R.color.red));
			} else {
				countText.setTextColor(getResources().getColor(R.color.black));
			}
			// The number shown is the beat that is sounding now, because the counters only advance
			// after the sound has played.
			countText.setText(String.valueOf(beatInMeasure + 1));

			// The accent sound plays only on the first sub-beat of beat one and only when the
			// accent option is on; any other first sub-beat plays the beat sound, and the rest
			// play the sub-beat sound.
			if (firstBeatAccent && (beatInMeasure == 0) && (subBeatIndex == 0)) {
				soundPlayer.play(accentSoundId);
			} else {
				if (subBeatIndex == 0) {
					soundPlayer.play(beatSoundId);
				} else {
					soundPlayer.play(subBeatSoundId);
				}
			}

			// Example with subBeatCount 2 and numerator 3: successive ticks give (beat, sub) pairs
			// (0,0) (0,1) (1,0) (1,1) (2,0) (2,1) and then (0,0) again.
			subBeatIndex++;
			if (subBeatIndex >= subBeatCount) {
				subBeatIndex = 0;
			}

			if (subBeatIndex == 0) {
				beatInMeasure++;
			}

			// Also resets the counter when a smaller numerator was picked while beatInMeasure was
			// already past it.
			if (beatInMeasure >= numerator) {
				beatInMeasure = 0;
			}
		}
	};

	/**
	 * The ranges are half-open and follow on from each other, so exactly one branch matches any
	 * bpm. For example, 108 falls in [108, 120) and gets the moderato string.
	 */
	private String getTempoName(Resources res) {
		String name = null;
		if (bpm < 20 ) {
			name = res.getString(R.string.metronome_act_tv_speed_larghissimo);
		}

		if (bpm >= 20 && bpm < 40) {
			name = res.getString(R.string.metronome_act_tv_speed_grave);
		}

		if (bpm >= 40 && bpm < 60) {
			name = res.getString(R.string.metronome_act_tv_speed_largo);
		}

		if (bpm >= 60 && bpm < 66) {
			name = res.getString(R.string.metronome_act_tv_speed_larghetto);
		}

		if (bpm >= 66 && bpm < 76) {
			name = res.getString(R.string.metronome_act_tv_speed_adagio);
		}

		if (bpm >= 76 && bpm < 108) {
			name = res.getString(R.string.metronome_act_tv_speed_andante);
		}

		if (bpm >= 108 && bpm < 120) {
			name = res.getString(R.string.metronome_act_tv_speed_moderato);
		}

		if (bpm >= 120 && bpm < 140) {
			name = res.getString(R.string.metronome_act_tv_speed_allegro);
		}

		if (bpm >= 140 && bpm < 168) {
			name = res.getString(R.string.metronome_act_tv_speed_vivace);
		}

		if (bpm >= 168 && bpm < 200) {
			name = res.getString(R.string.metronome_act_tv_speed_presto);
		}

		if (bpm >= 200) {
			name = res.getString(R.string.metronome_act_tv_speed_pretissimo);
		}

		return name;
	}

	// スピナー のリスナー
	private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		// Each spinner maps its position to a value through the array loaded in onResume and
		// records the position so that onStop can save it.
		public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
				case R.id.metronome_act_sp_main_beat_numerator:
					numeratorIndex = position;
					// The numerator only sets where the measure wraps, so the interval is not
					// recomputed here.
					numerator = numeratorValues[position];
					break;
				case R.id.metronome_act_sp_main_beat_denominator:
					denominatorIndex = position;
					denominator = denominatorValues[position];
					// Division runs left to right: 60000L / bpm and / subBeatCount are long
					// divisions that drop the remainder, and only the last step is float. Example:
					// bpm 108, subBeatCount 1, denominator 2 gives 555, then 555, then 555 / 1.0 =
					// 555 ms.
					beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
					break;
				case R.id.metronome_act_sp_sub_beat:
					subBeatSpinnerIndex = position;
					subBeatCount = subBeatValues[position];
					beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
					break;
			}
			// The label shows the stored denominator value doubled as the lower number of the time
			// signature.
			measureText.setText(numerator + "/" + (denominator * 2));
		}

		public final void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// ボタン のリスナー， OnClickListener インターフェースを実装する場合。

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public final void onClick(View v) {
			switch (v.getId()) {
				case R.id.metronome_act_btn_bpm_decrease:
					// BPM -1
					bpm--;
					// Keeps bpm within 10..230, the span that the BPM seek bar covers with
					// progress 0..220.
					if (bpm < 10) {
						bpm = 10;
					}

					// Moving the seek bar also fires onProgressChanged, which updates the BPM
					// text; the tempo name and interval are also set here directly.
					bpmSeekBar.setProgress(bpm - 10);
					speedText.setText(getTempoName(getResources()));
					beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
					break;

				case R.id.metronome_act_btn_bpm_increase:
					// BPM +1
					bpm++;
					if (bpm > 230) {
						bpm = 230;
					}

					bpmSeekBar.setProgress(bpm - 10);
					speedText.setText(getTempoName(getResources()));
					beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
					break;

				case R.id.metronome_act_btn_vol_decrease:
					// 音量 -1%
					volume--;
					if (volume < 0) {
						volume = 0;
					}
					// Only the seek bar is set here; its change listener then passes the new level
					// to soundPlayer.
					volumeSeekBar.setProgress(volume);
					break;

				case R.id.metronome_act_btn_vol_increase:
					// 音量 +1%
					volume++;
					if (volume > 100) {
						volume = 100;
					}
					volumeSeekBar.setProgress(volume);
					break;

				case R.id.metronome_act_btn_start:
					// 開始 または 停止
					if (playing) {
						// 停止 と 開始状態リセット
						playing = false;
						// Set before the service is stopped so that the clock loop ends; resetting
						// both counters makes the next start begin on beat one.
						stopped = true;
						beatInMeasure = 0;
						subBeatIndex = 0;
						startButton.setTextColor(getResources().getColor(R.color.black));
						startButton.setText(R.string.metronome_act_tv_start);

						// 背景サービス停止
						stopService(new Intent(MetronomeAct.this, BackgroundService.class));

					} else {
						// 開始
						tickRequested = true;
						beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
						playing = true;
						// Must be cleared before the new thread starts, or its loop would return
						// on its first check.
						stopped = false;
						startButton.setTextColor(getResources().getColor(R.color.red));
						startButton.setText(R.string.metronome_act_tv_stop);

						clockThread = new ClockThread();
						clockThread.start();  // ↓ の run() をキック

						// 背景サービス開始
						startService(new Intent(MetronomeAct.this, BackgroundService.class));
					}
					break;
			}
		}
	};

	// シークバー のリスナー
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			switch (seekBar.getId()) {
				case R.id.metronome_act_sb_bpm:
					bpm = progress + 10;
					bpmText.setText(bpm + " BPM");
					speedText.setText(getTempoName(getResources()));
					beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
					break;
				case R.id.metronome_act_sb_vol:
					volume = progress;
					soundPlayer.setVolume(volume/ 100.0f);
					break;
			}            
		}

		public final void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Sends the subject and the body text followed by the package-name string through a chooser of
	 * apps that accept plain text. The View parameter matches the signature Android requires for
	 * handlers named in a layout's onClick attribute.
	 */
	public void Share(View v){
		Intent shareintent=new Intent(Intent.ACTION_SEND);
		shareintent.setType("text/plain");
		shareintent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.subject));
		shareintent.putExtra(Intent.EXTRA_TEXT,getString(R.string.body)+getString(R.string.app_pkg_name));
		startActivity(Intent.createChooser(shareintent,getString(R.string.share_via)));
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which comes later in this
		// method.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		// Finds the platform's own action bar title view by its id name, so its text color can be
		// set.
		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
		TextView ac=(TextView) findViewById(titleId);// action bar title
		ac.setTextColor(getResources().getColor(R.color.texttitle));
		ac.setTextColor(Color.WHITE);

		// setStatusBarColor exists only from API 21, so the status bar is styled only on those
		// versions.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

			// clear FLAG_TRANSLUCENT_STATUS flag:
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
		}
		setContentView(R.layout.metronome_act);

		// The three sound ids loaded here are the ones tickHandler later passes to play.
		soundPlayer = new VolumeController(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		accentSoundId = soundPlayer.load(R.raw.metronome_main);
		beatSoundId = soundPlayer.load(R.raw.metronome_2);
		subBeatSoundId = soundPlayer.load(R.raw.sound_sub_1);
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		adController=new BannerAdController(this);
		adController.bannerAdInRelativeLayout(R.id.bottom_layout, AdSize.BANNER);
		instantcoffee.a.a(MetronomeAct.this, "YOUR_INSTANTCOFFEE_KEY");

		Drizzle.start(getApplicationContext());
		ImageButton bpmDecreaseButton      = (ImageButton) findViewById(R.id.metronome_act_btn_bpm_decrease);
		ImageButton bpmIncreaseButton      = (ImageButton) findViewById(R.id.metronome_act_btn_bpm_increase);
		ImageButton volumeDecreaseButton   = (ImageButton) findViewById(R.id.metronome_act_btn_vol_decrease);
		ImageButton volumeIncreaseButton   = (ImageButton) findViewById(R.id.metronome_act_btn_vol_increase);
		Typeface robotoLight=Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");
		startButton  = (Button) findViewById(R.id.metronome_act_btn_start);
		startButton.setTypeface(robotoLight, Typeface.BOLD);
		tapTempoButton = (Button) findViewById(R.id.metronome_act_btn_tap_tempo);
		tapTempoButton.setTypeface(robotoLight, Typeface.BOLD);
		numeratorSpinner   = (Spinner) findViewById(R.id.metronome_act_sp_main_beat_numerator);
		denominatorSpinner = (Spinner) findViewById(R.id.metronome_act_sp_main_beat_denominator);
		subBeatSpinner     = (Spinner) findViewById(R.id.metronome_act_sp_sub_beat);

		bpmSeekBar         = (SeekBar) findViewById(R.id.metronome_act_sb_bpm);
		volumeSeekBar      = (SeekBar) findViewById(R.id.metronome_act_sb_vol);

		firstBeatCheckBox  = (CheckBox) findViewById(R.id.metronome_act_cb_1st);

		bpmText     = (TextView) findViewById(R.id.metronome_act_tv_bpm);
		bpmText.setTypeface(robotoLight);
		countText   = (TextView) findViewById(R.id.metronome_act_tv_count);
		countText.setTypeface(robotoLight);
		speedText   = (TextView) findViewById(R.id.metronome_act_tv_speed);
		measureText = (TextView) findViewById(R.id.metronome_act_tv_measure);
		measureText.setTypeface(robotoLight);
		// ボタンリスナーセット
		bpmDecreaseButton.setOnClickListener(buttonListener);
		bpmIncreaseButton.setOnClickListener(buttonListener);
		volumeDecreaseButton.setOnClickListener(buttonListener);
		volumeIncreaseButton.setOnClickListener(buttonListener);
		startButton.setOnClickListener(buttonListener);
		// Tap tempo needs two presses: the first stores the time, and the second sets bpm from the
		// gap. Example: a 500 ms gap gives 60000 / 500 = 120 BPM, which is then clamped to
		// 10..230.
		tapTempoButton.setOnTouchListener(new View.OnTouchListener() {
			public final boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (tapping) {
							bpm = (int) (60000L / (System.currentTimeMillis() - lastTapTime)); 
							if (bpm < 10) {
								bpm = 10;
							}
							if (bpm > 230) {
								bpm = 230;
							}
							bpmSeekBar.setProgress(bpm - 10);
							speedText.setText(getTempoName(getResources()));
							beatIntervalMs = (long) (60000L / bpm / subBeatCount / (denominator / 2.0f));
							tapTempoButton.setTextColor(-1);
							tapTempoButton.setText(R.string.metronome_act_btn_taptempo_1st);
							tapTempoButton.setTextSize(18);
							tapping = false;
							tapTempoButton.setTextColor(getResources().getColor(R.color.black));
						} else {
							lastTapTime = System.currentTimeMillis();
							tapTempoButton.setTextColor(getResources().getColor(R.color.red));
							tapTempoButton.setText(R.string.metronome_act_btn_taptempo_2nd);
							tapTempoButton.setTextSize(16);
							tapping = true;
						}
						break;
				}
				// Returning false leaves the touch event to the button's normal handling.
				return false;
			}
		});
		firstBeatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				firstBeatAccent = isChecked;
				if (firstBeatAccent) {
					firstBeatCheckBox.setText(R.string.metronome_act_cb_1st_beat_on);
				} else {
					firstBeatCheckBox.setText(R.string.metronome_act_cb_1st_beat_off);
				}
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.metro_menu, menu);
		return true;
	}

	protected void onDestroy() {
		adController.destroyAd();
		super.onDestroy();
		// Ends a running ClockThread loop when the activity goes away, and the background service
		// is stopped only if playback was on.
		stopped = true;
		if (playing) {
			stopService(new Intent(this, BackgroundService.class));
		}
		soundPlayer.soundPool.release(); 
		Log.i(LOG_TAG, "onDestroy()");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){

		case R.id.metro_help:
		// Builds a help dialog with its own close button; the HTML text from resources is shown
		// with clickable links through LinkMovementMethod.
		final Dialog d = new Dialog(this,R.style.hidetitle);
		d.setContentView(R.layout.help_dialog);
		TextView tv=(TextView)d.findViewById(R.id.texth);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		Button d1=(Button)d.findViewById(R.id.button1);
		d1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				d.dismiss();
			}
		});
		//------------------setText here---------------------

		Typeface robotoThin=Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
		tv.setTypeface(robotoThin, Typeface.BOLD);
		tv.setText(Html.fromHtml(getString(R.string.metro_html)));


		d.show();
		break;

		case R.id.metro_setup:
		startActivity(new Intent(this, MetronomeSetupAct.class));
		break;
		}

		return false;
	}

	protected void onPause() {
		adController.pauseAd();
		super.onPause();

		// バッファを停止
		resumed = false;
		soundPlayer.stop(streamId);

		Log.i(LOG_TAG, "onPause()");
	}

	protected void onResume() {
		adController.resumeAd();
		super.onResume();
		// Copies the stream id so that onPause has a value to stop even if no sound has played in
		// this session.
		streamId = soundPlayer.streamId;
		resumed = true;

		// values
		Resources res = getResources();
		// The arrays have to be loaded before the saved spinner positions below are used as
		// indexes into them.
		numeratorValues   = res.getIntArray(R.array.metronome_act_sp_main_num_value);
		denominatorValues = res.getIntArray(R.array.metronome_act_sp_main_de_value);
		subBeatValues     = res.getIntArray(R.array.metronome_act_sp_sub_beat_value);

		// プリファレンス
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		keepScreenOn       = pref.getBoolean("pref_metronome_keep_screen_on", false);
		Log.d(LOG_TAG, "mKeepScreenOn = " + keepScreenOn);

		firstBeatAccent    = pref.getBoolean("pref_metronome_1st_accent", true);
		bpm                = pref.getInt("pref_metronome_bpm", 108);
		// The defaults are positions in the spinner arrays, not meter values; the numerator
		// default is position 3, not a numerator of 3.
		numeratorIndex     = pref.getInt("pref_metronome_main_beat_num", 3);
		denominatorIndex   = pref.getInt("pref_metronome_main_beat_de", 1);
		subBeatSpinnerIndex       = pref.getInt("pref_metronome_sub_beat", 0);
		volume             = pref.getInt("pref_metronome_volume", 80);

		// プリファレンスの内容で初期化
		denominator = denominatorValues[denominatorIndex];
		numerator = numeratorValues[numeratorIndex];
		subBeatCount = subBeatValues[subBeatSpinnerIndex];

		// 画面を常時点灯させるか
		if (keepScreenOn) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// A max of 220 with progress = bpm - 10 maps the bar onto 10..230 BPM.
		bpmSeekBar.setMax(220);
		bpmSeekBar.setProgress(bpm - 10); // SeekBar の初期値
		volumeSeekBar.setProgress(volume);
		soundPlayer.setVolume(volume / 100.0f);

		// Spinner のアダプターセット と スピナーリスナーセット
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.metronome_act_sp_main_num, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numeratorSpinner.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(this, R.array.metronome_act_sp_main_de, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		denominatorSpinner.setAdapter(adapter);

		adapter = ArrayAdapter.createFromResource(this, R.array.metronome_act_sp_sub_beat, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subBeatSpinner.setAdapter(adapter);

		// The adapters must be set before setSelection, because the positions index their items.
		numeratorSpinner.setSelection(numeratorIndex);
		denominatorSpinner.setSelection(denominatorIndex);
		subBeatSpinner.setSelection(subBeatSpinnerIndex);

		firstBeatCheckBox.setChecked(firstBeatAccent);

		if (firstBeatAccent) {
			firstBeatCheckBox.setText(R.string.metronome_act_cb_1st_beat_on);
		} else {
			firstBeatCheckBox.setText(R.string.metronome_act_cb_1st_beat_off);
		}

		// リスナーセット
		numeratorSpinner.setOnItemSelectedListener(spinnerListener);
		denominatorSpinner.setOnItemSelectedListener(spinnerListener);
		subBeatSpinner.setOnItemSelectedListener(spinnerListener);

		// BPM / Volume シークバー
		bpmSeekBar.setOnSeekBarChangeListener(seekBarListener);
		volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

		// 初期化
		bpmText.setText(bpm + " BPM");  // 初期化
		countText.setText(String.valueOf(beatInMeasure + 1));
		measureText.setText(numerator + "/" + (denominator * 2));  // 初期化
		speedText.setText(getTempoName(getResources()));

		Log.i(LOG_TAG, "onResume()");
	}

	protected void onStop() {
		super.onStop();

		// プリファレンスを保存
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt("pref_metronome_bpm", bpm);
		editor.putInt("pref_metronome_main_beat_num", numeratorIndex);
		editor.putInt("pref_metronome_main_beat_de", denominatorIndex);
		editor.putInt("pref_metronome_sub_beat", subBeatSpinnerIndex);
		editor.putInt("pref_metronome_volume", volume);
		editor.putBoolean("pref_metronome_1st_accent", firstBeatAccent);

		// commit writes the preferences synchronously, before onStop returns.
		editor.commit();

		Log.i(LOG_TAG, "onStop()");
	}

	// Busy-waits and posts a tick to the handler once per beat interval until stopped
	final class ClockThread extends Thread {

		/**
		 * Loops with no sleep and checks stopped on every pass. A tick is posted when the interval
		 * has passed since lastTickTime or when a start has just requested one, and the posted
		 * message is handled on the main thread by tickHandler.
		 */
		public final void run() {

			Log.i(LOG_TAG, "ClockThread is run()");

			while (true) {
				if (stopped) {
					return;
				}

				if (((System.currentTimeMillis() - lastTickTime) >= beatIntervalMs) || tickRequested) {
					tickHandler.sendMessage(tickHandler.obtainMessage());
					// The next interval is timed from the moment the message was posted, not from
					// when it was handled.
					lastTickTime = System.currentTimeMillis();
					tickRequested = false;
				}
			}
		}
	}
}
