/*
 * Settings screen for the magnetic detector, filled from the pref_magdetector preference XML.
 * onCreate sets the theme, a status bar color on API 21 and later, a transparent action bar and a
 * Roboto Light bold title when the platform title view is found. One added menu item closes the
 * screen, and nested preference screens have the activity's background copied into their dialogs.
 */
package com.melnotro.magdetector;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class MagDetectorSetupAct extends PreferenceActivity {

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Applied after super.onCreate but before the preferences are added.
		this.setTheme(android.R.style.Theme_DeviceDefault);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.pref_colo_file));
	    }

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// A fully transparent color, so the action bar shows the window background.
			ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
			actionBar.setBackgroundDrawable(colorDrawable);
		}

		
		try {
			Typeface lightTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
			// If the platform has no such id, getIdentifier returns 0, findViewById returns null,
			// and the resulting exception is caught, leaving the default title font.
			int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBarTitle = (TextView) findViewById(titleId);
			actionBarTitle.setTypeface(lightTypeface, Typeface.BOLD);
		} catch (Exception e) {
			e.printStackTrace();
		}

		addPreferencesFromResource(R.xml.pref_magdetector);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// close and save settings
		menu.add(0, 1, 0, "Save settings & close").setIcon(R.drawable.app_ic_mag);

		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		switch (item.getItemId()) {
		// Preferences are stored as each one is changed, so closing needs only finish.
		case 1: // close this screen
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,final  Preference preference) {
	    super.onPreferenceTreeClick(preferenceScreen, preference);
	    if ( preference!=null && preference instanceof PreferenceScreen ){
	        // A nested PreferenceScreen opens in its own dialog; a new drawable from the activity
	        // background's constant state gives it the same look without sharing the drawable
	        // instance.
	        if ( ((PreferenceScreen)preference).getDialog()!=null ){
	            ((PreferenceScreen)preference).getDialog().getWindow().getDecorView().setBackgroundDrawable(
	                   getWindow().getDecorView().getBackground().getConstantState().newDrawable());
	        }

	    }
	    // Always returns false, whatever the superclass call reported.
	    return false;
	}
}
