package com.melnotro.reminder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.kaiboyule.c11120001.R;

/**
 * Checklist settings: the text size of lists and items (text_size_list) and the way to backup and
 * restore.
 */
public class AppSettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.todo_preferences);
    }
}
