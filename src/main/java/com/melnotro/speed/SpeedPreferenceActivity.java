/*
 * Shows the speedometer settings, built from the speed_preferences XML inside a retained fragment
 * that reads and writes the same preferences file as the speedometer screen. Three click handlers
 * reset stored totals directly in that file: max speed, the average-speed sum and count, and the
 * trip distance. The resets take effect because the speedometer saves its totals in onPause before
 * this screen shows and reloads them in onResume when it returns. While the fragment is resumed, a
 * change listener keeps the screen-orientation summary in step with the chosen value.
 */
package com.melnotro.speed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

/**
 * Settings screen for the speedometer. Its reset entries write straight into the
 * "com.melnotro_preferences" file that SpeedAct reads in onResume.
 */
public class SpeedPreferenceActivity extends PreferenceActivity {
	static SharedPreferences prefs;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(android.R.style.Theme_DeviceDefault);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
			}

		final ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#00000000")));
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		try {
			int actionBarTitle = getResources().getIdentifier(
					"action_bar_title", "id", "android");
			TextView txt_title = (TextView) this.findViewById(actionBarTitle);
			txt_title.setTypeface(
					Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"),
					Typeface.BOLD);

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("PrefsActivity: onCreate", "Beginning of onCreate");

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			Log.d("PrefsActivity: onCreate", "saveInstanceState=null");
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commit();
		} else {
			Log.d("PrefsActivity: onCreate", "saveInstanceState not null");
		}
		prefs = getSharedPreferences("com.melnotro_preferences",
				Context.MODE_PRIVATE);
	}

	@SuppressWarnings("deprecation")
	public static final class SettingsFragment extends PreferenceFragment
			implements OnSharedPreferenceChangeListener {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.d("PrefsFragment: onCreate", "Beginning of onCreate");
			// Keeps the fragment instance across configuration changes.
			setRetainInstance(true);
			// Must come before the XML is inflated, so the preference widgets bind to the same
			// file the speedometer uses instead of the default one.
			getPreferenceManager().setSharedPreferencesName("com.melnotro_preferences");
			addPreferencesFromResource(R.xml.speed_preferences);
			getActivity().getSharedPreferences(
					"com.melnotro_preferences", Context.MODE_PRIVATE);

            findPreference("customPref_maxSpeed").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                	
        			@Override
        			public boolean onPreferenceClick(Preference arg0) {

                        // Writes 0 straight into the file. The speedometer reloads it in onResume,
                        // and onPause stores a new maximum only when it is higher.
                        Toast.makeText(getActivity(),
                             R.string.pref_maxspd_reset, Toast.LENGTH_SHORT)
                              .show();
                		SharedPreferences sharedPrefs = getActivity().getSharedPreferences("com.melnotro_preferences", Context.MODE_PRIVATE);
                		Editor e_max = sharedPrefs.edit();
                		e_max.putFloat("customPref_maxSpeed", 0);
                		e_max.commit();
                		        			
        				// Returning true marks the click as handled.
        				return true;
        			}
        		}
                );;

            findPreference("customPref_AvgSpeed").setOnPreferenceClickListener(
                new OnPreferenceClickListener() {
                	
        			@Override
        			public boolean onPreferenceClick(Preference arg0) {
                        Toast.makeText(getActivity(),
                                R.string.pref_avgspd_reset, Toast.LENGTH_SHORT)
                                 .show();
                		SharedPreferences sharedPrefs = getActivity().getSharedPreferences("com.melnotro_preferences", Context.MODE_PRIVATE);
                		   
                       
                		// Sum and count are cleared together, so the speedometer's zero-count
                		// branch prints 0.0 instead of dividing stale values.
                		Editor e_avg = sharedPrefs.edit();
                		e_avg.putLong("customPref_avgSpeedSum", 0);
                		e_avg.putLong("customPref_avgSpeedCount", 0);
                		e_avg.commit();
                		
        				return true;
        			}
        		});

            findPreference("customPref_tripmeter").setOnPreferenceClickListener(
            new OnPreferenceClickListener() {
            	
    			@Override
    			public boolean onPreferenceClick(Preference arg0) {
                    Toast.makeText(getActivity(),
                    R.string.pref_tripmeter_reset, Toast.LENGTH_SHORT)
                    .show();
            		SharedPreferences sharedPrefs = getActivity().getSharedPreferences("com.melnotro_preferences", Context.MODE_PRIVATE);
            		           
            		// Clears only the trip distance; the odometer total stays.
            		Editor e_trip = sharedPrefs.edit();
            		e_trip.putLong("customPref_tripmeter", 0);
            		e_trip.commit();
    				return true;
    			}
            });
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
				String key) {

			if (key.equals("listPref_language")) {
		}
			// Maps the stored value to a summary: "0" gives the rotate text, "1" portrait, and any
			// other value landscape.
			if (key.equals("Pref_screenOrientation")) {
				String orient = sharedPrefs.getString(
						"Pref_screenOrientation", "0");
				Preference pref = findPreference("Pref_screenOrientation");
				if (orient.equals("0"))
					pref.setSummary(getResources()
							.getString(
									R.string.pref_screenOrientation_summary_rotate));
				else if (orient.equals("1"))
					pref.setSummary(getResources()
							.getString(
									R.string.pref_screenOrientation_summary_portrait));
				else
					pref.setSummary(getResources().getString(
							R.string.pref_screenOrientation_summary_landscape));
			}
		}

		@Override
		public void onResume() {
			super.onResume();
			Log.d("PrefsFragment: onResume", "Beginning of onResume");
			// Listens only while resumed; onPause unregisters, so summary changes made elsewhere
			// while paused are not reflected.
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			Log.d("PrefsFragment: onPause", "Beginning of onPause");
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}
	}
}
