package com.melnotro.unitconverter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Entry of the unit converter (hub tile, shortcut): opens the screen of the display mode last
 * chosen, "pref_converter_mode" 0 for the wheels, 1 for the list.
 */
public class UnitConverterAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean list = PreferenceManager.getDefaultSharedPreferences(this).getInt("pref_converter_mode", 0) == 1;
		startActivity(new Intent(this, list ? UnitConverterActListMode.class : UnitConverterActWheelMode.class));
		finish();
	}
}
