/*
 * Tests the running-app cleaner with one fake service of an installed package: the screen lists it
 * with its memory use, its long-press menu adds it to and removes it from the ignore list kept in
 * default preferences under WHITE_LIST_APPS, and cleaning kills the checked package. A second test
 * checks that a row's checked state stays in step with its item after a rescan.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Debug;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The shadow below applies to every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RAMCleanerTest.ShadowPss.class)
public class RAMCleanerTest {

    /** Robolectric has no per-process memory; every process uses 30 MB here. */
    @Implements(ActivityManager.class)
    public static class ShadowPss extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // dalvikPss is in KB: 30 * 1024 = 30720 KB, 30 MB; the same single entry comes back
            // whatever pids are asked for.
            info.dalvikPss = 30 * 1024;
            return new Debug.MemoryInfo[] { info };
        }
    }

    /** Installs com.example.player with one running service. */
    private static ActivityManager runPlayerService() {
        ClearAppsCacheTest.install("com.example.player", 0, 0);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("com.example.player", "com.example.player.PlayService");
        // ShadowPss ignores the pid, so any value serves.
        service.pid = 4242;
        shadowOf(am).setServices(Collections.singletonList(service));
        return am;
    }

    @Test public void listsRunningAppsAndStopsTheChecked() throws Exception {
        ActivityManager am = runPlayerService();

        RAMCleaner cleaner = Robolectric.buildActivity(RAMCleaner.class).setup().get();
        ListView list = (ListView) cleaner.findViewById(R.id.appList);
        ClearAppsCacheTest.await(() -> list.getAdapter().getCount() == 1);
        View rowView = list.getAdapter().getView(0, null, list);
        TextView row = (TextView) rowView.findViewById(R.id.ram);
        // The row's memory text starts with 30, from the shadow's 30720 KB.
        assertTrue(row.getText().toString(), row.getText().toString().startsWith("30"));
        // the row's tap selects the app: a tap on the box goes to the row, not to the box alone
        assertFalse(rowView.findViewById(R.id.multipleOption).isClickable());

        // long-press menu, "Add to ignore list"
        cleaner.onContextItemSelected(new RoboMenuItem(4) {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        // Item 4 with menu info for row 0 and no view is handed straight to the screen, as a
        // long-press choice would be; the package must then be in the stored list.
        String ignored = PreferenceManager.getDefaultSharedPreferences(cleaner).getString("WHITE_LIST_APPS", "");
        assertTrue(ignored, ignored.contains("com.example.player"));
        // Taking it off the list again lets the clean below include it.
        RAMCleaner.removeFromIgnoreList(cleaner, "com.example.player");

        cleaner.findViewById(R.id.cleanRAM).performClick();
        // The shadow records the last package whose background processes were killed; the kill is
        // awaited rather than checked at once.
        ClearAppsCacheTest.await(() -> "com.example.player".equals(shadowOf(am).getBackgroundPackage()));
    }

    /** After a rescan (as a kill from the long-press menu starts), a row the user unchecks stays unchecked when redrawn. */
    @Test public void aRowUncheckedAfterARescanStaysUnchecked() throws Exception {
        runPlayerService();
        RAMCleaner cleaner = Robolectric.buildActivity(RAMCleaner.class).setup().get();
        ListView list = (ListView) cleaner.findViewById(R.id.appList);
        ClearAppsCacheTest.await(() -> list.getAdapter().getCount() == 1);
        Object first = list.getAdapter().getItem(0);
        // Calling onResume directly starts a rescan; item 0 becoming a new object shows the list
        // was rebuilt.
        cleaner.onResume();
        ClearAppsCacheTest.await(() -> list.getAdapter().getItem(0) != first);

        // Rows start checked, so one tap unchecks row 0; a fresh view of it and the item's
        // selected flag must both agree.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        View redrawn = list.getAdapter().getView(0, null, list);
        assertFalse(((android.widget.CheckBox) redrawn.findViewById(R.id.multipleOption)).isChecked());
        assertFalse(cleaner.appItems.get(0).selected);
    }
}
