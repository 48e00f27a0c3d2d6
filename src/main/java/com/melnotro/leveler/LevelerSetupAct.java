/*
 * Shows a settings screen built from the pref_leveler XML preference resource.
 */
package com.melnotro.leveler;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

public class LevelerSetupAct extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_leveler);
	}
}
