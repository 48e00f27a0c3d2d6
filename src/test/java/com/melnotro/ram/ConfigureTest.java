/*
 * Checks one-touch cleaning with the clipboard option on: the checkbox saves its preference at
 * once, and the yes button empties the clipboard and then starts the main screen with a report
 * text.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigureTest {
    @Test public void oneTouchCleanEmptiesTheClipboardAndReportsBack() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "secret"));
        Configure configure = Robolectric.buildActivity(Configure.class).setup().get();
        ((CheckBox) configure.findViewById(R.id.clearClipboard)).setChecked(true);
        // Checking the box alone writes clear_clipboard to the GeneralSettings preferences; no
        // button press is needed.
        assertTrue(configure.getSharedPreferences("GeneralSettings", 0).getBoolean("clear_clipboard", false));

        configure.findViewById(R.id.yes).performClick();
        // The clip is replaced with empty text rather than removed, so item 0 still exists.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The main screen is started later, so it is peeked until present, then taken and checked.
        ClearAppsCacheTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RamMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(configure.getString(R.string.one_touch_cleaned), main.getStringExtra("text"));
    }
}
