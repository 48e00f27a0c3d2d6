/*
 * Robolectric tests of the notes list screen. Each one seeds rows through the content resolver
 * with a fixed modified time and reads the list back through its adapter. They cover the default
 * newest-first order and the sort dialog with its saved choice. They also cover case-insensitive
 * title search and leaving it with back, the edit, insert and delete paths, returning a note for
 * `ACTION_PICK`, and the provider filling in dates on insert.
 */
package com.melnotro.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotePadActTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Sets every colour column and an explicit modified time, so ordering depends only on the
     * given text. Returns the new row URI for the intent and delete checks.
     */
    private Uri note(String title, String modified) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("note", "text of " + title);
        v.put("modified", modified);
        v.put("HeadingColor", "#e27c19");
        v.put("PageColor", "#fff3e0");
        v.put("BaseColor", "#c8650a");
        return resolver.insert(NotePadContract.Notes.CONTENT_URI, v);
    }

    /**
     * Builds each row with `getView`, which needs no layout, and joins the `R.id.text` values with
     * single spaces, giving for example "Gamma Beta Alpha". `trim` drops the trailing space, and
     * an empty list gives "".
     */
    private static String titles(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText()).append(' ');
        return sb.toString().trim();
    }

    @Test public void listShowsNotesNewestFirstAndSortsAsChosen() {
        note("Beta", "2024-01-02 09:00:00");
        note("Alpha", "2023-12-30 22:00:00");
        note("Gamma", "2024-02-01 08:00:00");
        NotePadAct act = Robolectric.buildActivity(NotePadAct.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list);
        // The modified times run Gamma 2024-02-01, Beta 2024-01-02, Alpha 2023-12-30. Newest first
        // therefore puts Alpha last, even though it was inserted after Beta.
        assertEquals("Gamma Beta Alpha", titles(list));
        assertEquals("2024-02-01 08:00:00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.datetime)).getText().toString());

        act.findViewById(R.id.ib_more).performClick();
        // `SortBy` is called directly with a null view. The dialog it opens is picked up below as
        // the latest AlertDialog.
        act.SortBy(null);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 3 gives the same newest-first order as the default, and item 2 gives ascending
        // title order.
        shadowOf(d).clickOnItem(3);
        assertEquals("Gamma Beta Alpha", titles(list));
        shadowOf(d).clickOnItem(2);
        assertEquals("Alpha Beta Gamma", titles(list));

        // the choice is kept for the next start
        act = Robolectric.buildActivity(NotePadAct.class).setup().get();
        assertEquals("Alpha Beta Gamma", titles((ListView) act.findViewById(R.id.list)));
    }

    @Test public void searchFiltersByTitleAndBackClearsIt() throws Exception {
        note("Shopping", "2024-01-01 10:00:00");
        note("Work plan", "2024-01-02 10:00:00");
        NotePadAct act = Robolectric.buildActivity(NotePadAct.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list);
        act.findViewById(R.id.ib_search).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.searchlayout).getVisibility());
        ((EditText) act.findViewById(R.id.titlesearch)).setText("SHOP");
        // The filtered list is not ready at once, so the count is polled rather than read right
        // away.
        waitForCount(list, 1);
        assertEquals("Shopping", titles(list));

        // While the search bar is open, back hides it and restores both rows instead of finishing
        // the activity.
        act.onBackPressed();
        waitForCount(list, 2);
        assertEquals(View.GONE, act.findViewById(R.id.searchlayout).getVisibility());
        assertFalse(act.isFinishing());
    }

    /**
     * Polls up to 200 times, sleeping 10 ms and running queued main-looper work each time, so it
     * waits about 2 s at most. The final assert reports the real count if `n` was never reached.
     */
    private static void waitForCount(ListView list, int n) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, list.getAdapter().getCount());
    }

    @Test public void tapEditsNewButtonInsertsAndContextMenuDeletes() {
        Uri uri = note("Only", "2024-01-01 10:00:00");
        NotePadAct act = Robolectric.buildActivity(NotePadAct.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.list);
        // Measuring and laying out the list at 480x800 creates its row views, which
        // `getChildAt(0)` below depends on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        shadowOf(list).performItemClick(0);
        Intent edit = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(uri, edit.getData());

        act.findViewById(R.id.creat_newNote).performClick();
        Intent insert = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(NotePadContract.Notes.CONTENT_URI, insert.getData());

        // `RoboMenuItem` carries no menu info of its own, so the subclass returns this info,
        // naming row 0 as the long-pressed row.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
        act.onContextItemSelected(new RoboMenuItem(R.id.context_delete) {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
        });
        // Both the adapter and a fresh provider query must be empty, showing that the delete
        // reached the database and that the list was refreshed.
        assertEquals(0, ((ListView) act.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals(0, resolver.query(NotePadContract.Notes.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test public void pickingANoteReturnsItAndCloses() {
        Uri uri = note("Only", "2024-01-01 10:00:00");
        // With `ACTION_PICK`, a tap returns the note URI as the activity result and finishes,
        // instead of opening the editor.
        NotePadAct act = Robolectric.buildActivity(NotePadAct.class,
                new Intent(Intent.ACTION_PICK, NotePadContract.Notes.CONTENT_URI)).setup().get();
        shadowOf((ListView) act.findViewById(R.id.list)).performItemClick(0);
        assertEquals(uri, shadowOf(act).getResultIntent().getData());
        assertTrue(act.isFinishing());
    }

    @Test public void providerFillsDatesThatSortByTimeAndServesOneNote() {
        Uri uri = note("One", "2024-01-01 10:00:00");
        ContentValues v = new ContentValues();
        v.put("title", "Two");
        // No created or modified value is given, so the provider has to fill both.
        Uri second = resolver.insert(NotePadContract.Notes.CONTENT_URI, v);
        // A single-row URI reports the item MIME type.
        assertEquals("vnd.android.cursor.item/vnd.google.note", resolver.getType(second));
        android.database.Cursor c = resolver.query(second, new String[] {"created", "modified"}, null, null, null);
        assertTrue(c.moveToFirst());
        // year first: later dates compare greater as text, whatever the month or hour
        assertTrue(c.getString(0).compareTo("2024-01-01 10:00:00") > 0);
        // On a fresh insert, created and modified hold the same text.
        assertEquals(c.getString(0), c.getString(1));
        c.close();
        // Deleting by item URI reports one affected row, which leaves only "Two".
        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals(1, resolver.query(NotePadContract.Notes.CONTENT_URI, null, null, null, null).getCount());
    }
}
