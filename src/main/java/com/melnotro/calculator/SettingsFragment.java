/*
 * Shows a preference screen loaded from an XML resource, first setting the host activity's theme
 * to the platform's device-default style before the preferences are added.
 */
package com.melnotro.calculator;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.kaiboyule.c11120001.R;

public final class SettingsFragment extends PreferenceFragment {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTheme(android.R.style.Theme_DeviceDefault);
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.calc_preferences);
    }
}
