/*
 * Hosts the on-screen ruler. onCreate reads the display metrics and a saved scale from the
 * "RULER_PREF" preferences, then computes static pixels-per-unit values that ScRuler reads on
 * every frame. The "more" button opens the calibration panel and turns off ruler touch. rClick and
 * lClick nudge the scale by 0.01, sClick saves it, cClick restores the last saved value and
 * reClick resets it to 1.0; each of them recomputes pixelsPerMm and pixelsPerInch. The unit button
 * switches unitMode between 0 (centimetres) and 1 (inches). The lifecycle methods set
 * RulerState.running, which keeps ScRuler's draw loop alive.
 */
package com.melnotro.measure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.AdSize;
import com.melnotro.adcontroller.BannerAdController;
import com.kaiboyule.c11120001.R;
import com.selrotor.Drizzle;
import instantcoffee.Analytics;

public class RulerAct extends Activity {

	/**
	 * Created in onCreate and driven by onPause, onResume and onDestroy.
	 */
	private BannerAdController bannerAd;

	/* Ruler */
	public static double widthPixels = 0, heightPixels = 0, widthInches = 0, widthMm = 0, pixelsPerMm = 0,
		pixelsPerInch = 0, pixelsPerMmBase = 0, scale = 1, savedScale = 1f;
	/**
	 * unitMode is read by ScRuler: 0 draws millimetre ticks with centimetre labels, 1 draws
	 * tenth-inch ticks with inch labels.
	 */
	public static int unitMode = 0, requestCode = 5002;
	public LinearLayout  distanceControl;
	public TextView sizeText;

	public String tag = "RulerMain";

	private int mode = 0;
	/**
	 * Mirrors unitMode; true while the inch scale is selected.
	 */
	private boolean cnEnabled = false;

	/**********************
	 ************ Override Functions.
	 **********************/
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ruler_act);
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		Log.i("normal", "( " + dm.widthPixels + ", " + dm.heightPixels + " )");
		Log.i("normal", "DPI : " + dm.xdpi + ", " + dm.ydpi);

		distanceControl = (LinearLayout) findViewById (R.id.distance_control);
		sizeText = (TextView) findViewById(R.id.tv_size);
		SharedPreferences prefs;
		prefs = getSharedPreferences("RULER_PREF", Context.MODE_PRIVATE);
		// The scale is stored as a string, and "1.00" is used when nothing has been saved yet.
		scale = Double.parseDouble(prefs.getString("prefer_size", "1.00"));
		sizeText.setText(String.format("%.2f", scale));
		// savedScale is the last persisted value, which cClick restores when calibration is
		// cancelled.
		savedScale = scale;

		widthPixels = width;
		heightPixels = height;
		// Screen width in inches is pixels divided by horizontal dpi. For example, 1080 px at 420
		// dpi gives 2.571 in, which is 65.31 mm.
		widthInches = (widthPixels / xdpi);
		widthMm = ((widthInches * 254.0) / 10.0);
		// pixelsPerMm works out to xdpi / 25.4 * scale. In the example that is 16.54 px per mm at
		// scale 1.
		pixelsPerMm = (widthPixels / widthMm) * scale;
		// This value is pixels per tenth of an inch, not per inch (420 / 10 = 42 px in the
		// example). ScRuler steps its inch scale in tenths to match.
		pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
		// The same ratio without the calibration scale.
		pixelsPerMmBase = (widthPixels / widthMm);
		Log.i("normal", "HEI_PIXEL " + heightPixels +
				"WID_PIXEL: " + widthPixels +
				"WID_INCH: " + widthInches +
				"WID_MM: " + widthMm +
				"widPixPerMm: " + pixelsPerMm +
				" widPixPerInch " + pixelsPerInch
				);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		bannerAd = new BannerAdController(this);
		bannerAd.bannerAdInRelativeLayout(R.id.left_ad, AdSize.BANNER);

		Analytics.init(this, "YOUR_APP_ID");

		Drizzle.start(this.getApplicationContext());

		Button rulerMore = (Button) findViewById (R.id.ruler_more);
		Button rulerCn = (Button) findViewById (R.id.ruler_cn);

		Button okSave = (Button) findViewById (R.id.ok_save);
		Button cancel = (Button) findViewById (R.id.cancel);
		Button reset = (Button) findViewById (R.id.rule_reset);

		rulerMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("normal", "menu_settings " );
				// Opens the calibration panel and stops touches from moving the ruler's line while
				// it is open.
				distanceControl.setVisibility (View.VISIBLE);
				ScRuler.touchEnabled = false;
			}
		});

		okSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sClick(v);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cClick(v);
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reClick(v);
			}
		});

		rulerCn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The button text names the unit the next tap will select. From the start state
				// (cnEnabled false, unitMode 0), the first tap sets unitMode 1 and shows the cn
				// string.
				if (cnEnabled){
					unitMode = 0;
					Log.i("normal", "cench " );
					rulerCn.setText(getResources().getString(R.string.in));
					cnEnabled = false;
				}else{
					unitMode = 1;
					Log.i("normal", "inch: " );
					rulerCn.setText(getResources().getString(R.string.cn));
					cnEnabled = true;
				}
			}
		});

	}

	public void rClick(View view){
		// Each tap changes the scale by 0.01, but only while it is below 1.5 (above 0.5 in
		// lClick). This keeps the scale roughly within 0.5 to 1.5. The change applies to the ruler
		// at once but is not saved.
		if(scale < 1.5){
			scale+=0.01;
			sizeText.setText(String.format("%.2f", scale));
			pixelsPerMm = (widthPixels / widthMm) * scale;
			pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
		}
	}

	public void lClick(View view){
		if(scale > 0.5){
			scale-=0.01;
			sizeText.setText(String.format("%.2f", scale));
			pixelsPerMm = (widthPixels / widthMm) * scale;
			pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
		}
	}

	public void sClick(View view){
		SharedPreferences prefs;
		SharedPreferences.Editor editor;

		prefs = getSharedPreferences("RULER_PREF", Context.MODE_PRIVATE);

		editor = prefs.edit();
		// "" + scale writes Double.toString(scale), which Double.parseDouble in onCreate reads
		// back. commit writes synchronously before the panel closes.
		editor.putString("prefer_size", "" + scale);
		editor.commit();

		// Re-enables ruler touch, which was turned off when the panel opened.
		ScRuler.touchEnabled = true;

		distanceControl.setVisibility (View.GONE);
		savedScale = scale;

		pixelsPerMm = (widthPixels / widthMm) * scale;
		pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
	}

	public void cClick(View view){
		ScRuler.touchEnabled = true;
		// Discards unsaved nudges by going back to the last saved scale.
		scale = savedScale;
		sizeText.setText(String.format("%.2f", scale));
		pixelsPerMm = (widthPixels / widthMm) * scale;
		pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
		distanceControl.setVisibility (View.GONE);
	}

	public void reClick(View view){
		// Resets only the live value. The panel stays open, and sClick is still needed to store
		// 1.0.
		scale = 1.0;
		sizeText.setText(String.format("%.2f", scale));
		pixelsPerMm = (widthPixels / widthMm) * scale;
		pixelsPerInch = ((widthPixels / widthInches) / 10.0) * scale;
	}

	@Override
	protected void onDestroy() {
		bannerAd.destroyAd();
		// Stops ScRuler's draw loop before the activity goes away.
		RulerState.running = 0;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key ends ScRuler's draw loop.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RulerState.running = 0;
		}
		// Passes the key on, so back still performs its default action after stopping the loop.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		bannerAd.pauseAd();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ruler_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ruler_help) {
			startActivity(new Intent(this, MeasureHelpAct.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		bannerAd.resumeAd();
		Log.d("ninz", " onResume");
		// Set to 1 so the draw loop condition holds again when the screen returns; surfaceCreated
		// in ScRuler also sets it before starting its thread.
		RulerState.running = 1;
		super.onResume();
	}


	@Override
	protected void onStop() {
		// Ends the draw loop once the activity is no longer visible.
		RulerState.running = 0;
		super.onStop();
	}

	/**
	 * Opens a share chooser with a subject and a body text followed by the app package name
	 * string.
	 */
	public void Share(View view){
		Intent mailer = new Intent(Intent.ACTION_SEND);
		mailer.setType("text/plain");
		mailer.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.subject) );
		mailer.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.body) + getString(R.string.app_pkg_name));

		startActivity(Intent.createChooser(mailer, this.getString(R.string.share_via) ));
	}

}
