/*
 * Builds the settings screen from the dictionary_preferences XML and removes the flip_languages
 * entry from it. onCreate colours the status bar (Lollipop and later) and the action bar, creates
 * the change listener before super.onCreate and registers it right after. onPostCreate then loads
 * the preferences, and onDestroy unregisters the listener. onCreate, onStart and onResume each set
 * this activity as InfrastructureUtil's current context.
 */
package com.melnotro.dictn;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.kaiboyule.c11120001.R;

/**
 * Preference screen. A change to either dictionary-source setting posts DataSourceChangedEvent.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Kept in a field so the same instance can be unregistered in onDestroy; SharedPreferences
	 * does not hold a strong reference to its listeners, so a local would not stay registered.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;

	private static final boolean ALWAYS_SIMPLE_PREFS = false;

	/**
	 * Runs from onPostCreate, so the preference hierarchy exists only after onCreate has finished.
	 */
	private void setupSimplePreferencesScreen() {
		addPreferencesFromResource(R.xml.dictionary_preferences);

		showHideLanguageChooseOptions(getPreferenceManager(),
				getPreferenceScreen());
	}

	/**
	 * Only the flip_languages preference is removed from the root screen; the other two lookups
	 * change nothing.
	 */
	private static void showHideLanguageChooseOptions(
			PreferenceManager mgr, PreferenceScreen root) {
		Preference listFrom = mgr
				.findPreference("flip_languages");
		Preference langFrom = mgr.findPreference("language_from");
		Preference langDest = mgr.findPreference("language_dest");
		root.removePreference(listFrom);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Drawing the system bar background and clearing translucency are both required before
		// setStatusBarColor takes effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, com.kaiboyule.c11120001.R.color.dic_col));
		}

		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4b9ba7")));

		listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(
					SharedPreferences prefs, String key) {

				// Keys other than the two data-source settings are ignored.
				if (key.equals("use_offline_dictionary_if_available")
						|| key.equals("use_online_dictionary")) {
					EventBusService
							.post(new DataSourceChangedEvent());
				}
			}
		};

		super.onCreate(savedInstanceState);
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						listener);
		// Set here and again in onStart and onResume, so InfrastructureUtil's context points at
		// this activity each time it returns to the foreground.
		InfrastructureUtil.setCurrentContext(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(
						listener);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setupSimplePreferencesScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		InfrastructureUtil.setCurrentContext(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		InfrastructureUtil.setCurrentContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
