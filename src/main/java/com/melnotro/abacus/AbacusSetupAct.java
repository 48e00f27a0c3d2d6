/*
 * Settings screen that AbacusAct opens from its menu. It sets the theme, status bar colour and a
 * transparent action bar, changes the action bar title font, then inflates the preferences from
 * pref_abacus.
 */
package com.melnotro.abacus;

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

public class AbacusSetupAct extends PreferenceActivity {

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Applied after super.onCreate, just before the preferences content is added.
        setTheme(android.R.style.Theme_DeviceDefault);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.ku_dark));
        }
        // getActionBar can return null when the theme has no action bar, so it is checked before
        // use.
        ActionBar actionBar = getActionBar();
        if(actionBar != null){
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }

        // The title view is looked up by the platform's "action_bar_title" identifier. If it is
        // absent, getIdentifier gives 0, findViewById returns null and setTypeface throws; the
        // catch only logs this, so the screen still loads with the default font.
        try {
            // I have used id of android.R.id.action_bar_title because the title is named by this id
            int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
            // Now set the typeface of the action bar title text.
            TextView yourTextView = (TextView) findViewById(titleId);
            Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
            yourTextView.setTypeface(tf, Typeface.BOLD);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds the preference entries after the window styling, so settings still load even if the
        // font step failed.
        addPreferencesFromResource(R.xml.pref_abacus);
    }
}
