/*
 * Preference screen that shows the settings defined in the metronome_pref XML resource; the
 * preference framework saves their values.
 */
package com.melnotro.metronome;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

public class MetronomeSetupAct extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.metronome_pref);
	}
}
