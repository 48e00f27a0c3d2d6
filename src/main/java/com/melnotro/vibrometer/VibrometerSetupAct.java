/*
 * A settings screen for the vibrometer, built from the pref_vibrometer XML, whose values
 * VibrometerAct reads in onResume. Before loading it, the screen sets the device-default theme,
 * colours the status bar on API 21 and later, clears the action bar background and tries to
 * restyle the platform title view.
 */
package com.melnotro.vibrometer;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class VibrometerSetupAct extends PreferenceActivity {
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(android.R.style.Theme_DeviceDefault);

		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(
					ContextCompat.getColor(this, R.color.pref_colo_file));
		}


		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#00000000")));
		}

		// The framework title id is looked up by name; if it is missing the view is null, and the
		// exception is caught so the preferences still load.
		try {
			int titleId = getResources().getIdentifier("action_bar_title",
					"id", "android");
			TextView abTitle = (TextView) findViewById(titleId);
			abTitle.setTypeface(
					Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"),
					Typeface.BOLD);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addPreferencesFromResource(R.xml.pref_vibrometer);
	}

}
