/*
 * Shows the compass preferences from an XML resource after styling the window: a coloured status
 * bar on API 21 and later, a transparent action bar, and a bold light font for the bar's title.
 */
package com.melnotro.compass;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.TextView;

public class CompassSetupAct extends PreferenceActivity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault);
		
		// The status bar colour calls exist only from API 21, hence this version check alongside
		// the NewApi suppression.
		if (Build.VERSION.SDK_INT >= 21) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    getWindow().setStatusBarColor(ContextCompat.getColor(this, com.kaiboyule.c11120001.R.color.pref_colo_file));
		}
		
		ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
		
		// The title view is found through the platform's internal id name, which may not exist;
		// any failure here, including a missing font asset, is printed and skipped so the
		// preferences still load.
		try {
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            TextView abTitle = ((TextView) findViewById(titleId));
            Typeface ABFont = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");
            abTitle.setTypeface(ABFont, Typeface.BOLD);
        } catch (Exception exc) {
        	exc.printStackTrace();
        }
		
		addPreferencesFromResource(com.kaiboyule.c11120001.R.xml.pref_compass);
		
		
	}

}
