/*
 * Preference screen built from the pref_flash resource and opened from FlashAct's menu; FlashAct
 * reads these settings back in onResume.
 */
package com.melnotro.flash;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.kaiboyule.c11120001.R;

public class FlashSetupAct extends PreferenceActivity {
  private static final String logTag = FlashSetupAct.class.getSimpleName();

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(logTag, "Flash Setup");
    
    addPreferencesFromResource(R.xml.pref_flash);
  }
}
