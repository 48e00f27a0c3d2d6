/*
 * Tests the saved-timer list against its SharedPreferences file "SaveSate". One test writes two
 * saved timers as JSON text plus a count, long-presses the first and confirms the deletion. It
 * then taps the remaining row and checks the list, the stored count and the settings the tap
 * copies out as the current timer. With nothing saved, the empty message is shown.
 */
package com.melnotro.timer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
    /**
     * Each saved timer is a JSON object with a title and one settings entry. The two are stored
     * joined by a comma, and B's wo 7000 and ro 9 are what a tap on B must load.
     */
    private static final String A = "{\"title\":\"A\",\"json\":[{\"pr\":1000,\"wo\":2000,\"re\":3000,\"ro\":4,\"co\":5000}]}";
    private static final String B = "{\"title\":\"B\",\"json\":[{\"pr\":6000,\"wo\":7000,\"re\":8000,\"ro\":9,\"co\":0}]}";

    @Test public void longPressOnlyAsksToDeleteAndYesDeletes() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SaveSate", 0);
        // The count is set to 2 to match the two stored timers; deleting one must lower it to 1.
        prefs.edit().putString("JSONTOTAL", A + "," + B).putInt("currentDBCount", 2).commit();
        Load load = Robolectric.buildActivity(Load.class).setup().get();
        ListView list = (ListView) load.findViewById(R.id.list_load_timer);
        assertEquals(2, list.getAdapter().getCount());

        // the long-press is consumed, so the release does not also load the timer and close
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertFalse(load.isFinishing());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the deletion, and idling runs the work it posted.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        // Adapter items are titles; after A is deleted, B moves to position 0.
        assertEquals("B", list.getAdapter().getItem(0));
        assertEquals(1, prefs.getInt("currentDBCount", 0));
        shadowOf(list).performItemClick(0);
        // The tap copies wo into curwork and ro into curround.
        assertEquals(7000, prefs.getLong("curwork", 0));
        assertEquals(9, prefs.getInt("curround", 0));
    }

    @Test public void noSavedTimersShowsTheEmptyMessage() {
        // This test writes no saved timers first, so the list starts empty.
        Load load = Robolectric.buildActivity(Load.class).setup().get();
        assertEquals(View.VISIBLE, load.findViewById(R.id.noTimeTv).getVisibility());
    }
}
