/*
 * Shows the preferences fragment in a styled window and reacts to preference changes while the
 * activity exists. A change to orientation, fullscreen or theme recreates the activity. A change
 * to rounding is copied into CalculatorFragment's evaluator. The listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.melnotro.calculator;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

public class SettingsActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Setting the status bar color needs the Lollipop API, so older versions keep their
        // default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		}
		
		// Change Action Bar Title FontFace
		try {
		    // Looks up the platform's action bar title view by name. If it is not found,
		    // findViewById yields null. The resulting exception is caught and printed, and the
		    // title keeps its default font.
		    int id = getResources().getIdentifier("action_bar_title","id", "android");
		    TextView barTitle = (TextView)findViewById(id);
		    barTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"), Typeface.BOLD);
		} catch (Exception e) {
		    e.printStackTrace();
		}

		SettingsFragment settingsFragment = new SettingsFragment();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Replacing android.R.id.content makes the fragment the whole screen, so no separate
		// content view is needed.
		transaction.replace(android.R.id.content,  settingsFragment);
		transaction.commit();
		
		// Paired with the unregister call in onDestroy, so the listener is not left on the shared
		// preferences after the activity is gone.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
		
		if (key.equals("Orientation")||key.equals("Fullscreen")||key.equals("Theme")) {
			// Rebuilds this activity whenever one of these display settings changes.
			recreate();
		}
		if (key.equals("Rounding")) {
			// If the stored value is missing, this falls back to "10", the same precision the
			// widget's evaluator gets in MyWidgetProvider.onUpdate.
			CalculatorFragment.evaluator.precision = SP.getString("Rounding", "10"); 
		}
	}
}
