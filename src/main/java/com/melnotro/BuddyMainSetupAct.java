/*
 * Settings screen built from R.xml.pref_main; its values are stored in the default shared
 * preferences that the other screens read.
 */
package com.melnotro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

public class BuddyMainSetupAct extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_main);
    }
}
