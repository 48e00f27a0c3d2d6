/*
 * Preference screen that loads the mirror settings from the pref_mirror XML resource and shows
 * them with the window in fullscreen mode.
 */
package com.melnotro.mirror;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.WindowManager;

import com.kaiboyule.c11120001.R;

public class MirrorSetupAct extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		addPreferencesFromResource(R.xml.pref_mirror);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	}
}
