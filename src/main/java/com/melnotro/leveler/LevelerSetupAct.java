package com.melnotro.leveler;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.win.bannermj.R;

/**
 * Leveler settings screen, built from a preference resource.
 */
public class LevelerSetupAct extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.dimen.abc_button_inset_horizontal_material);
	}
}
