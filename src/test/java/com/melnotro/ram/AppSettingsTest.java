/*
 * Checks the settings screen: its notification-icon checkbox posts and removes a notification, and
 * the configure entry closes the screen and flags the main screen's title for an update.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test public void notificationSettingShowsAndRemovesTheIcon() {
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        CheckBoxPreference icon = (CheckBoxPreference) settings.findPreference("notificationIcon");
        // The first click checks the box and one notification is posted; the second unchecks it
        // and the notification is removed.
        icon.performClick(settings.getPreferenceScreen());
        assertTrue(icon.isChecked());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        icon.performClick(settings.getPreferenceScreen());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        settings.findPreference("configurePref").performClick(settings.getPreferenceScreen());
        assertTrue(settings.isFinishing());
        // needsTitleUpdate is a static field, so it is read on the class, not on an instance.
        assertTrue(RamMainActivity.needsTitleUpdate);
    }
}
