package com.melnotro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.win.bannermj.R;

/**
 * Settings screen, with its preferences loaded from a resource in onCreate.
 */
public class BuddyMainSetupAct extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.dimen.abc_disabled_alpha_material_light);
    }
}
