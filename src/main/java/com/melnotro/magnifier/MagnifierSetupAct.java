package com.melnotro.magnifier;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.win.bannermj.R;

/**
 * Settings screen opened from MagnifierAct's menu; its changes are read when MagnifierAct resumes.
 */
public class MagnifierSetupAct extends PreferenceActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.dimen.abc_button_padding_horizontal_material);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
