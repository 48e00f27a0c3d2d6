/*
 * Builds the home screen of a tool collection. onCreate sizes 36 icon buttons by screen width,
 * creates them with captions inside containers from the layout, and wires them all to one click
 * listener that maps a button id to the activity it starts. Tools that need camera, microphone or
 * location first request that permission and store the button id in the "pos" preference.
 * onRequestPermissionsResult reads that id back through lastPosition and starts the same tool once
 * the grant arrives. A popup menu offers shortcuts, sharing, feedback, about and exit, and marks
 * three entries with a red dot kept as a boolean in three small preference files.
 */
package com.melnotro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnotro.abacus.AbacusAct;
import com.melnotro.altimeter.AltimeterAct;
import com.melnotro.audiocutter.AudioCutterAct;
import com.melnotro.barcode.BarcodeCaptureAct;
import com.melnotro.battery.BattAct;
import com.melnotro.calculator.CalculatorAct;
import com.melnotro.compass.CompassAct;
import com.melnotro.currency.CurrencyAct;
import com.melnotro.dialog.ShortcutListDialog;
import com.melnotro.dic.TransAct;
import com.melnotro.dictn.MainGDictionaryActivity;
import com.melnotro.file.StorList;
import com.melnotro.flash.FlashAct;
import com.melnotro.helper.Static;
import com.melnotro.leveler.LevelerAct;
import com.melnotro.luxmeter.LuxMeterAct;
import com.melnotro.magdetector.MagDetectorAct;
import com.melnotro.magnifier.MagnifierAct;
import com.melnotro.map.MapsAct;
import com.melnotro.measure.RulerAct;
import com.melnotro.metronome.MetronomeAct;
import com.melnotro.mirror.MirrorAct;
import com.melnotro.notepad.NotePadAct;
import com.melnotro.pedometer.activities.MainActivity;
import com.melnotro.protractor.ProtractorAct;
import com.melnotro.pulse.HeartrateAct;
import com.melnotro.ram.RamMainActivity;
import com.melnotro.recorder.AudioRecorderAct;
import com.melnotro.reminder.ToDoMainAct;
import com.melnotro.soundmeter.SoundAct;
import com.melnotro.speed.SpeedAct;
import com.melnotro.stoptimer.StopAct;
import com.melnotro.timer.TimerAct;
import com.melnotro.timezones.WorldClockActivity;
import com.melnotro.toast.ToastUtils;
import com.melnotro.tuner.TunerAct;
import com.melnotro.unitconverter.UnitConverterAct;
import com.melnotro.vibrometer.VibrometerAct;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Home activity. onCreate fills its view references, animations and preference handles, and the
 * click listeners and lifecycle callbacks read them later.
 */
public class BuddyMainActScroll extends Activity {

	Animation rotateAnimation;
	ImageView logoView;
	ImageView menuButton;
	/**
	 * Replaced with a fresh PopupWindow on every tap of the menu button. onBackPressed and onPause
	 * act only on the latest one, and they check it for null because it stays null until the first
	 * tap.
	 */
	PopupWindow menuPopup;
	/**
	 * Set by each branch of toolClickListener and started right after the switch. A branch that
	 * has to ask for a permission leaves it null, so nothing starts on that tap.
	 */
	Intent launchIntent;
	/**
	 * Copy of the "pos" preference, loaded in onCreate and reloaded in every onPause. The
	 * permission result handler compares it with the tool ids to pick the activity to start after
	 * a grant, e.g. 9 starts FlashAct.
	 */
	int lastPosition;
	/**
	 * Shared by the permission-gated branches of toolClickListener to write "pos"; each branch
	 * takes a fresh edit() before writing.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Loaded in onCreate from animation resources; fadeInAnimation is attached to blinkView by the
	 * delayed task there.
	 */
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	Animation railAnimation;
	/**
	 * Stays in its layout state until the delayed task in onCreate makes it visible with the
	 * fade-in animation.
	 */
	ImageView blinkView;
	/**
	 * Both timers are created with the activity and cancelled in onDestroy, and cancel ends their
	 * background threads.
	 */
	Timer scheduler = new Timer();
	Timer backupScheduler = new Timer();
	
	ConnectivityManager connectivityManager;
	/**
	 * Captured once in onCreate. ConnectivityManager returns null here when there is no active
	 * network, so any reader must handle null.
	 */
	NetworkInfo networkInfo;
	
	Handler uiHandler = new Handler();
	Handler mainHandler = new Handler();
	
	/**
	 * Private preference file "bref". Its int "pos" holds the id of the last permission-gated tool
	 * tapped, and reads fall back to 0 when nothing was stored yet.
	 */
	public SharedPreferences posPrefs;

	/**
	 * Requested with code 1 from onCreate, onStart and the storage retry dialog. Both entries must
	 * be granted for the storage branch of the result handler to log success.
	 */
	private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	/**
	 * Requested with code 4 by the compass, altimeter, map, speed and world clock buttons.
	 */
	private static final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Requested with code 2 by the flash, mirror, magnifier, barcode, heart rate and protractor
	 * buttons.
	 */
	private static final String[] cameraPermissions = {Manifest.permission.CAMERA};
	/**
	 * Requested with code 3 by the audio recorder, sound meter and tuner buttons.
	 */
	private static final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
	
	/**
	 * Each button is created in onCreate with one of the numeric ids below. toolClickListener
	 * tells them apart only by that id, not by which field holds them.
	 */
	private ImageButton audioCutterButton;
	private ImageButton audioRecorderButton;
	private ImageButton barcodeButton;
	private ImageButton abacusButton;
	private ImageButton altimeterButton;
	private ImageButton calculatorButton;
	private ImageButton compassButton;
	private ImageButton unitConverterButton;
	private ImageButton flashButton;
	private ImageButton heartRateButton;
	private ImageButton magDetectorButton;
	private ImageButton magnifierButton;
	private ImageButton rulerButton;
	private ImageButton metronomeButton;
	private ImageButton mirrorButton;
	private ImageButton protractorButton;
	private ImageButton timerButton;
	private ImageButton levelerButton;
	private ImageButton tunerButton;
	private ImageButton vibrometerButton;
	private ImageButton mapButton;
	private ImageButton soundMeterButton;
	private ImageButton currencyButton;
	private ImageButton dictionaryButton;
	private ImageButton fileButton;
	private ImageButton notepadButton;
	private ImageButton speedButton;
	private ImageButton translateButton;
	private ImageButton ramButton;
	private ImageButton batteryButton;
	private ImageButton stopwatchButton;
	private ImageButton todoButton;
	private ImageButton worldClockButton;
	private ImageButton luxButton;
	private ImageButton pedometerButton;
	private ImageButton internetButton;

	/**
	 * Three separate preference files, each holding one boolean "On" (default true) that decides
	 * whether the matching menu entry shows the red dot. buttonOn, buttonOn2 and buttonOn3 cache
	 * the last value read from each file.
	 */
	public SharedPreferences buttonPrefs;
	public SharedPreferences buttonPrefs2;
	public SharedPreferences buttonPrefs3;
	boolean buttonOn;
	boolean buttonOn2;
	boolean buttonOn3;

	/**
	 * File names for the three badge files and the position file. getSharedPreferences creates a
	 * file on first use, so a file that was never written just yields the defaults.
	 */
	final String buttonPrefKey = "btnpref";
	final String buttonPrefKey2 = "btnpref2";
	final String buttonPrefKey3 = "btnpref3";
	final String posPrefKey = "bref";


	/**
	 * Log tag used by the permission result handler.
	 */
	private final String className = BuddyMainActScroll.class.getSimpleName();
	/**
	 * Equals the highest tool id; the ids below run from 1 to 36 with no gaps.
	 */
	private final int toolCount = 36;
	/**
	 * View ids given to the tool buttons and matched by the switch in toolClickListener. They must
	 * be compile-time constants to serve as case labels. createToolButton is called with the same
	 * numbers as literals, and the permission result handler compares lastPosition with literals
	 * too, so changing a value here without those places stops that tool from launching.
	 */
	private final int   notepadId = 1,
							translateId = 2,
							dictionaryId = 3,
							timerId = 4,
							fileId = 5,
							metronomeId = 6,
							audioCutterId = 7,
							audioRecorderId = 8,
							flashId = 9,
							mirrorId = 10,
							magnifierId = 11,
							barcodeId = 12,
							abacusId = 13,
							calculatorId = 14,
							currencyId = 15,
							unitConverterId = 16,
							compassId = 17,
							levelerId = 18,
							altimeterId = 19,
							heartRateId = 20,
							mapId = 21,
							magDetectorId = 22,
							protractorId = 23,
							rulerId = 24,
							soundMeterId = 25,
							tunerId = 26,
							speedId = 27,
							vibrometerId = 28,
							ramId = 29,
							batteryId = 30,
							stopwatchId = 31,
							todoId = 32,
							worldClockId = 33,
							luxId = 34,
							pedometerId = 35,
							internetId = 36;
	/**
	 * Mirrors the pref_main_keep_screen_on preference and is read again in every onResume.
	 */
	private boolean keepScreenOn = false;

	/**
	 * Builds one tool button of width by height pixels for a LinearLayout parent. FIT_CENTER with
	 * adjusted bounds scales the icon inside equal padding on all four sides, e.g. a 55 dp button
	 * with 2 dp padding leaves 51 dp for the image. The background selector gives the pressed
	 * feedback.
	 */
	private ImageButton createToolButton(int id, int width, int height, int imageResId, int pad) {
		ImageButton button = new ImageButton(this);
		button.setId(id);
		button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		button.setImageResource(imageResId);
		button.setAdjustViewBounds(true);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setBackgroundResource(R.drawable.btn_background_selector);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}

	/**
	 * Builds a full-width, centred, single-line caption. The size is in scaled pixels because
	 * setTextSize(float) uses sp. The double is narrowed to float, so callers can pass values such
	 * as 14 - 1.5 = 12.5.
	 */
	private TextView createTitleView(int titleResId, double titleSize) {
		TextView textView = new TextView(this);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText(titleResId);
		textView.setTextSize((float)titleSize);
		textView.setSingleLine(true);
		textView.setPadding(0,0,0,0);
		return textView;
	}

	/**
	 * Shows a two-button dialog that back and outside taps cannot close, so the user must pick one
	 * button. The same listener receives both buttons and tells them apart by its which argument,
	 * BUTTON_POSITIVE or BUTTON_NEGATIVE.
	 */
	private void showMessageDialog(String msg, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog))
				.setMessage(msg)
				.setPositiveButton(getResources().getString(R.string.ok), listener)
				.setNegativeButton(getResources().getString(R.string.candia), listener)
				.setCancelable(false).create().show();
	}
	
	/**
	 * Returns true only when the permission is granted right now. ContextCompat also answers on
	 * platform versions before runtime permissions, where a permission declared in the manifest
	 * reports as granted.
	 */
	@SuppressLint("NewApi")
	private boolean hasPermission(String permission) {
		return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Returns "" for null or empty input, and the input itself when it already starts with an
	 * uppercase letter. Otherwise it uppercases only the first character, e.g. "maker m1" becomes
	 * "Maker m1".
	 */
	static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Opens a chooser for an email to a fixed address, with the version string appended to the
	 * fixed subject. The body starts with blank lines for the user's text and ends with a
	 * device-name marker line. The type message/rfc822 asks for apps that accept mail content; if
	 * none exists, a long toast is shown instead.
	 */
	static void sendFeedback(BuddyMainActScroll activity) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"\u667a\u80fd\u5957\u4ef6\u5de5\u5177\u7bb1 "
				+ activity.getResources().getString(R.string.ver));
		// For manufacturer "Maker" and model "Maker M1" the name is "Maker M1". For model "M1" it
		// becomes "Maker M1", built from capitalize plus a space.
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Device name, without repeating the manufacturer when the model already starts with it
		String deviceName = model.startsWith(manufacturer) ? capitalize(model)
				: capitalize(manufacturer) + " " + model;
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n=== " + deviceName + " ===");
		// With no matching app, startActivity throws ActivityNotFoundException, which is turned
		// into a toast instead of a crash.
		try {
			activity.startActivity(Intent.createChooser(emailIntent,
					activity.getString(R.string.send_mail)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.no_mail_client), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sends the body string followed by the spaces string as plain text through a chooser, so the
	 * user picks the target app. The menu's friend entry calls it.
	 */
	public void Share() {

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.body)
				+ getString(R.string.spaces));
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_via)));
	}
	
	@Override
	public void onBackPressed() {

		// Back first closes an open menu popup. Only when none is showing does it fall through to
		// the default behaviour, which finishes this activity.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Builds the whole screen in a fixed order: window setup before setContentView, then
	 * permissions and services, then badge preferences and sizing by screen width. After that it
	 * creates buttons and captions, places them into layout containers, wires their clicks and
	 * finally wires the menu button.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView; once the window content exists, the framework throws
		// instead of applying the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Status bar colouring needs API 21. setStatusBarColor only takes effect when the window
		// draws the bar background and translucency is cleared, hence the two flag calls first.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_blue_main));
		}
		
		setContentView(R.layout.activity_buddy_main_scroll);
		// Filled with the current display size. Only widthPixels and densityDpi are used, to pick
		// the size bucket below.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Asks for storage access with request code 1 when either permission is missing. The
		// answer arrives later in onRequestPermissionsResult while onCreate carries on building
		// the screen.
		if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.i("Main", " Good to go!");
		} else {
			ActivityCompat.requestPermissions(this, storagePermissions, 1);
			Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
		}
		
		Drizzle.start(getApplicationContext());

		Analytics.init(this, "YOUR_APP_ID");
		
		
		// Opened here so the reads further down get the stored badge states before the delayed
		// task clears them.
		buttonPrefs = this.getSharedPreferences(buttonPrefKey, Context.MODE_PRIVATE);
		buttonPrefs2 = this.getSharedPreferences(buttonPrefKey2, Context.MODE_PRIVATE);
		buttonPrefs3 = this.getSharedPreferences(buttonPrefKey3, Context.MODE_PRIVATE);
		blinkView = (ImageView)findViewById(R.id.iv_blink);

		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		railAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rail);
		rotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot_once);

		// Four seconds after creation, shows blinkView with the fade-in animation and wipes all
		// three badge files. After that every "On" read falls back to true, so the red dots come
		// back the next time the menu opens. The Handler is created on the main thread, so the
		// task runs there and commit writes synchronously.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				blinkView.setVisibility(View.VISIBLE);
				blinkView.setAnimation(fadeInAnimation);
				
				buttonPrefs = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey, Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = buttonPrefs.edit();
			      editor.clear();
			      editor.commit();
			      
			      buttonPrefs2 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey2, Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor2 = buttonPrefs2.edit();
			      editor2.clear();
			      editor2.commit();
			      
			      buttonPrefs3 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey3, Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor3 = buttonPrefs3.edit();
			      editor3.clear();
			      editor3.commit();
			}
		}, 4000);

		// These reads run before the delayed clear, so they see whatever earlier menu toggles
		// stored.
		buttonOn = buttonPrefs.getBoolean("On", true);
		buttonOn2 = buttonPrefs2.getBoolean("On", true);
		buttonOn3 = buttonPrefs3.getBoolean("On", true);

		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Loading the stored tool id here gives the permission result handler a value even before
		// any tap in this instance.
		posPrefs = getSharedPreferences(posPrefKey, Context.MODE_PRIVATE);
		lastPosition = posPrefs.getInt("pos", 0);

		// Its height is set from a different dimension resource in each width bucket below.
		RelativeLayout main_act_tool_box = (RelativeLayout) findViewById(R.id.tool_box_main_act_upper_layout);
		// Holds the display width in pixels, which changes when the device rotates.
		int orientation = dm.widthPixels;
		int dpi = dm.densityDpi;
		
		// Pixels per dp, e.g. 3.0 on a 480 dpi screen. It turns the dp sizes below into pixels.
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,getResources().getDisplayMetrics());
		// Width in dp: 1080 px at 480 dpi gives 1080 * 160 / 480 = 360, which lands in the 360
		// bucket (heading base 15, caption base 14, 55 dp buttons with 2 dp padding). Integer
		// division truncates, so 719 px at 320 dpi gives 359 and falls into the smallest bucket.
		int width = orientation * 160 / dpi;
		int pad, titleTextSize, ramTextSize, buttonDim;
		// Buckets are checked from widest down, so each branch covers widths from its threshold up
		// to the next one. The two smallest buckets share the button size and padding and differ
		// only in text sizes and tool box height.
		if (width >= 800) {
			titleTextSize = 32;
			ramTextSize = 28;
			buttonDim = (int) (112 * dp);
			pad = (int) (6 * dp);
			// At 800 dp or more, e.g. a 1600 px wide display at 320 dpi, buttons are 112 dp with 6
			// dp padding.
			main_act_tool_box.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l_l_l);
		} else if (width >= 600) {
			titleTextSize = 24;
			ramTextSize = 20;
			buttonDim = (int) (84 * dp);
			pad = (int) (4 * dp);
			main_act_tool_box.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l_l);
		} else if (width >= 400) {
			titleTextSize = 18;
			ramTextSize = 16;
			buttonDim = (int) (64 * dp);
			pad = (int) (3 * dp);
			main_act_tool_box.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l);
		} else if (width >= 360) {
			titleTextSize = 15;
			ramTextSize = 14;
			buttonDim = (int) (55 * dp);
			pad = (int) (2 * dp);
			main_act_tool_box.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_l);
		} else {
			titleTextSize = 14;
			ramTextSize = 13;
			buttonDim = (int) (55 * dp);
			pad = (int) (2 * dp);
			main_act_tool_box.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rl_s);
		}

		// Typefaces are loaded from the app's assets folder; createFromAsset throws at startup
		// when the named file is not there.
		Typeface typefaceKuiLight = Typeface.createFromAsset(getAssets(), "LeP.ttf");
		Typeface typefaceRothlightBold = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		Typeface typefaceRothlightBoldItalic = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		// Section headings from the layout; they get the heading size, the bold thin typeface and
		// the same dark shadow as the captions.
		TextView t02 = (TextView) findViewById(R.id.main_act_tv_title_utility_tools);
		TextView t06 = (TextView) findViewById(R.id.main_act_tv_title_time_tools);
		TextView t09 = (TextView) findViewById(R.id.main_act_tv_title_measuring_tools);
		TextView tvkkk = (TextView) findViewById(R.id.tvkkk);
		// This view uses the caption base minus 1.4, e.g. 14 - 1.4 = 12.6 sp in the 360 bucket.
		tvkkk.setTextSize((float) (ramTextSize - 1.4));
		tvkkk.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		tvkkk.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		// Section headings use titleTextSize - 3, e.g. 15 - 3 = 12 sp in the 360 bucket.
		t02.setTextSize(titleTextSize - 3);
		t06.setTextSize(titleTextSize - 3);
        t09.setTextSize(titleTextSize-3);
		t02.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		t06.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        t09.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		t02.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		t06.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
        t09.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		
		// Containers from the layout that each receive one tool button and one caption. Which tool
		// goes where is decided only by the addView calls further down, not by these container
		// names; for example main_act_ll_stopwatch receives the notepad button.
		LinearLayout main_act_ll_compass = (LinearLayout) findViewById(R.id.main_act_ll_compass);
        LinearLayout main_act_ll_leveler = (LinearLayout) findViewById(R.id.main_act_ll_leveler);
        LinearLayout main_act_ll_measure = (LinearLayout) findViewById(R.id.main_act_ll_measure);
		LinearLayout main_act_ll_protractor = (LinearLayout) findViewById(R.id.main_act_ll_protractor);
		LinearLayout main_act_ll_vibrometer = (LinearLayout) findViewById(R.id.main_act_ll_vibrometer);
		LinearLayout main_act_ll_mag_detector = (LinearLayout) findViewById(R.id.main_act_ll_mag_detector);
		LinearLayout main_act_ll_altimeter = (LinearLayout) findViewById(R.id.main_act_ll_altimeter);
		LinearLayout main_act_ll_tracker = (LinearLayout) findViewById(R.id.main_act_ll_tracker);
		LinearLayout main_act_ll_flash = (LinearLayout) findViewById(R.id.main_act_ll_flash);
		LinearLayout main_act_ll_converter = (LinearLayout) findViewById(R.id.main_act_ll_converter);
		LinearLayout main_act_ll_magnifier = (LinearLayout) findViewById(R.id.main_act_ll_magnifier);
		LinearLayout main_act_ll_calculator = (LinearLayout) findViewById(R.id.main_act_ll_calculator);
		LinearLayout main_act_ll_abacus = (LinearLayout) findViewById(R.id.main_act_ll_abacus);
		LinearLayout main_act_ll_roulette = (LinearLayout) findViewById(R.id.main_act_ll_roulette);
		LinearLayout main_act_ll_barcode = (LinearLayout) findViewById(R.id.main_act_ll_barcode);
		LinearLayout main_act_ll_mirror = (LinearLayout) findViewById(R.id.main_act_ll_mirror);
		LinearLayout main_act_ll_tuner = (LinearLayout) findViewById(R.id.main_act_ll_tuner);
		LinearLayout main_act_ll_stopwatch = (LinearLayout) findViewById(R.id.main_act_ll_stopwatch);
		LinearLayout main_act_ll_timer = (LinearLayout) findViewById(R.id.main_act_ll_timer);
		LinearLayout main_act_ll_metronome = (LinearLayout) findViewById(R.id.main_act_ll_metronome);
        LinearLayout main_act_ll_metal = (LinearLayout) findViewById(R.id.main_act_ll_metal);
        LinearLayout main_act_ll_sound = (LinearLayout) findViewById(R.id.main_act_ll_sound);
        LinearLayout main_act_ll_currency = (LinearLayout) findViewById(R.id.main_act_ll_currency);
        LinearLayout main_act_ll_audiorec = (LinearLayout) findViewById(R.id.main_act_ll_audiorec);
        LinearLayout main_act_ll_musicfinder = (LinearLayout) findViewById(R.id.main_act_ll_musicfinder);
        LinearLayout main_act_ll_mp3cutter = (LinearLayout) findViewById(R.id.main_act_ll_mp3cutter);
        LinearLayout main_act_ll_speed = (LinearLayout) findViewById(R.id.main_act_ll_speed);
        LinearLayout main_act_ll_dic = (LinearLayout) findViewById(R.id.main_act_ll_dic);
        LinearLayout      main_act_ll_ram = (LinearLayout) findViewById(R.id.main_act_ll_ram);
		LinearLayout main_act_ll_battery = (LinearLayout) findViewById(R.id.main_act_ll_battery);
		LinearLayout main_act_ll_laps = (LinearLayout) findViewById(R.id.main_act_ll_laps);
		LinearLayout main_act_ll_weather = (LinearLayout) findViewById(R.id.main_act_ll_weather);
		LinearLayout main_act_ll_bWeatherNew = (LinearLayout) findViewById(R.id.main_act_ll_bWeatherNew);
		LinearLayout main_act_ll_Lux = (LinearLayout) findViewById(R.id.main_act_ll_Lux);
		LinearLayout main_act_ll_bPedometer = (LinearLayout) findViewById(R.id.main_act_ll_bPedometer);		
		LinearLayout main_act_ll_bNetworkSpeed = (LinearLayout) findViewById(R.id.main_act_ll_bNetworkSpeed);

		// The first argument becomes the view id and must equal the matching constant (notepadId
		// is 1), because toolClickListener switches on getId(). All 36 calls share buttonDim for
		// both sides and the same padding.
		notepadButton = createToolButton(1, buttonDim, buttonDim,
				R.drawable.app_ic_notepad, pad);
		translateButton = createToolButton(2, buttonDim, buttonDim,
				R.drawable.app_ic_translate, pad);
		dictionaryButton = createToolButton(3, buttonDim, buttonDim,
				R.drawable.app_ic_dic, pad);
		timerButton = createToolButton(4, buttonDim, buttonDim,
				R.drawable.app_ic_exercise_timer, pad);
		fileButton = createToolButton(5, buttonDim, buttonDim,
				R.drawable.app_ic_file, pad);
		metronomeButton = createToolButton(6, buttonDim, buttonDim,
				R.drawable.app_ic_metronome, pad);
		audioCutterButton = createToolButton(7, buttonDim, buttonDim,
				R.drawable.app_ic_audio_cutter, pad);
		audioRecorderButton = createToolButton(8, buttonDim, buttonDim,
                R.drawable.app_ic_audio_rec, pad);
		flashButton = createToolButton(9, buttonDim, buttonDim,
                R.drawable.app_ic_flash, pad);
		mirrorButton = createToolButton(10, buttonDim, buttonDim,
                R.drawable.app_ic_mirror, pad);
		magnifierButton = createToolButton(11, buttonDim, buttonDim,
                R.drawable.app_ic_magnifer, pad);
		barcodeButton = createToolButton(12, buttonDim, buttonDim,
                R.drawable.app_ic_barcode, pad);
		abacusButton = createToolButton(13, buttonDim, buttonDim,
                R.drawable.app_ic_abacus, pad);
		calculatorButton = createToolButton(14, buttonDim, buttonDim,
                R.drawable.app_ic_calculator, pad);
		currencyButton = createToolButton(15, buttonDim, buttonDim,
                R.drawable.app_ic_currency, pad);
		unitConverterButton = createToolButton(16, buttonDim, buttonDim,
                R.drawable.app_ic_unit, pad);
		compassButton = createToolButton(17, buttonDim, buttonDim,
                R.drawable.app_ic_compass, pad);
		levelerButton = createToolButton(18, buttonDim, buttonDim,
                R.drawable.app_ic_bubble_level, pad);
		altimeterButton = createToolButton(19, buttonDim, buttonDim,
				R.drawable.app_ic_altimeter, pad);
		heartRateButton = createToolButton(20, buttonDim, buttonDim,
				R.drawable.app_ic_heart, pad);
		mapButton = createToolButton(21, buttonDim, buttonDim,
				R.drawable.app_ic_map, pad);
		magDetectorButton = createToolButton(22, buttonDim, buttonDim,
                R.drawable.app_ic_mag, pad);
        protractorButton = createToolButton(23, buttonDim, buttonDim,
                R.drawable.app_ic_protractor, pad);
        rulerButton = createToolButton(24, buttonDim, buttonDim,
                R.drawable.app_ic_ruler, pad);
        soundMeterButton = createToolButton(25, buttonDim, buttonDim,
                R.drawable.app_ic_soundm, pad);
        tunerButton = createToolButton(26, buttonDim, buttonDim,
                R.drawable.app_ic_tuner, pad);
        speedButton = createToolButton(27, buttonDim, buttonDim,
                R.drawable.app_ic_speed, pad);
        vibrometerButton = createToolButton(28, buttonDim, buttonDim,
                R.drawable.app_ic_vibrometer, pad);
        ramButton = createToolButton(29, buttonDim, buttonDim,
                R.drawable.app_ic_cleaner, pad);
		batteryButton = createToolButton(30, buttonDim, buttonDim,
                R.drawable.app_ic_battery, pad);
		stopwatchButton = createToolButton(31, buttonDim, buttonDim,
                R.drawable.app_ic_stopw, pad);
		todoButton = createToolButton(32, buttonDim, buttonDim,
                R.drawable.app_ic_checklist, pad);
		worldClockButton = createToolButton(33, buttonDim, buttonDim,
                R.drawable.app_ic_timezones, pad);
		luxButton = createToolButton(34, buttonDim, buttonDim,
                R.drawable.app_ic_lux, pad);
		pedometerButton = createToolButton(35, buttonDim, buttonDim,
                R.drawable.app_ic_pedo, pad);
		internetButton = createToolButton(36, buttonDim, buttonDim,
                R.drawable.app_ic_internet, pad);

		// Every caption gets the same styling: white text at ramTextSize - 1.5 sp, the bold thin
		// typeface with a one-pixel dark shadow, and 4 px top padding. It stays on one line with
		// an end ellipsis, so long names are cut instead of wrapping.
		TextView compassTitle = createTitleView(R.string.compass_act_title, ramTextSize - 1.5);
		compassTitle.setTextColor(Color.parseColor("#ffffff"));

        compassTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        compassTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		compassTitle.setPadding(0,4,0,0);

 		compassTitle.setEllipsize(TextUtils.TruncateAt.END);
		compassTitle.setSingleLine(true);

		TextView pulseTitle = createTitleView(R.string.pulse_app, ramTextSize - 1.5);
		pulseTitle.setTextColor(Color.parseColor("#ffffff"));
        
        pulseTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        pulseTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		pulseTitle.setPadding(0,4,0,0);

		pulseTitle.setEllipsize(TextUtils.TruncateAt.END);
		pulseTitle.setSingleLine(true);

		TextView measureTitle = createTitleView(R.string.measure_act_title, ramTextSize - 1.5);
        measureTitle.setTextColor(Color.parseColor("#ffffff"));
        
        measureTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        measureTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		measureTitle.setPadding(0,4,0,0);

		measureTitle.setEllipsize(TextUtils.TruncateAt.END);
		measureTitle.setSingleLine(true);

		TextView protractorTitle = createTitleView(R.string.protractor_act_title, ramTextSize - 1.5);
		protractorTitle.setTextColor(Color.parseColor("#ffffff"));
        
        protractorTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        protractorTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		protractorTitle.setPadding(0,4,0,0);

		protractorTitle.setEllipsize(TextUtils.TruncateAt.END);
		protractorTitle.setSingleLine(true);

		TextView vibrometerTitle = createTitleView(R.string.vibrometer_act_title, ramTextSize - 1.5);
		vibrometerTitle.setTextColor(Color.parseColor("#ffffff"));
        
        vibrometerTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        vibrometerTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		vibrometerTitle.setPadding(0,4,0,0);

		vibrometerTitle.setEllipsize(TextUtils.TruncateAt.END);
		vibrometerTitle.setSingleLine(true);

		TextView magDetectorTitle = createTitleView(R.string.mag_detector_act_title, ramTextSize - 1.5);
		magDetectorTitle.setTextColor(Color.parseColor("#ffffff"));
        
        magDetectorTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        magDetectorTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		magDetectorTitle.setPadding(0,4,0,0);

		magDetectorTitle.setEllipsize(TextUtils.TruncateAt.END);
		magDetectorTitle.setSingleLine(true);

		TextView altimeterTitle = createTitleView(R.string.altimeter_act_title, ramTextSize - 1.5);
		altimeterTitle.setTextColor(Color.parseColor("#ffffff"));
        
        altimeterTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        altimeterTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		altimeterTitle.setPadding(0,4,0,0);

		altimeterTitle.setEllipsize(TextUtils.TruncateAt.END);
		altimeterTitle.setSingleLine(true);

		TextView levelerTitle = createTitleView(R.string.leveler_act_title, ramTextSize - 1.5);
		levelerTitle.setTextColor(Color.parseColor("#ffffff"));
        
        levelerTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        levelerTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		levelerTitle.setPadding(0,4,0,0);

		levelerTitle.setEllipsize(TextUtils.TruncateAt.END);
		levelerTitle.setSingleLine(true);

		TextView flashTitle = createTitleView(R.string.flash_act_title, ramTextSize-1.5);
		flashTitle.setTextColor(Color.parseColor("#ffffff"));
        
        flashTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        flashTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		flashTitle.setPadding(0,4,0,0);

		flashTitle.setEllipsize(TextUtils.TruncateAt.END);
		flashTitle.setSingleLine(true);

		TextView converterTitle = createTitleView(R.string.converter_act_title, ramTextSize-1.5);
        converterTitle.setTextColor(Color.parseColor("#ffffff"));
        
        converterTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        converterTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		converterTitle.setPadding(0,4,0,0);

		converterTitle.setEllipsize(TextUtils.TruncateAt.END);
		converterTitle.setSingleLine(true);

		TextView magnifierTitle = createTitleView(R.string.magnifier_act_title, ramTextSize-1.5);
        magnifierTitle.setTextColor(Color.parseColor("#ffffff"));
        
        magnifierTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        magnifierTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		magnifierTitle.setPadding(0,4,0,0);

		magnifierTitle.setEllipsize(TextUtils.TruncateAt.END);
		magnifierTitle.setSingleLine(true);

		TextView calculatorTitle = createTitleView(R.string.calculator_act_title, ramTextSize-1.5);
        calculatorTitle.setTextColor(Color.parseColor("#ffffff"));
        
        calculatorTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        calculatorTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		calculatorTitle.setPadding(0,4,0,0);

		calculatorTitle.setEllipsize(TextUtils.TruncateAt.END);
		calculatorTitle.setSingleLine(true);

		TextView abacusTitle = createTitleView(R.string.abacus_act_title, ramTextSize-1.5);
        abacusTitle.setTextColor(Color.parseColor("#ffffff"));

        abacusTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        abacusTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		abacusTitle.setPadding(0,4,0,0);

		abacusTitle.setEllipsize(TextUtils.TruncateAt.END);
		abacusTitle.setSingleLine(true);

		TextView audioRecTitle = createTitleView(R.string.audiorec_act_title, ramTextSize-1.5);
        audioRecTitle.setTextColor(Color.parseColor("#ffffff"));
        
        audioRecTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        audioRecTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		audioRecTitle.setPadding(0,4,0,0);

		audioRecTitle.setEllipsize(TextUtils.TruncateAt.END);
		audioRecTitle.setSingleLine(true);

		TextView barcodeTitle = createTitleView(R.string.barcode_act_title, ramTextSize-1.5);
		barcodeTitle.setTextColor(Color.parseColor("#ffffff"));

        barcodeTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        barcodeTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		barcodeTitle.setPadding(0,4,0,0);

		barcodeTitle.setEllipsize(TextUtils.TruncateAt.END);
		barcodeTitle.setSingleLine(true);

		TextView mirrorTitle = createTitleView(R.string.mirror_act_title, ramTextSize-1.5);
        mirrorTitle.setTextColor(Color.parseColor("#ffffff"));
        
        mirrorTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        mirrorTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		mirrorTitle.setPadding(0,4,0,0);

		mirrorTitle.setEllipsize(TextUtils.TruncateAt.END);
		mirrorTitle.setSingleLine(true);

		TextView tunerTitle = createTitleView(R.string.tuner_act_title, ramTextSize-1.5);
		tunerTitle.setTextColor(Color.parseColor("#ffffff"));
        
        tunerTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        tunerTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		tunerTitle.setPadding(0,4,0,0);

		tunerTitle.setEllipsize(TextUtils.TruncateAt.END);
		tunerTitle.setSingleLine(true);

		TextView stopwatchTitle = createTitleView(R.string.stopwatch_act_title, ramTextSize-1.5);
		stopwatchTitle.setTextColor(Color.parseColor("#ffffff"));
        
        stopwatchTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        stopwatchTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		stopwatchTitle.setPadding(0,4,3,0);
		stopwatchTitle.setEllipsize(TextUtils.TruncateAt.END);
		stopwatchTitle.setSingleLine(true);
		
		TextView musicFinderTitle = createTitleView(R.string.musicfinder_act_title, ramTextSize-1.5);
		musicFinderTitle.setTextColor(Color.parseColor("#ffffff"));
        
        musicFinderTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        musicFinderTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		musicFinderTitle.setPadding(0,4,0,0);
		musicFinderTitle.setEllipsize(TextUtils.TruncateAt.END);
		musicFinderTitle.setSingleLine(true);

		TextView metronomeTitle = createTitleView(R.string.metronome_act_title, ramTextSize-1.5);
		metronomeTitle.setTextColor(Color.parseColor("#ffffff"));
        
        metronomeTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        metronomeTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		metronomeTitle.setPadding(0,4,0,0);
		metronomeTitle.setEllipsize(TextUtils.TruncateAt.END);
		metronomeTitle.setSingleLine(true);

		TextView mapTitle = createTitleView(R.string.map_act_title, ramTextSize-1.5);
		mapTitle.setTextColor(Color.parseColor("#ffffff"));
        
        mapTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        mapTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		mapTitle.setPadding(0,4,0,0);

		mapTitle.setEllipsize(TextUtils.TruncateAt.END);
		mapTitle.setSingleLine(true);

		TextView soundMeterTitle = createTitleView(R.string.soundmeter_act_title, ramTextSize-1.5);
		soundMeterTitle.setTextColor(Color.parseColor("#ffffff"));
        
        soundMeterTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        soundMeterTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		soundMeterTitle.setPadding(0,4,0,0);

		soundMeterTitle.setEllipsize(TextUtils.TruncateAt.END);
		soundMeterTitle.setSingleLine(true);

		TextView currencyTitle = createTitleView(R.string.currency_act_title, ramTextSize-1.5);
		currencyTitle.setTextColor(Color.parseColor("#ffffff"));
        
        currencyTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        currencyTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		currencyTitle.setPadding(0,4,0,0);

		currencyTitle.setEllipsize(TextUtils.TruncateAt.END);
		currencyTitle.setSingleLine(true);

		TextView cutterTitle = createTitleView(R.string.cutter_act_title, ramTextSize-1.5);
		cutterTitle.setTextColor(Color.parseColor("#ffffff"));
        
        cutterTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        cutterTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		cutterTitle.setPadding(0,4,0,0);
		cutterTitle.setEllipsize(TextUtils.TruncateAt.END);
		cutterTitle.setSingleLine(true);

		TextView timerTitle = createTitleView(R.string.timer_act_title, ramTextSize-1.5);
		timerTitle.setTextColor(Color.parseColor("#ffffff"));
        
        timerTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        timerTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		timerTitle.setPadding(0,4,0,0);

		timerTitle.setEllipsize(TextUtils.TruncateAt.END);
		timerTitle.setSingleLine(true);
		
		TextView filesTitle = createTitleView(R.string.files_act_title, ramTextSize-1.5);
		filesTitle.setTextColor(Color.parseColor("#ffffff"));
        
        filesTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		filesTitle.setPadding(10,4,0,0);
        filesTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		filesTitle.setEllipsize(TextUtils.TruncateAt.END);
		filesTitle.setSingleLine(true);
		
		TextView speedTitle = createTitleView(R.string.speed_act_title, ramTextSize-1.5);
		speedTitle.setTextColor(Color.parseColor("#ffffff"));
        
        speedTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        speedTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		speedTitle.setPadding(0,4,0,0);

		speedTitle.setEllipsize(TextUtils.TruncateAt.END);
		speedTitle.setSingleLine(true);
		
		TextView dicTitle = createTitleView(R.string.dic_act_title, ramTextSize-1.5);
		dicTitle.setTextColor(Color.parseColor("#ffffff"));
        
        dicTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        dicTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		dicTitle.setPadding(0,4,0,0);

		dicTitle.setEllipsize(TextUtils.TruncateAt.END);
		dicTitle.setSingleLine(true);
		
		TextView ramTitle = createTitleView(R.string.ram_act_title, ramTextSize-1.5);
		ramTitle.setTextColor(Color.parseColor("#ffffff"));
		ramTitle.setPadding(0,4,1,0);
        
        ramTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        ramTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));

		ramTitle.setEllipsize(TextUtils.TruncateAt.END);
		ramTitle.setSingleLine(true);

		TextView batteryTitle = createTitleView(R.string.battery_act_title, ramTextSize-1.5);
		batteryTitle.setTextColor(Color.parseColor("#ffffff"));
        
        batteryTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        batteryTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		batteryTitle.setPadding(0,4,0,0);

		batteryTitle.setEllipsize(TextUtils.TruncateAt.END);
		batteryTitle.setSingleLine(true);

		TextView stopwTitle = createTitleView(R.string.stopw_act_title, ramTextSize-1.5);
		stopwTitle.setTextColor(Color.parseColor("#ffffff"));
        
        stopwTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        stopwTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		stopwTitle.setPadding(0,4,0,0);

		stopwTitle.setEllipsize(TextUtils.TruncateAt.END);
		stopwTitle.setSingleLine(true);
		
		TextView todoTitle = createTitleView(R.string.todo_act_title, ramTextSize-1.5);
		todoTitle.setTextColor(Color.parseColor("#ffffff"));
		todoTitle.setPadding(0,4,2,0);
        
        todoTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        todoTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));

		todoTitle.setEllipsize(TextUtils.TruncateAt.END);
		todoTitle.setSingleLine(true);

		TextView timeZonesTitle = createTitleView(R.string.time_zones_app, ramTextSize-1.5);
		timeZonesTitle.setTextColor(Color.parseColor("#ffffff"));
        
        timeZonesTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
        timeZonesTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));

		timeZonesTitle.setEllipsize(TextUtils.TruncateAt.END);
		timeZonesTitle.setSingleLine(true);

		TextView luxTitle = createTitleView(R.string.lux_act, ramTextSize-1.5);
		luxTitle.setTextColor(Color.parseColor("#ffffff"));

		luxTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		luxTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		luxTitle.setPadding(0,4,0,0);

		luxTitle.setEllipsize(TextUtils.TruncateAt.END);
		luxTitle.setSingleLine(true);

		TextView pedometerTitle = createTitleView(R.string.pedometer_app, ramTextSize-1.5);
		pedometerTitle.setTextColor(Color.parseColor("#ffffff"));

		pedometerTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		pedometerTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		pedometerTitle.setPadding(0,4,0,0);

		pedometerTitle.setEllipsize(TextUtils.TruncateAt.END);
		pedometerTitle.setSingleLine(true);

		TextView networkTitle = createTitleView(R.string.network_app, ramTextSize-1.5);
		networkTitle.setTextColor(Color.parseColor("#ffffff"));

		networkTitle.setTypeface(typefaceRothlightBoldItalic, Typeface.BOLD);
		networkTitle.setShadowLayer(1, 1, 1, Color.parseColor("#1c4758"));
		networkTitle.setPadding(0,4,0,0);

		networkTitle.setEllipsize(TextUtils.TruncateAt.END);
		networkTitle.setSingleLine(true);
		
		// Buttons are added to every container before any caption, so in each container the icon
		// comes first and its caption second.
		main_act_ll_compass.addView(compassButton);
		main_act_ll_leveler.addView(heartRateButton);
        main_act_ll_measure.addView(rulerButton);
        main_act_ll_protractor.addView(protractorButton);
		main_act_ll_vibrometer.addView(vibrometerButton);
		main_act_ll_mag_detector.addView(magDetectorButton);
		main_act_ll_altimeter.addView(altimeterButton);
		main_act_ll_tracker.addView(levelerButton);
		main_act_ll_flash.addView(flashButton);
		main_act_ll_converter.addView(unitConverterButton);
		main_act_ll_magnifier.addView(magnifierButton);
		main_act_ll_calculator.addView(calculatorButton);
		main_act_ll_abacus.addView(abacusButton);
		main_act_ll_roulette.addView(audioRecorderButton);
		main_act_ll_barcode.addView(barcodeButton);
		main_act_ll_mirror.addView(mirrorButton);
		main_act_ll_tuner.addView(tunerButton);
		main_act_ll_stopwatch.addView(notepadButton);
		main_act_ll_timer.addView(dictionaryButton);
		main_act_ll_metronome.addView(metronomeButton);
        main_act_ll_metal.addView(mapButton);
		main_act_ll_sound.addView(soundMeterButton);
		main_act_ll_currency.addView(currencyButton);
		main_act_ll_audiorec.addView(audioCutterButton);
		main_act_ll_musicfinder.addView(timerButton);
		main_act_ll_mp3cutter.addView(fileButton);
		main_act_ll_speed.addView(speedButton);
		main_act_ll_dic.addView(translateButton);
		main_act_ll_ram.addView(ramButton);
		main_act_ll_battery.addView(batteryButton);
		main_act_ll_laps.addView(stopwatchButton);
		main_act_ll_weather.addView(todoButton);
		main_act_ll_bWeatherNew.addView(worldClockButton);
		main_act_ll_Lux.addView(luxButton);
		main_act_ll_bPedometer.addView(pedometerButton);
		main_act_ll_bNetworkSpeed.addView(internetButton);

		// The captions follow the same container order as the buttons above, so each caption lands
		// in the container holding its icon.
		main_act_ll_compass.addView(compassTitle);
		main_act_ll_leveler.addView(pulseTitle);
        main_act_ll_measure.addView(measureTitle);
        main_act_ll_protractor.addView(protractorTitle);
		main_act_ll_vibrometer.addView(vibrometerTitle);
		main_act_ll_mag_detector.addView(magDetectorTitle);
		main_act_ll_altimeter.addView(altimeterTitle);
		main_act_ll_tracker.addView(levelerTitle);
		main_act_ll_flash.addView(flashTitle);
		main_act_ll_converter.addView(converterTitle);
		main_act_ll_magnifier.addView(magnifierTitle);
		main_act_ll_calculator.addView(calculatorTitle);
		main_act_ll_abacus.addView(abacusTitle);
		main_act_ll_roulette.addView(audioRecTitle);
		main_act_ll_barcode.addView(barcodeTitle);
		main_act_ll_mirror.addView(mirrorTitle);
		main_act_ll_tuner.addView(tunerTitle);
		main_act_ll_stopwatch.addView(stopwatchTitle);
		main_act_ll_timer.addView(musicFinderTitle);
		main_act_ll_metronome.addView(metronomeTitle);
        main_act_ll_metal.addView(mapTitle);
		main_act_ll_sound.addView(soundMeterTitle);
		main_act_ll_currency.addView(currencyTitle);
		main_act_ll_audiorec.addView(cutterTitle);
		main_act_ll_musicfinder.addView(timerTitle);
		main_act_ll_mp3cutter.addView(filesTitle);
		main_act_ll_speed.addView(speedTitle);
		main_act_ll_dic.addView(dicTitle);
		main_act_ll_ram.addView(ramTitle);
		main_act_ll_battery.addView(batteryTitle);
		main_act_ll_laps.addView(stopwTitle);
		main_act_ll_weather.addView(todoTitle);
		main_act_ll_bWeatherNew.addView(timeZonesTitle);
		main_act_ll_Lux.addView(luxTitle);
		main_act_ll_bPedometer.addView(pedometerTitle);
		main_act_ll_bNetworkSpeed.addView(networkTitle);

        // All 36 buttons share one listener, which picks the target only from the button's view
        // id.
        compassButton.setOnClickListener(toolClickListener);
        heartRateButton.setOnClickListener(toolClickListener);
        rulerButton.setOnClickListener(toolClickListener);
        protractorButton.setOnClickListener(toolClickListener);
		vibrometerButton.setOnClickListener(toolClickListener);
		magDetectorButton.setOnClickListener(toolClickListener);
		altimeterButton.setOnClickListener(toolClickListener);
		levelerButton.setOnClickListener(toolClickListener);
		flashButton.setOnClickListener(toolClickListener);
		unitConverterButton.setOnClickListener(toolClickListener);
		magnifierButton.setOnClickListener(toolClickListener);
		calculatorButton.setOnClickListener(toolClickListener);
		abacusButton.setOnClickListener(toolClickListener);
		audioRecorderButton.setOnClickListener(toolClickListener);
		barcodeButton.setOnClickListener(toolClickListener);
		mirrorButton.setOnClickListener(toolClickListener);
		tunerButton.setOnClickListener(toolClickListener);
		notepadButton.setOnClickListener(toolClickListener);
		dictionaryButton.setOnClickListener(toolClickListener);
		metronomeButton.setOnClickListener(toolClickListener);
        mapButton.setOnClickListener(toolClickListener);
		soundMeterButton.setOnClickListener(toolClickListener);
		currencyButton.setOnClickListener(toolClickListener);
		audioCutterButton.setOnClickListener(toolClickListener);
		timerButton.setOnClickListener(toolClickListener);
		fileButton.setOnClickListener(toolClickListener);
		speedButton.setOnClickListener(toolClickListener);
		translateButton.setOnClickListener(toolClickListener);
		ramButton.setOnClickListener(toolClickListener);
		batteryButton.setOnClickListener(toolClickListener);
		stopwatchButton.setOnClickListener(toolClickListener);
		todoButton.setOnClickListener(toolClickListener);
		worldClockButton.setOnClickListener(toolClickListener);
		luxButton.setOnClickListener(toolClickListener);
		pedometerButton.setOnClickListener(toolClickListener);
		internetButton.setOnClickListener(toolClickListener);

		// Each tap builds a fresh popup from popup_main_menu and anchors it below this view. It
		// then reloads the badge states and wires the menu entries.
		menuButton = (ImageView) this.findViewById(R.id.button1Menu);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater layoutInflater = (LayoutInflater) BuddyMainActScroll.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View menuViewer = layoutInflater.inflate(
						R.layout.popup_main_menu, null);
				// WRAP_CONTENT sizing lets the popup take the size of its inflated content. On
				// older platform versions a PopupWindow needs a background drawable for outside
				// taps to dismiss it, so one is set before showing.
				menuPopup = new PopupWindow(menuViewer,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				menuPopup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.fireall_list_settings_line));
				menuPopup.setTouchable(true);
				menuPopup.setOutsideTouchable(true);
				// Focusable lets the popup receive key events, so the back key closes it while it
				// is showing.
				menuPopup.setFocusable(true);
				menuPopup.update();
				menuPopup.setOutsideTouchable(true);
				menuViewer.setFocusableInTouchMode(true);
				// -1 selects the platform's default popup animation.
				menuPopup.setAnimationStyle(-1);

				menuPopup.showAsDropDown(
						BuddyMainActScroll.this
								.findViewById(R.id.button1Menu));
				
				menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
					}
				});
				
				// Read fresh on every open, because the entry toggles below and the delayed clear
				// in onCreate may have changed the files since the last read.
				buttonPrefs = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey, Context.MODE_PRIVATE); 
				buttonOn = buttonPrefs.getBoolean("On", true);
				buttonPrefs2 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey2, Context.MODE_PRIVATE); 
				buttonOn2 = buttonPrefs2.getBoolean("On", true);
				buttonPrefs3 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey3, Context.MODE_PRIVATE); 
				buttonOn3 = buttonPrefs3.getBoolean("On", true);


				// Views from the freshly inflated menu; each open creates new instances, so
				// listeners are attached again every time.
				Button btn001, AppBtns, btn002, btn003, btn004, btn005, btn006, btn007, btn008;
				btn001 = (Button) menuViewer.findViewById(R.id.main_menu_shortcuts);
				AppBtns = (Button) menuViewer.findViewById(R.id.menu_social_net);
				btn002 = (Button) menuViewer.findViewById(R.id.main_menu_news);
				btn003 = (Button) menuViewer.findViewById(R.id.main_menu_shopping);
				btn004 = (Button) menuViewer.findViewById(R.id.main_menu_friend);
				btn005 = (Button) menuViewer.findViewById(R.id.main_menu_bug);
				btn006 = (Button) menuViewer.findViewById(R.id.main_menu_rate);
				btn007 = (Button) menuViewer.findViewById(R.id.main_menu_about);
				btn008 = (Button) menuViewer.findViewById(R.id.main_menu_exit);

				// Its left drawable is used only for its bounds, so the layout must give this
				// button one. setCompoundDrawables, unlike the intrinsic-bounds variant, uses each
				// drawable's own bounds, so every replacement icon copies these bounds to keep the
				// same size.
				Drawable d0 = AppBtns.getCompoundDrawables()[0]; // left
				// d3 is the red dot and nothing is the empty marker; the right slot shows one or
				// the other.
				final Drawable d1 = BuddyMainActScroll.this.getResources().getDrawable(R.drawable.menu_soc);
				final Drawable d1a = BuddyMainActScroll.this.getResources().getDrawable(R.drawable.menu_news);
				final Drawable d1b = BuddyMainActScroll.this.getResources().getDrawable(R.drawable.menu_shopping);
				final Drawable nothing = BuddyMainActScroll.this.getResources().getDrawable(R.drawable.nothing);
				final Drawable d3 = BuddyMainActScroll.this.getResources().getDrawable(R.drawable.red_dot);
				d1.setBounds(d0.getBounds());
				d1a.setBounds(d0.getBounds());
				d1b.setBounds(d0.getBounds());	
				nothing.setBounds(d0.getBounds());
				d3.setBounds(d0.getBounds());	

				// The red dot marks entries that have not been opened yet
				if (buttonOn) AppBtns.setCompoundDrawables(d1, null, d3, null);
					else
						AppBtns.setCompoundDrawables(d1, null, nothing, null);

						// Same badge rule for the second and third entries, each driven by its own
						// file.
						if (buttonOn2) btn002.setCompoundDrawables(d1a, null, d3, null);
							else
								btn002.setCompoundDrawables(d1a, null, nothing, null);

								if (buttonOn3) btn003.setCompoundDrawables(d1b, null, d3, null);
									else
										btn003.setCompoundDrawables(d1b, null, nothing, null);
				
				// Toggles the stored flag and the red dot together: true becomes false and hides
				// the dot, false becomes true and shows it again. The value is read from the file
				// first, so the toggle starts from the stored state even if the delayed clear ran
				// while the menu was open.
				AppBtns.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {


						buttonPrefs = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey, Context.MODE_PRIVATE); 
						buttonOn = buttonPrefs.getBoolean("On", true);
						if (buttonOn) 
						{
							SharedPreferences.Editor editor = buttonPrefs.edit(); 
							editor.putBoolean("On", false); // value to store
							editor.commit();

							AppBtns.setCompoundDrawables(d1, null, nothing, null);
						}
						else
						{
							SharedPreferences.Editor ed = buttonPrefs.edit();

							ed.putBoolean("On", true); // value to store
							ed.commit();
							AppBtns.setCompoundDrawables(d1, null, d3, null);

						}
					}
				});


				// Same toggle for the second entry, stored in the file behind buttonPrefs2.
				btn002.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {


						buttonPrefs2 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey2, Context.MODE_PRIVATE); 
						buttonOn2 = buttonPrefs2.getBoolean("On", true);
						if (buttonOn2) 
						{
							SharedPreferences.Editor ed2 = buttonPrefs2.edit();

							ed2.putBoolean("On", false); // value to store
							ed2.commit();
							btn002.setCompoundDrawables(d1a, null, nothing, null);

							
						}
						else
						{
							SharedPreferences.Editor ed2 = buttonPrefs2.edit();

							ed2.putBoolean("On", true); // value to store
							ed2.commit();
							btn002.setCompoundDrawables(d1a, null, d3, null);

						}
					}
				});

				// Same toggle for the third entry, stored in the file behind buttonPrefs3.
				btn003.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {


						buttonPrefs3 = BuddyMainActScroll.this.getSharedPreferences(buttonPrefKey3, Context.MODE_PRIVATE); 
						buttonOn3 = buttonPrefs3.getBoolean("On", true);
						if (buttonOn3) 
						{
							SharedPreferences.Editor ed3 = buttonPrefs3.edit();

							ed3.putBoolean("On", false); // value to store
							ed3.commit();
							btn003.setCompoundDrawables(d1b, null, nothing, null);

						}
						else
						{
							SharedPreferences.Editor ed3 = buttonPrefs3.edit();

							ed3.putBoolean("On", true); // value to store
							ed3.commit();
							btn003.setCompoundDrawables(d1b, null, d3, null);

						}
					}
				});

				// Goes through the managed-dialog API; case 6 of onCreateDialog builds and shows
				// the shortcut list.
				btn001.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						showDialog(6);
					}
				});

				// Passes the share text to a chooser through Share().
				btn004.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						Share();
					}
				});

				// Starts the feedback email flow, which shows a toast when no mail app exists.
				btn005.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						sendFeedback(BuddyMainActScroll.this);
					}
				});

				btn006.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});

				// Shows the about layout in a light dialog. The neutral button needs no action
				// because AlertDialog buttons dismiss the dialog by default. Its label is
				// uppercased with Locale.US, so the result does not depend on the device language.
				btn007.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								new ContextThemeWrapper(BuddyMainActScroll.this,
										android.R.style.Theme_DeviceDefault_Light_Dialog));
						LayoutInflater inflater = BuddyMainActScroll.this
								.getLayoutInflater();
						builder.setView(inflater.inflate(R.layout.about_buddy_main,
								null))
								.setNeutralButton(
										getString(R.string.ok_button_dialog).toUpperCase(
												Locale.US),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int id) {
											}
										}).show();
					}
				});

				// Finishes this activity; onPause and onDestroy still run, so the popup is
				// dismissed and the timers are cancelled.
				btn008.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						finish();
					}
				});
			}


		});
	}
	
	/**
	 * Called by showDialog for an id the activity holds no dialog for. Id 0 returns a built
	 * dialog, which the activity keeps and shows. Id 6 leaves the returned value null, so every
	 * showDialog(6) comes back here and builds a new list. Any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Resources res = getResources();
		// Themed with the light device dialog style so it looks the same as the other dialogs in
		// this class.
		AlertDialog.Builder luciferBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog));
		switch (id) {
		// Informational dialog with a single OK button whose handler does nothing beyond the
		// default dismiss.
		case 0:
				luciferBuilder.setTitle(R.string.main_act_dlg_no_front_cam_title);
				luciferBuilder.setMessage(R.string.main_act_dlg_no_front_cam_message);
				luciferBuilder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog = luciferBuilder.create();
			break;
		case 6://Tool shortcuts.
			// One icon for each of the 39 titles in tn_main, in the same order.
			int[] ids = new int[]{
					R.drawable.app_ic_abacus, R.drawable.app_ic_all_asoc1, R.drawable.app_ic_all_bnews1,
					R.drawable.app_ic_all_cshop1, R.drawable.app_ic_altimeter, R.drawable.app_ic_audio_cutter,
					R.drawable.app_ic_audio_rec, R.drawable.app_ic_barcode, R.drawable.app_ic_battery,
					R.drawable.app_ic_bubble_level, R.drawable.app_ic_calculator, R.drawable.app_ic_checklist,
					R.drawable.app_ic_cleaner, R.drawable.app_ic_compass, R.drawable.app_ic_currency, R.drawable.app_ic_dic,
					R.drawable.app_ic_exercise_timer, R.drawable.app_ic_file, R.drawable.app_ic_flash, R.drawable.app_ic_heart,
					R.drawable.app_ic_internet, R.drawable.app_ic_lux, R.drawable.app_ic_mag, R.drawable.app_ic_magnifer,
					R.drawable.app_ic_map, R.drawable.app_ic_metronome, R.drawable.app_ic_mirror, R.drawable.app_ic_notepad,
					R.drawable.app_ic_pedo, R.drawable.app_ic_protractor, R.drawable.app_ic_ruler, R.drawable.app_ic_soundm,
					R.drawable.app_ic_speed, R.drawable.app_ic_stopw, R.drawable.app_ic_timezones, R.drawable.app_ic_translate,
					R.drawable.app_ic_tuner, R.drawable.app_ic_unit, R.drawable.app_ic_vibrometer};
			// String resource ids for the list captions. ShortcutListener receives this same array
			// and passes the entry at the chosen index to Static.makeShortcutIntent.
			int[] tn_main = new int[]{
					R.string.abacus_icon_title, R.string.title_soc, R.string.title_news, R.string.title_shopping, R.string.altimeter_icon_title, R.string.cutter_sub,
					R.string.rec_icon_title, R.string.barcode_icon_title, R.string.battery_act_title, R.string.leveler_icon_title, R.string.calculator_icon_title,
					R.string.weather_act_title, R.string.ram_act_sub, R.string.compass_icon_title, R.string.currency_icon_title,
					R.string.multi_dic, R.string.timer_icon_title, R.string.files_act_title,
					R.string.flash_icon_title, R.string.heartrate_act_title, R.string.network_speed_test, R.string.lux_act, R.string.mag_detector_sub,
					R.string.magnifier_icon_title, R.string.map_icon_title, R.string.metronome_icon_title,
					R.string.mirror_icon_title, R.string.note_icon_title, R.string.pedometer_app, R.string.protractor_icon_title,
					R.string.ruler_icon_title, R.string.soundm_icon_title, R.string.speed_icon_title, R.string.stopw_sub_title,
					R.string.timezones_app, R.string.trans_icon_title, R.string.tuner_act_title, R.string.converter_sub, R.string.vibrometer_icon_title};

			// The icon and title arrays must stay the same size, because ShortcutListener indexes
			// by the same position.

			// Shown directly; the activity does not manage this dialog
			ShortcutListDialog shortcutDialog = new ShortcutListDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light_Dialog), res.getString(R.string.dlg_short_cut_list_title), ids, tn_main);
			// The listener is a field assigned after construction, so it has to be set before
			// show() for the first selection to reach it.
			shortcutDialog.listener = new ShortcutListener(tn_main);
			// Negative button labelled with the cls string. Its empty handler relies on the
			// default dismiss.
			shortcutDialog.setButton(DialogInterface.BUTTON_NEGATIVE, res.getString(R.string.cls),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {}});
			shortcutDialog.show();
			break;

		default: break;
		}
		return dialog;
	}

    /**
     * Turns a chosen list position into a shortcut broadcast. It looks up the caption resource id
     * at that position, has Static.makeShortcutIntent build the intent and sends it as a
     * broadcast. A toast then confirms it, quoting the intent's EXTRA_SHORTCUT_NAME between the
     * pre and post strings. which must be a valid index into the array given to the constructor.
     */
    final class ShortcutListener implements ShortcutListDialog.OnItemSelectedListener {
		private final int[] shortcutIds;
		ShortcutListener(int[] sc_ids) {
			shortcutIds = sc_ids;
		}
		@Override
		public final void onItemSelected(int which) {
			Resources res = getResources();
			Intent intent = Static.makeShortcutIntent(shortcutIds[which], BuddyMainActScroll.this, res);
			BuddyMainActScroll.this.sendBroadcast(intent);

			// A null title is passed to ToastUtils, so only the composed message is given.
			ToastUtils.showToast(BuddyMainActScroll.this, null, res.getString(R.string.main_act_toast_short_cut_pre) + " '" + intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "' " + res.getString(R.string.main_act_toast_short_cut_post));
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timers before super ends their threads, so they do not outlive the
		// activity.
		scheduler.cancel();
		backupScheduler.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		
		// The tool buttons write "pos" without touching lastPosition, so this reload lets a pause
		// between a tap and the permission result bring in the value that handler compares.
		posPrefs = getSharedPreferences(posPrefKey, Context.MODE_PRIVATE);
		lastPosition = posPrefs.getInt("pos", 0);
		super.onPause();
		// An open menu popup is dismissed here so it is not left attached while the activity is in
		// the background.
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}
	
	/**
	 * Handles the four request codes used in this class: 1 storage, 2 camera, 3 microphone, 4
	 * location. Each case seeds a map and overwrites it with the actual results. On a denial it
	 * either explains and offers to ask again, or, when the system no longer offers a rationale,
	 * offers the app's settings page. An empty grantResults array, delivered when the request is
	 * interrupted, skips the checks.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
					// Seeded as granted, so a permission missing from this result does not count
					// as denied; only entries present in permissions[] overwrite the seed.
					Map<String, Integer> perms = new HashMap<String, Integer>();
					perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

					// permissions and grantResults are parallel arrays of the same length, so one
					// index reads both.
					if (grantResults.length > 0) {
						for (int i = 0; i < permissions.length; i++) {
							perms.put(permissions[i], grantResults[i]);
						}
						if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
								&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)  {
							Log.d(className, "All permissions granted");
						} else {
							Log.d(className, "Some permissions are not granted ask again ");
							// True after an ordinary denial, so the code explains and offers to
							// ask again. False usually means the user chose not to be asked again,
							// so only the settings page can grant it.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

								showMessageDialog(getResources().getString(R.string.all_perm),
										new DialogInterface.OnClickListener() {
							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											// Re-requests only when something is still missing,
											// with the same code 1, so the answer comes back into
											// this same case.
											case DialogInterface.BUTTON_POSITIVE:
												if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
													ActivityCompat.requestPermissions(BuddyMainActScroll.this, storagePermissions, 1);
													Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
												}
												break;
											// Declining storage closes the activity, while the
											// other cases just close the dialog.
											case DialogInterface.BUTTON_NEGATIVE:
												finish();
												break;
										}
									}
								});
							} else {
								// Offers this app's details page in system settings, identified by
								// a package URI built from getPackageName(). When the user
								// returns, onStart checks storage again.
								showMessageDialog(getResources().getString(R.string.all_perm_critical),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												Intent intent = new Intent();
												intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												startActivity(intent);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												finish();
												break;
										}
									}
								});
							}
						}
					}
					break;
			}
			// Camera result; same flow as storage, but declining keeps the activity open.
			case 2: {
					Map<String, Integer> perms = new HashMap<String, Integer>();
					perms.put(Manifest.permission.CAMERA ,PackageManager.PERMISSION_GRANTED);
					if (grantResults.length > 0) {
						for (int i = 0; i < permissions.length; i++) {
							perms.put(permissions[i], grantResults[i]);
						}
						// One entry decides this case, so the camera grant alone counts as
						// success.
						if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
							Log.d(className, "All permissions granted");
						} else {
							Log.d(className, "Some permissions are not granted ask again ");
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
								showMessageDialog(getResources().getString(R.string.cam_perm),
										new DialogInterface.OnClickListener() {
							
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												if (!hasPermission(Manifest.permission.CAMERA)) {
													ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
													Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
												}
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							} else {
								showMessageDialog(getResources().getString(R.string.cam_perm_critical),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												Intent intent = new Intent();
												intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												startActivity(intent);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							}
						}
					}
					// On a grant, starts the camera tool whose id the last tap stored, e.g.
					// lastPosition 12 starts BarcodeCaptureAct. A stored id outside this list
					// starts nothing, but the granted toast still shows. Only the first result
					// entry is checked, which here is the single camera permission.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (lastPosition == 9) {
							startActivity(new Intent(this, FlashAct.class));
						} else if (lastPosition == 10) {
							startActivity(new Intent(this, MirrorAct.class));
						} else if (lastPosition == 11) {
							startActivity(new Intent(this, MagnifierAct.class));
						} else if (lastPosition == 12) {
							startActivity(new Intent(this, BarcodeCaptureAct.class));
						} else if (lastPosition == 20) {
							startActivity(new Intent(this, HeartrateAct.class));
						} else if (lastPosition == 23) {
							startActivity(new Intent(this, ProtractorAct.class));
						}
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
					}
					break;
			}
			// Microphone result for the audio recorder (8), sound meter (25) and tuner (26)
			// buttons; same flow as the camera case.
			case 3: {
					Map<String, Integer> perms = new HashMap<String, Integer>();
					perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
					if (grantResults.length > 0) {
						for (int i = 0; i < permissions.length; i++) {
							perms.put(permissions[i], grantResults[i]);
						}
						if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
							Log.d(className, "All permissions granted");
						} else {
							Log.d(className, "Some permissions are not granted ask again ");
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
								showMessageDialog(getResources().getString(R.string.rec_perm),
										new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
													ActivityCompat.requestPermissions(BuddyMainActScroll.this, audioPermissions, 3);
													Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
												}
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							} else {
								showMessageDialog(getResources().getString(R.string.rec_perm_critical),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												Intent intent = new Intent();
												intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												startActivity(intent);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							}
						}
					}
					// For example lastPosition 25 starts SoundAct once the microphone grant
					// arrives.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (lastPosition == 8) {
							startActivity(new Intent(this, AudioRecorderAct.class));
						} else if (lastPosition == 25) {
							startActivity(new Intent(this, SoundAct.class));
						} else if (lastPosition == 26) {
							startActivity(new Intent(this, TunerAct.class));
						}
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
					}
					break;
			}
			// Location result; both fine and coarse access must be granted to log success, and a
			// rationale for either one shows the retry dialog.
			case 4: {
					Map<String, Integer> perms = new HashMap<String, Integer>();
					perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
					perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
					if (grantResults.length > 0) {
						for (int i = 0; i < permissions.length; i++) {
							perms.put(permissions[i], grantResults[i]);
						}
						if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								&& perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							Log.d(className, "All permissions granted");
						} else {
							Log.d(className, "Some permissions are not granted ask again ");
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
								showMessageDialog(getResources().getString(R.string.loc_perm),
										new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												// Asks again for both location permissions together,
												// with code 4, whenever either one is still missing.
												if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
													ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
													Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
												}
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							} else {
								showMessageDialog(getResources().getString(R.string.loc_perm_critical),
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which){
											case DialogInterface.BUTTON_POSITIVE:
												Intent intent = new Intent();
												intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
												intent.setData(Uri.fromParts("package", getPackageName(), null));
												startActivity(intent);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								});
							}
						}
					}
					// Ids 17, 19, 21, 27 and 33 map to compass, altimeter, map, speed and world
					// clock. Results follow request order, so grantResults[0] is
					// ACCESS_FINE_LOCATION, the first entry in locationPermissions.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if (lastPosition == 17) {
							startActivity(new Intent(this, CompassAct.class));
						} else if (lastPosition == 19) {
							startActivity(new Intent(this, AltimeterAct.class));
						} else if (lastPosition == 21) {
							startActivity(new Intent(this, MapsAct.class));
						} else if (lastPosition == 27) {
							startActivity(new Intent(this, SpeedAct.class));
						} else if (lastPosition == 33) {
							startActivity(new Intent(this, WorldClockActivity.class));
						}
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.perm_granted), Toast.LENGTH_LONG).show();
					}
				break;
			}
		}
	}
	
	/**
	 * Applies the keep-screen-on preference, defaulting to on when unset. Doing it on every return
	 * to the foreground picks up changes made while the activity was away.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        keepScreenOn = preferences.getBoolean("pref_main_keep_screen_on", true);
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
	}
	
	/**
	 * Repeats the storage check each time the activity becomes visible, so returning from the
	 * settings page without the grant asks again with code 1.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Log.i("Main", " Good to go!");
		} else {
			ActivityCompat.requestPermissions(this, storagePermissions, 1);
			Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
		}
	}
	
	@Override
	public void onStop() {
        super.onStop();
        // Writes pref_main_activity_mode = 0 to the default preferences every time the activity
        // leaves the screen; commit blocks until the value is written.
        SharedPreferences.Editor ed2 = PreferenceManager.getDefaultSharedPreferences(this).edit();

        ed2.putInt("pref_main_activity_mode", 0); // value to store
        ed2.commit();
    }

	/**
	 * Maps a tool button id to its activity. Tools with no permission needs set launchIntent
	 * directly. Gated tools check their permission on each tap; when it is missing they clear
	 * launchIntent and request it (camera code 2, microphone 3, location 4). Either way they store
	 * the id in "pos", so a later grant can start the same tool.
	 */
	View.OnClickListener toolClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The case labels are the id constants, the same numbers passed to createToolButton.
			switch (view.getId()) {

				case notepadId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							NotePadAct.class);
					break;
				case translateId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							TransAct.class);
					break;
				case dictionaryId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							MainGDictionaryActivity.class);
					break;
				case timerId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							TimerAct.class);
					break;
				case fileId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							StorList.class);
					break;
				case metronomeId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							MetronomeAct.class);
					break;
				case audioCutterId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							AudioCutterAct.class);
					break;
				case audioRecorderId:
					// Microphone gate: a tap without the grant starts nothing now, and the result
					// handler starts AudioRecorderAct once the user allows it.
					if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, audioPermissions, 3);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								AudioRecorderAct.class);
					}

					// Stored even when the permission is already granted. commit writes
					// synchronously, so the value is on disk before the request dialog can pause
					// this activity.
					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				// The camera-gated tools all share request code 2, so the result handler tells
				// them apart only by the stored id.
				case flashId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								FlashAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case mirrorId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								MirrorAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case magnifierId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								MagnifierAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case barcodeId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								BarcodeCaptureAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case abacusId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							AbacusAct.class);
					break;
				case calculatorId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							CalculatorAct.class);
					break;
				case currencyId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							CurrencyAct.class);
					break;
				case unitConverterId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							UnitConverterAct.class);
					break;
				// Location gate: missing fine or coarse access triggers request code 4 for both
				// permissions.
				case compassId:
					if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								CompassAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case levelerId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							LevelerAct.class);
					break;
				case altimeterId:
					if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								AltimeterAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				// Heart rate is gated on the camera and stores id 20, which the camera result
				// handler maps back to HeartrateAct.
				case heartRateId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								HeartrateAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case mapId:
					if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								MapsAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case magDetectorId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							MagDetectorAct.class);
					break;
				// Protractor is gated on the camera and stores id 23 for the camera result
				// handler.
				case protractorId:
					if (!hasPermission(Manifest.permission.CAMERA)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, cameraPermissions, 2);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								ProtractorAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case rulerId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							RulerAct.class);
					break;
				// Sound meter and tuner share the microphone gate and store 25 and 26
				// respectively.
				case soundMeterId:
					if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, audioPermissions, 3);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								SoundAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case tunerId:
					if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, audioPermissions, 3);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								TunerAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case speedId:
					if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								SpeedAct.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case vibrometerId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							VibrometerAct.class);
					break;
				case ramId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							RamMainActivity.class);
					break;
				case batteryId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							BattAct.class);
					break;
				case stopwatchId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							StopAct.class);
					break;
				case todoId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							ToDoMainAct.class);
					break;
				// World clock is gated on location and stores id 33, which the location result
				// handler maps to WorldClockActivity.
				case worldClockId:
					if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
						try {
							launchIntent = null;
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						ActivityCompat.requestPermissions(BuddyMainActScroll.this, locationPermissions, 4);
						Log.i("Main", " MARSHMALLOW PERMISSIONS STARTED");
					} else {
						Log.i("Main", " Good to go!");
						launchIntent = new Intent(BuddyMainActScroll.this,
								WorldClockActivity.class);
					}

					editor = posPrefs.edit();
					editor.putInt("pos", view.getId());
					editor.commit();
					break;
				case luxId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							LuxMeterAct.class);
					break;
				// The pedometer and internet tools both use classes named MainActivity from
				// different packages. The import covers the pedometer one, and the internet one is
				// written fully qualified.
				case pedometerId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							MainActivity.class);
					break;
				case internetId:
					launchIntent = new Intent(BuddyMainActScroll.this,
							com.melnotro.internet.MainActivity.class);
					break;
				// An id not listed above starts nothing.
				default:
					launchIntent = null;
					break;
			}
			// launchIntent is a field, but every case assigns it before this check, so a value
			// from an earlier tap is never reused.
			if (launchIntent != null) {
				BuddyMainActScroll.this.startActivity(launchIntent);
			}
		}
	};
}
