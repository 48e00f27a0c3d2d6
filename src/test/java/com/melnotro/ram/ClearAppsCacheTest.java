/*
 * Tests the app-cache cleaner against fake installed packages: install registers a launchable
 * package whose PackageStats carry set cache sizes, the screen scans them on worker threads into a
 * grouped list with a megabyte total, and cleaning deletes the checked app's external cache files.
 * await is shared by the other tests in this package to wait for such background work. A shadowed
 * package manager that refuses size queries checks that the scan still ends.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ClearAppsCacheTest {

    /** Installs a launchable app with the given cache sizes. */
    static void install(String pkg, long cache, long externalCache) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        // The stats are what the package manager's size queries report for this package.
        shadowOf(pm).addPackage(info, stats);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // A MAIN/LAUNCHER activity makes the package show up in queries for launchable apps.
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Runs posted work until the condition holds (scan and clean run on worker threads). */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for at most 5 s; the condition is asserted once more after the loop so a timeout
        // fails the test instead of returning quietly.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test public void scansAppCachesAndCleansTheChecked() throws Exception {
        // 3 << 20 is 3,145,728 bytes, 3 MB of external cache; 40000 bytes of internal cache sit
        // beside it.
        install("com.example.notes", 40000, 3 << 20);
        // The other package's own context gives its external cache directory; a file placed there
        // shows whether the clean deleted it.
        Context other = RuntimeEnvironment.getApplication().createPackageContext("com.example.notes", Context.CONTEXT_IGNORE_SECURITY);
        File cached = new File(other.getExternalCacheDir(), "thumbs.bin");
        assertTrue(cached.createNewFile());

        ClearAppsCache activity = Robolectric.buildActivity(ClearAppsCache.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.appList);
        // Two groups appear when the scan ends; group 0 holds one child and group 1 is the
        // installed package.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getChildrenCount(0));
        AppEntry app = (AppEntry) adapter.getGroup(1);
        assertEquals("com.example.notes", app.label);
        // The entry's size is the external 3,145,728 bytes alone; the 40000 internal bytes are not
        // added.
        assertEquals(3 << 20, app.cacheSize);
        // The total shown is 3, the 3,145,728 bytes divided by 2^20.
        await(() -> "3".equals(((TextView) activity.findViewById(R.id.clearCacheValue)).getText().toString()));

        activity.findViewById(R.id.cleanCache).performClick();
        await(() -> !cached.exists());
        // The clean ends in a rescan; it finishes here, so no size query of it reaches the next test.
        TextView status = (TextView) activity.findViewById(R.id.status);
        await(() -> "Done!".equals(status.getText().toString()) && !activity.showingProgress);
    }

    @Test public void selectAllNoneTwiceBeforeTheListLoadsKeepsTheScreen() {
        ClearAppsCache activity = Robolectric.buildActivity(ClearAppsCache.class).setup().get();
        RoboMenuItem selectAllNone = new RoboMenuItem(R.id.action_select_all_none);
        // Both calls come before the scan fills the list; the screen must stay open.
        activity.onOptionsItemSelected(selectAllNone);
        activity.onOptionsItemSelected(selectAllNone);
        assertFalse(activity.isFinishing());
    }

    /** A platform whose package manager refuses size queries, as API 26+ does for newer targets. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class NoSizeQueries extends ShadowApplicationPackageManager {
        @Implementation @Override
        protected void getPackageSizeInfoAsUser(String pkg, int uid, Object observer) {
            // Every size query throws, so the scan has to end without any sizes.
            throw new UnsupportedOperationException();
        }
    }

    @Test @Config(shadows = NoSizeQueries.class)
    public void refusedSizeQueriesEndTheScanWithTheEmptyList() throws Exception {
        install("com.example.notes", 40000, 3 << 20);
        ClearAppsCache activity = Robolectric.buildActivity(ClearAppsCache.class).setup().get();
        // A hidden loader marks the end of the scan; the list then falls back to the no_apps view.
        await(() -> activity.findViewById(R.id.customLoader).getVisibility() == View.GONE);
        assertEquals(activity.findViewById(R.id.no_apps),
                ((ExpandableListView) activity.findViewById(R.id.appList)).getEmptyView());
    }
}
