/*
 * Checks the main screen against set memory and storage figures, its report toast from an extra,
 * and that each button and menu item starts its screen.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RamMainActivityTest {
    private RamMainActivity activity;

    @Before public void start() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free: 3 GiB used is 75%, shown as 3.0/4.0 GB.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setMemoryInfo(memory);
        // 1000 blocks with 600 free and available: 400 used, 40%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 600);
        // Built last, after the figures it reads at start are in place.
        activity = Robolectric.buildActivity(RamMainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test public void showsRamAndStorageUse() {
        assertEquals("75%", text(R.id.tvRAMPercent));
        assertEquals("3.0/4.0 GB", text(R.id.tvRAMText));
        assertEquals("40%", text(R.id.tvStoragePercent));
    }

    @Test public void showsWhatTheCleanerReports() {
        // A second screen gets a text extra and shows it as a toast.
        Robolectric.buildActivity(RamMainActivity.class, new Intent().putExtra("text", "RAM cleaned")).setup();
        assertEquals("RAM cleaned", ShadowToast.getTextOfLatestToast());
    }

    @Test public void buttonsAndMenuOpenTheCleaners() {
        // The three buttons map by position onto these screens.
        Class<?>[] expected = { ClearAppsCache.class, RAMCleaner.class, Configure.class };
        int[] buttons = { R.id.clear_apps_cache_it, R.id.ram_cleaner_it, R.id.touch_cleaner_it };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // start its own click made.
            assertEquals(expected[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.ram_share).performClick();
        // Share goes through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        int[] items = { R.id.ram_obsolete, R.id.ram_ignored, R.id.ram_settings };
        Class<?>[] screens = { ObsoleteAPKs.class, RAMIgnoredApps.class, AppSettings.class };
        for (int i = 0; i < items.length; i++) {
            // Menu items are clicked through the shadow, without opening the menu.
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
