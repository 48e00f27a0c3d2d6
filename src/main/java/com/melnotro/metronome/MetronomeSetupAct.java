package com.melnotro.metronome;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.win.bannermj.R;

/**
 * Preference screen. It does nothing beyond loading its preferences.
 */
public class MetronomeSetupAct extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.dimen.abc_control_corner_material);
	}
}
