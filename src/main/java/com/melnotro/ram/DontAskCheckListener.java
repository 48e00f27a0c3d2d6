/*
 * Saves the state of the dialog's "don't ask me again" check box to the default shared
 * preferences, under the key the row check box listener reads, so later taps on the system-cache
 * row skip the dialog.
 */
package com.melnotro.ram;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.kaiboyule.c11120001.R;

final class DontAskCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ClearAppsCache cache;

    DontAskCheckListener(ClearAppsCache cache) {
        this.cache = cache;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cache);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(cache.getString(R.string.dont_ask_me_again_pref), isChecked);
        // commit writes at once, so the next tap already sees the choice.
        editor.commit();

    }

}
