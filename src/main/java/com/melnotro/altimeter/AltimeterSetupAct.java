/*
 * Shows the altimeter preferences from an XML resource on a settings screen styled like the main
 * screen. It applies the device-default theme, a colored status bar on Lollipop and later, a
 * transparent action bar and a bold Roboto Light title.
 */
package com.melnotro.altimeter;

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

import com.kaiboyule.c11120001.R;

/**
 * Class for displaying user changeable settings for the Altimeter application.
 */
public class AltimeterSetupAct extends PreferenceActivity {

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault);
		
		// setStatusBarColor exists only from Lollipop on, and translucent status must be cleared
		// for the color to show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		      
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark)); 
			}
		
		final ActionBar ab = getActionBar();

        if (ab != null) {
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
        
        try{
        	
        	Typeface robotoL = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        	// The title view is looked up by the platform's own id name; if it is missing or the
        	// font fails, the exception is caught and logged so the screen still opens.
        	TextView writtenActionBar = (TextView) findViewById( getResources().getIdentifier("action_bar_title","id", "android") );
            writtenActionBar.setTypeface( robotoL , Typeface.BOLD);
    		
        	
        }catch (Exception er){
        	
        	 er.printStackTrace();
        	
        }

        
		// Make a call to display the XML file as preferences
		addPreferencesFromResource(R.xml.pref_altimeter);
	}

}
