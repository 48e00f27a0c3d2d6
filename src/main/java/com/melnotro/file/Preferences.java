package com.melnotro.file;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

/**
 * File-manager settings, kept in the "FESettings" preferences that FileMain reads.
 */
public class Preferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("FESettings");
		addPreferencesFromResource(R.xml.file_preferences);
	}
}
