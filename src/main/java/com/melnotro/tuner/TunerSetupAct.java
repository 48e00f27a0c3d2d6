/*
 * Shows the tuner preferences from tuner_pref on a preference screen. Before loading them, it
 * applies the device default theme, a colored status bar from API 21 on, a transparent action bar
 * and a bold Roboto Light title font.
 */
package com.melnotro.tuner;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class TunerSetupAct extends PreferenceActivity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			Window window = this.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.pref_colo_file));
		}
		ActionBar ab = getActionBar();
		// getActionBar returns null when the window has no action bar, so the background is set
		// only when one exists.
		if (ab != null) {
			ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}

		try {
			
			// The title view is found by the platform's resource name. If it is absent, title is
			// null, and the resulting exception is caught and printed, leaving the default font.
			int actionBarTitleId = getResources().getIdentifier(
					"action_bar_title", "id", "android");
			TextView title = (TextView) findViewById(actionBarTitleId);

			Typeface myfont = Typeface.createFromAsset(getAssets(),
					"Roboto-Light.ttf");
			title.setTypeface(myfont, Typeface.BOLD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		addPreferencesFromResource(R.xml.tuner_pref);

	}

}
