/*
 * Runs a full-screen camera protractor: a camera preview at the bottom, the protractor drawing
 * above it, then the main controls layout and a hidden overlay on top. onCreate builds the views
 * and switches to line mode through onModeTwoClick. It then loads the stored preview size and
 * counters from the default preferences. The two mode handlers rebuild the whole stack in that
 * order and reuse one camera preview. onResume copies preference values into the protractor view
 * and, when enabled, holds a wake lock that onPause releases; a list dialog leads to the settings
 * and a help text.
 */
package com.melnotro.protractor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.selrotor.Drizzle;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;
import java.util.List;

public class ProtractorAct extends Activity {
	public static String neverRatePrefKey = "Never Rate Pref";
	public static String nextRatePrefKey = "Next Rate Pref";
	public static String previewWidthPrefKey = "Preview Size Width";
	public static String previewHeightPrefKey = "Preview Size Height";
	public static String countPrefKey = "Count Pref";
	public static String version4CountPrefKey = "Version 4 Count Pref";
	public static int secondaryDialogId = 5001;
	public static int modeDialogId = 5002;

	private ProtractorAct activity;
	private PowerManager.WakeLock wakeLock;
	private SharedPreferences prefs;
	/**
	 * Preview size loaded from preferences in onCreate; 0 when nothing is stored yet.
	 */
	public int previewWidth = 0;
	public int previewHeight = 0;
	private int launchCount = 0;
	@SuppressWarnings("unused")
	private int version4Count = 0;
	
	public List<Camera.Size> previewSizes;
	/**
	 * 2 for line mode, 4 for sensor mode; set by onModeTwoClick and onModeFourClick.
	 */
	public int mode = 2;
	
	SharedPreferences.Editor prefsEditor;
	/**
	 * One camera preview kept for the activity's life; mode switches reuse it instead of
	 * constructing a new one.
	 */
	CameraPreview modeView;
	private View mainView;
	View overlayView;
	private ProtractorView protractorView;
	private LinearLayout adContainer;

	private BannerAdController bannerAdController;

	private boolean unusedFlag = false;
	private boolean spareFlag = false;
	/**
	 * Set by each mode switch; while true, onResume also calls highlightLines on the protractor
	 * view.
	 */
	private boolean needsRedraw = true;
	/**
	 * Mirrors the overlay's visibility so the back key can close it first; hideOverlay clears it.
	 */
	public boolean overlayVisible = false;
	public boolean extraFlag = false;
	/**
	 * Torch state of the preview camera, switched by the protractor's flash button.
	 */
	public boolean unusedFlag3 = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// The no-title feature must be requested before any content is set, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because they are attached later through addContentView.
		mainView = layoutInflater.inflate(R.layout.protractor_main, null);
		overlayView = layoutInflater.inflate(R.layout.protractor_overlay, null);
		adContainer = (LinearLayout) mainView.findViewById(com.kaiboyule.c11120001.R.id.ll_ads);
		protractorView = new ProtractorView(activity);
		// A first stack only; onModeTwoClick below replaces it with the camera preview underneath.
		setContentView(protractorView);
		addContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		overlayView.setVisibility(View.GONE);
		// Line mode is the starting mode; its setContentView clears the content views added above,
		// so the same views can be attached again.
		onModeTwoClick(mainView);
		/* Initialize admob */
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		bannerAdController = new BannerAdController(this);
		/* Show the banner ad */
		bannerAdController.bannerAdInLinearLayout(com.kaiboyule.c11120001.R.id.ll_ads, AdSize.SMART_BANNER);
		
		instantcoffee.Sdk.init(this, "YOUR_APP_KEY");

		// start drizzle
		Drizzle.start(getApplicationContext());

		// Preferences are read after the mode switch, and the editor kept here is the one
		// markNeverRate uses, so that method depends on onCreate having run; missing keys read as
		// 0.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prefsEditor = prefs.edit();
		previewWidth = prefs.getInt(previewWidthPrefKey, 0);
		previewHeight = prefs.getInt(previewHeightPrefKey, 0);
		launchCount = prefs.getInt(countPrefKey, 0);
		version4Count = prefs.getInt(version4CountPrefKey, 0);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only the mode dialog id is handled; any other id returns null.
		if (id == modeDialogId) {
			/* Builds the list of menu items */
			List<ListItem> modes = new ArrayList<ListItem>();
			// List order fixes the click index: 0 opens settings, 1 the help dialog. The leading
			// spaces put a gap between icon and label.
			modes.add(new ListItem("  "+getString(com.kaiboyule.c11120001.R.string.settings), com.kaiboyule.c11120001.R.drawable.ic_action_settings_pro));
			modes.add(new ListItem("  "+getString(com.kaiboyule.c11120001.R.string.menu_help), com.kaiboyule.c11120001.R.drawable.help_ic_white));
			/* Adds the menu items to an adapter for displaying on a custom list dialog */
			ArrayAdapter<ListItem> adapter = new ArrayAdapter<ListItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, modes) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The stock adapter would fill text1 with the item's toString, so the label
					// and its left icon are set over it for every row, recycled views included.
					View view = super.getView(position, convertView, parent);
					TextView textView = (TextView) view.findViewById(android.R.id.text1);
					textView.setTextSize(19f);
					textView.setText(super.getItem(position).label);
					textView.setCompoundDrawablesWithIntrinsicBounds(super.getItem(position).iconRes, 0, 0, 0);
					return view;
				}
			};
			/* Builds a custom dialog to show the user the available options */
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int m) {
					if (m == 0) {
						startActivity(new Intent(getBaseContext(), ProtractorPreferenceActivity.class));
					} else if (m == 1) {
						// Help is a separate dialog built on each click, with its own OK button to
						// close it.
						final Dialog dialogeven = new Dialog(ProtractorAct.this,	com.kaiboyule.c11120001.R.style.hidetitle);
						dialogeven.setContentView(R.layout.help);
						final TextView TextView = (TextView) dialogeven.findViewById(com.kaiboyule.c11120001.R.id.texth);
						// Lets links in the HTML help text respond to taps.
						TextView.setMovementMethod(LinkMovementMethod.getInstance());
						final Button okbutton = (Button) dialogeven.findViewById(com.kaiboyule.c11120001.R.id.button1);
						okbutton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogeven.dismiss();
							}
						});
						// The font asset is loaded on every help click; the HTML string is parsed
						// so its markup renders as styled text.
						Typeface thetypeface = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
						TextView.setTypeface(thetypeface, Typeface.BOLD);
						TextView.setText(Html.fromHtml(getString(com.kaiboyule.c11120001.R.string.protactor_html)));
						dialogeven.show();
					}
				}
			});
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * A torch switch failed after the preview was stopped: the torch counts as off and the preview
	 * runs again.
	 */
	public final void onFlashError() {
		unusedFlag3 = false;
		// A failing restart is only logged, so the redraw below still happens.
		try {
			modeView.camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
		protractorView.invalidate();
	}

	/**
	 * Hides the overlay and keeps overlayVisible in step, which onKeyDown relies on.
	 */
	public final void hideOverlay() {
		overlayView.setVisibility(View.GONE);
		overlayVisible = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single settings item with id 3, the case onOptionsItemSelected handles by opening the
		// settings screen.
		menu.add(0, 3, 3, getString(com.kaiboyule.c11120001.R.string.settings)).setIcon(	com.kaiboyule.c11120001.R.drawable.ic_action_settings);
		return true;
	}

	@Override
	public void onDestroy() {
		// The banner is torn down before the activity itself is destroyed.
		bannerAdController.destroyAd();
		super.onDestroy();
	}

	/*
	 * Shows the camera preview with the protractor in sensor mode
	 */
	public void onModeFourClick(View theView) {
		mode = 4;
		needsRedraw = true;
		// Created only once; both mode handlers share this instance.
		if (modeView == null) {
			modeView = new CameraPreview(this);
		}
		// setContentView removes the protractor, main and overlay views from the content frame, so
		// they are re-added below in bottom-to-top order: camera, protractor, controls, overlay.
		setContentView(modeView);
		protractorView.setMode("Sensor Mode");
		// Unlike line mode, sensor mode calls highlightLines immediately.
		protractorView.highlightLines();
		addContentView(protractorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// A mode switch always leaves the overlay hidden.
		hideOverlay();
		protractorView.invalidate();
	}

	/*
	 * Shows the camera preview with the protractor in line mode
	 */
	public void onModeTwoClick(View theView) {
		mode = 2;
		needsRedraw = true;
		if (modeView == null) {
			modeView = new CameraPreview(this);
		}
		// Same rebuild as sensor mode, without the highlight call; onCreate relies on this to
		// replace its first stack.
		setContentView(modeView);
		protractorView.setMode("Line Mode");
		addContentView(protractorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addContentView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addContentView(overlayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		hideOverlay();
		protractorView.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes a visible overlay and consumes the key; only when none is shown does
		// the default handling, which finishes the activity, run.
		if (keyCode == KeyEvent.KEYCODE_BACK && overlayVisible) {
			hideOverlay();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			Intent settingsActivity = new Intent(this, ProtractorPreferenceActivity.class);
			startActivity(settingsActivity);
			break;
		case 4:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(com.kaiboyule.c11120001.R.string.subject));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(com.kaiboyule.c11120001.R.string.body));
			startActivity(Intent.createChooser(shareIntent, getString(com.kaiboyule.c11120001.R.string.app_name)));
			break;
		case 5:
			Intent moreApps = new Intent(Intent.ACTION_VIEW);
			moreApps.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
			startActivity(moreApps);
			break;
		// Unknown ids return false so the framework keeps looking for a handler.
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onPause() {
		// The ad is paused before the activity pauses.
		bannerAdController.pauseAd();
		super.onPause();
		// A lock exists only if onResume acquired one; setting it to null makes each resume
		// acquire a fresh lock and prevents a second release of the same one.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	public final void markNeverRate() {
		prefsEditor.putBoolean(ProtractorAct.neverRatePrefKey, true);
		// commit writes synchronously, so the flag is stored when the method returns.
		prefsEditor.commit();
	}

	@Override
	public void onResume() {
		bannerAdController.resumeAd();
		super.onResume();
		// Settings changed on the preference screen take effect here when the user returns.
		if (protractorView != null) {
			// reload the protractor view settings
			ProtractorView view = protractorView;
			view.angleUnit = view.preferences.getString("AngleUnitPref", "deg");
			// List preferences store these as strings; a value that is not a whole number makes
			// parseInt throw. With nothing stored, both default to 2.
			view.lineWidth = Integer.parseInt(view.preferences.getString("LineWidthPref", "2"));
			view.decimalPlaces = Integer.parseInt(view.preferences.getString("DecimalPointPref", "2"));
			view.themeName = view.preferences.getString("ThemePref", "Grey");
			view.lineColorName = view.preferences.getString("LineColorPref", "Red");
			view.textColorName = view.preferences.getString("TextColorPref", "White");
			view.applyThemeColors();
			// The paint may not exist yet, in which case the width is only kept in the field.
			if (view.linePaint != null) {
				view.linePaint.setStrokeWidth(view.lineWidth);
			}
			view.invalidate();
			if (needsRedraw)
				protractorView.highlightLines();
		}

		// Defaults to on when the preference was never set.
		boolean keepScreenAwake = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KeepScreenAwakePref", true);
		if (keepScreenAwake) {
			PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Keeps the screen fully bright, turns it on when acquired and lets it stay on briefly
			// after release; onPause releases it again.
			wakeLock = mgr.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TIMERLOCK");
			wakeLock.acquire();
		}
	}
}
