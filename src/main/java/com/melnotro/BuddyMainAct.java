/*
 * Entry screen that forwards to another screen chosen by the int preference
 * "pref_main_activity_mode" and then finishes itself. Mode 0, also the value when the preference
 * is unset, starts BuddyMainActScroll. Resume and stop are only logged.
 */
package com.melnotro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

public class BuddyMainAct extends Activity {
    private static final String TAG = BuddyMainAct.class.getSimpleName();
    
    private int mode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Returns 0 when the preference has never been written, which selects the scroll screen.
        mode = prefs.getInt("pref_main_activity_mode", 0);
        
        Intent activity;
        switch (mode) {
            case 0:
                activity = new Intent(this, BuddyMainActScroll.class);
                break;                
            default:
                activity = null;
                break;
        }
        
        startActivity(activity);
        // Finishing right after starting the target removes this screen from the back stack, so
        // back from the target does not return here.
        finish();        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        Log.i(TAG, "onResume()");           
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        Log.i(TAG, "onStop()");           
    }    
}
