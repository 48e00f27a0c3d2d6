package com.melnotro.mirror;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.win.bannermj.R;

/**
 * Preference screen shown fullscreen.
 */
public class MirrorSetupAct extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		addPreferencesFromResource(R.dimen.abc_control_inset_material);

		// Fullscreen is set on the window after the preferences are loaded.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	}
}
