/*
 * Shows the protractor settings from an XML preference screen and keeps the summaries of the angle
 * unit, decimal places and line width entries in step with their stored values. onCreate styles
 * the window and action bar, loads the screen and writes its defaults. onResume fills the three
 * summaries and registers for changes, which onSharedPreferenceChanged uses to refresh the
 * matching summary until onPause unregisters.
 */
package com.melnotro.protractor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class ProtractorPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	private ListPreference angleUnitPref;
	private ListPreference decimalPointPref;
	private ListPreference lineWidthPref;

	/**
	 * Maps stored codes to localized names: deg gives the degree string, rad the radian string;
	 * any other value, including the fallback text when the key is absent, is shown unchanged.
	 */
	private String getAngleUnitSummary() {
		SharedPreferences sharedPref = angleUnitPref.getSharedPreferences();
		String angleUnit = sharedPref.getString("AngleUnitPref", "Angle Unit");
		if (angleUnit.equals("deg")) {
			angleUnit = getString(R.string.degree_string);
		} else if (angleUnit.equals("rad")) {
			angleUnit = getString(R.string.radian_string);
		}
		return angleUnit;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*
		 * Apply the device default theme.
		 */
		setTheme(android.R.style.Theme_DeviceDefault);

		// color the status bar on Lollipop and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Both flags are needed for setStatusBarColor to take effect on Lollipop and later.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.ku_dark));
		}

		/* Makes the action bar transparent and sets the title typeface */
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		try {
			// The title view is found through the platform's own id; if it is absent the lookup
			// yields null, setTypeface throws, and the catch only logs it so the screen still
			// loads.
			int actionBarTitle = getResources().getIdentifier("action_bar_title", "id", "android");
			TextView actionBarTitleText = ((TextView) findViewById(actionBarTitle));
			Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
			actionBarTitleText.setTypeface(tf, Typeface.BOLD);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Loads the screen, then setDefaultValues with false writes the XML defaults only if they
		// have not been applied before, so stored choices are kept.
		addPreferencesFromResource(R.xml.pref_protractor);

		// set default values from the preference xml
		PreferenceManager.setDefaultValues(this, R.xml.pref_protractor, false);
		// These keys must match the preference XML, since onResume and the listener dereference
		// all three fields.
		angleUnitPref = (ListPreference) getPreferenceScreen().findPreference(	"AngleUnitPref");
		decimalPointPref = (ListPreference) getPreferenceScreen().findPreference("DecimalPointPref");
		lineWidthPref = (ListPreference) getPreferenceScreen().findPreference("LineWidthPref");
	}

	@Override
	public void onPause() {
		super.onPause();
		// unregister the preference change listener
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		// Summaries are refreshed because values may have changed while paused; the listener
		// registered at the end stays only until onPause removes it.
		super.onResume();

		// set the summary values for the preferences
		angleUnitPref.setSummary(getAngleUnitSummary());

		// The summary shows the raw stored value, such as 2; the fallback text appears only when
		// nothing is stored.
		decimalPointPref.setSummary(decimalPointPref.getSharedPreferences().getString("DecimalPointPref", "Set the decimal points for measurement"));

		lineWidthPref.setSummary(lineWidthPref.getSharedPreferences().getString("LineWidthPref", "Select the line width"));

		// set the preference change listener
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Any other key leaves the summaries unchanged.
		if (key.equals("AngleUnitPref")) {
			angleUnitPref.setSummary(getAngleUnitSummary());
		} else if (key.equals("DecimalPointPref")) {
			decimalPointPref.setSummary(decimalPointPref.getSharedPreferences().getString("DecimalPointPref", "Set the decimal points for measurement"));
		} else if (key.equals("LineWidthPref")) {
			lineWidthPref.setSummary(lineWidthPref.getSharedPreferences().getString("LineWidthPref", "Select the line width"));
		}
	}
}
