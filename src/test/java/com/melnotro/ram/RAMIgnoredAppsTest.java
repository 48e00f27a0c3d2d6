/*
 * Checks the ignored-apps screen: it lists every package in the comma-separated WHITE_LIST_APPS
 * preference, and a row's remove button drops that package from the list and the stored string.
 */
package com.melnotro.ram;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RAMIgnoredAppsTest {
    @Test public void listsIgnoredAppsAndRemovesOne() throws Exception {
        ClearAppsCacheTest.install("com.example.player", 0, 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes before the screen starts; com.example.mail is not installed yet still
        // gets a row, two in all.
        prefs.edit().putString("WHITE_LIST_APPS", "com.example.player,com.example.mail").commit();

        RAMIgnoredApps screen = Robolectric.buildActivity(RAMIgnoredApps.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.appList);
        ClearAppsCacheTest.await(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Rows follow the stored order, player first.
        assertEquals("com.example.player", ((TextView) row.findViewById(R.id.appName)).getText().toString());

        row.findViewById(R.id.remove).performClick();
        // The row goes at once, and only its package leaves the string; the other remains.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(prefs.getString("WHITE_LIST_APPS", "").contains("com.example.player"));
        assertTrue(prefs.getString("WHITE_LIST_APPS", "").contains("com.example.mail"));
    }
}
