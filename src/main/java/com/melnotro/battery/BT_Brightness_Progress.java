/*
 * Shows a brightness picker whose seek bar runs from 0 to 255 while its label shows 0-100 percent.
 * onCreate seeds the bar from preferences: when "adMode_data" JSON is present,
 * PowerSaver.enabledFlag chooses between the saved "brightness" percent and the level parsed from
 * the JSON. The listener keeps the raw position in a field, clamps it to at least 10 on release,
 * and returns the percent to the caller as the result intent's flags. Pressing back sets
 * PowerSaver.enabledFlag and stores the percent, so the next open reads it back.
 */
package com.melnotro.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kaiboyule.c11120001.R;

public class BT_Brightness_Progress extends Activity {
	private SeekBar seekBar;
	private TextView percentText;
	/**
	 * Seek bar position on the 0-255 scale; 63 is used when no preferences are stored.
	 */
	private int progress = 63;
	private int displayPercent;
	private float brightness;
	private Intent resultIntent;
	private String adModeJson;
	/**
	 * Percent shown on open; replaced from preferences when the JSON is present.
	 */
	private int savedPercent = 25;
	private BatteryPrefs brightnessData;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * super finishes the activity first; the flag and percent are then committed synchronously, so
	 * the next open reads the stored percent instead of the JSON level.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		PowerSaver.enabledFlag = true;
		editor.putInt("brightness", displayPercent);
		editor.commit();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));

		}
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));

		setContentView(R.layout.brightness_progressbar_layout);
		resultIntent = getIntent();

		seekBar = (SeekBar) findViewById(R.id.brighnesscontroll);
		percentText = (TextView) findViewById(R.id.txtbrighnesscontroll);
		percentText.setText(savedPercent + " %");
		// Brightness value 0-255 max ,min ->10

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		adModeJson = preferences.getString("adMode_data", "");

		Gson list = new Gson();
		if (!adModeJson.equalsIgnoreCase("")) {
			brightnessData = list.fromJson(adModeJson, BatteryPrefs.class);
			if (PowerSaver.enabledFlag==true) {
				// A missing "brightness" key gives 0 and so puts the bar at 0; a percent converts
				// back to a position, e.g. 50 -> 127.
				savedPercent = preferences.getInt("brightness", 0);
				percentText.setText(savedPercent + " %");
				progress = savedPercent * 255 / 100;
			} else {
				savedPercent = brightnessData.level;
				percentText.setText(savedPercent + " %");
				progress = savedPercent * 255 / 100;
			}

		}

		displayPercent = savedPercent;
		seekBar.setProgress(progress);
		// Brightness value 0-255 max ,min ->10
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing at 10 or below snaps the bar to 10, which shows as 3 percent.
				if (progress <= 10) {
					progress = 10;
					seekBar.setProgress(progress);

				}
				// Divides the 0-255 position by 100, so position 128 gives 1.28.
				brightness = progress / 100.f;
				Log.e("brighnessvalue", "" + brightness);
				displayPercent = progress * 100 / 255;
				percentText.setText(displayPercent + " %");

				// The percent goes back to the caller through the result intent's flags field.
				resultIntent.setFlags(displayPercent);

				setResult(Activity.RESULT_OK, resultIntent);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				displayPercent = progress * 100 / 255;
				percentText.setText(displayPercent + " %");
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The field keeps the raw position; only the local copy is raised by 10 at 10 or
				// below, e.g. position 5 displays 15*100/255 = 5 percent.
				BT_Brightness_Progress.this.progress = progress;
				if (progress <= 10) {
					progress = progress + 10;
				}

				displayPercent = progress * 100 / 255;

				percentText.setText(displayPercent + " %");
			}
		});

	}

}
