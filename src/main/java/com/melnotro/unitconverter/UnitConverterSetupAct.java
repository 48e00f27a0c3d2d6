package com.melnotro.unitconverter;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

/**
 * Settings of the unit converter: keep the screen on, endless wheels. The converter reads them
 * again when it comes back to the front.
 */
public class UnitConverterSetupAct extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.converter_preferences);
	}
}
