/*
 * Shows the magnifier settings screen built from the pref_magnifier XML, storing values in the
 * default shared preferences that MagnifierAct reads in onResume.
 */
package com.melnotro.magnifier;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

public class MagnifierSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.pref_magnifier);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
