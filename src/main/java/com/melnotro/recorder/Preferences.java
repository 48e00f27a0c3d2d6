/*
 * Shows the recorder settings from an XML resource and keeps each preference's summary showing its
 * current value. Summaries are filled in onResume and then updated by onSharedPreferenceChanged,
 * which is registered only between onResume and onPause. The chosen output format decides which of
 * sample rate, AAC quality and stereo are enabled, both on resume and as soon as the format
 * changes.
 */
package com.melnotro.recorder;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

public class Preferences extends PreferenceActivity 
implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private ListPreference sampleRatePref;
	private ListPreference audioSourcePref;
	private ListPreference outputFormatPref;
	private ListPreference recorderModePref;
	private ListPreference playerModePref;
	private ListPreference aacQualityPref;
	private EditTextPreference patternPref;
	private CheckBoxPreference stereoPref;
	private PowerManager powerManager;
	
	
	/**
	 * Enables options by the position of value in the output-format list: 0 disables all three, 1
	 * enables AAC quality and stereo, and 2 enables sample rate and stereo. A value not in the
	 * list (position -1) or any later position leaves the current enabled states untouched.
	 */
	private void updateDependentPrefs(String value) {
		switch (outputFormatPref.findIndexOfValue(value)) {
		case 0:
			sampleRatePref.setEnabled(false);
			aacQualityPref.setEnabled(false);
			stereoPref.setEnabled(false);
			break;
		case 1:
			sampleRatePref.setEnabled(false);
			aacQualityPref.setEnabled(true);
			stereoPref.setEnabled(true);
			break;
		case 2:
			sampleRatePref.setEnabled(true);
			aacQualityPref.setEnabled(false);
			stereoPref.setEnabled(true);
			break;
		}
	}
	
	/**
	 * Maps the stored audio-source number to a label: only MIC and CAMCORDER are named, any other
	 * number gives "Unknown", and a non-numeric value throws NumberFormatException from parseInt.
	 */
	private static String describeAudioSource(String preferenceValue) {
		switch(Integer.parseInt(preferenceValue)) {
		case MediaRecorder.AudioSource.MIC:
			return "Mic";
		case MediaRecorder.AudioSource.CAMCORDER:
			return "Mic camcorder";
		}
		return "Unknown";
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));

		}
		ActionBar bar = getActionBar();
		if(bar != null){
			// A fully transparent colour lets the window background show behind the action bar.
			bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		// The title font is optional: any exception while finding the title view or loading the
		// font is printed, and the screen still builds.
		try{
			TextView titleTextView = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
			Typeface tf = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
			titleTextView.setTypeface(tf, Typeface.BOLD);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		// Preferences must be inflated before findPreference is called; a lookup returns null when
		// its key is absent from the XML.
		addPreferencesFromResource(R.xml.rec_preferences);
		sampleRatePref = (ListPreference) findPreference("list_sample_rate");
		audioSourcePref = (ListPreference) findPreference("list_audio_source");
		playerModePref = (ListPreference) findPreference("list_wk_mode_player");
		recorderModePref = (ListPreference) findPreference("list_wk_mode_recorder");
		outputFormatPref = (ListPreference) findPreference("list_output_format");
		aacQualityPref = (ListPreference) findPreference("list_aac_quality");
		stereoPref = (CheckBoxPreference) findPreference("checkbox_stereo");
		patternPref = (EditTextPreference) findPreference("edit_pattern_name");
		// Uses newValue because the preference still holds the old value when this listener runs;
		// returning true lets the new value be saved.
		outputFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
				Object newValue) {
				updateDependentPrefs(newValue.toString());
				return true;
			}
		});
		// Returning false for an empty string rejects the edit, so the name pattern keeps its
		// previous text.
		patternPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
				Object newValue) {
				return ! newValue.equals("");
			}
		});
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
		.unregisterOnSharedPreferenceChangeListener(this);
	}
	/**
	 * A nested PreferenceScreen opens in its own dialog, and copying this window's background
	 * drawable onto that dialog makes the nested screen look like this one. Returning false leaves
	 * the normal handling in place.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
	Preference preference) {
	super.onPreferenceTreeClick(preferenceScreen, preference);
	if (preference != null) {
	if (preference instanceof PreferenceScreen) {
	if (((PreferenceScreen) preference).getDialog() != null) {
	((PreferenceScreen) preference).getDialog().getWindow().getDecorView()
	.setBackgroundDrawable(this.getWindow().getDecorView().getBackground().getConstantState().newDrawable());
	}
	}
	}
	return false;
	}

	/**
	 * Summaries are refreshed here because the listener did not hear changes made while paused.
	 * The player-mode null check also guards the recorder-mode summary, and AAC quality has its
	 * own check.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
		.registerOnSharedPreferenceChangeListener(this);
		sampleRatePref.setSummary(sampleRatePref.getValue());
		audioSourcePref.setSummary(describeAudioSource(audioSourcePref.getValue()));
		if (playerModePref != null){
			playerModePref.setSummary(playerModePref.getEntry());
			recorderModePref.setSummary(recorderModePref.getEntry());
		}
	
		outputFormatPref.setSummary(outputFormatPref.getEntry());
		if (aacQualityPref != null)
			aacQualityPref.setSummary(aacQualityPref.getEntry());
		patternPref.setSummary(patternPref.getText());
		updateDependentPrefs(outputFormatPref.getValue());
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		Preference pref = findPreference(key);
		if (key.equals("list_sample_rate")) {
			// Falls back to the key name itself as the summary if no value is stored.
			String value = sharedPrefs.getString(key, pref.getKey());
			pref.setSummary(value);
		} else if (key.equals("list_audio_source")) {
			String value = sharedPrefs.getString(key, pref.getKey());
			pref.setSummary(describeAudioSource(value));
		} else if (key.equals("list_wk_mode_player")) {
			// List preferences show their entry, the displayed label, rather than the stored
			// value.
			pref.setSummary(playerModePref.getEntry());
			Log.w("TimeUpdate", "1 " + String.valueOf(SystemClock.uptimeMillis()));
		} else if (key.equals("list_wk_mode_recorder")) {
			recorderModePref.setSummary(recorderModePref.getEntry());
		} else if (key.equals("list_output_format")) {
			pref.setSummary(outputFormatPref.getEntry());
			// Any saved output format other than "-1" shows the toast_not_available_pause_mode
			// message.
			if (!outputFormatPref.getValue().equals("-1"))
				Toast.makeText(getApplicationContext(), R.string.toast_not_available_pause_mode, Toast.LENGTH_SHORT).show();
		} else if (key.equals("list_aac_quality")) {
			pref.setSummary(aacQualityPref.getEntry());
		} else if (key.equals("edit_pattern_name")) {
			pref.setSummary(patternPref.getText());
		}
	}

}
