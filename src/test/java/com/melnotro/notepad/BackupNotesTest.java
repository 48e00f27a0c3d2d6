/*
 * A Robolectric test drives the backup screen through a full round trip. It inserts one note
 * through the content provider, clicks the first entry of the screen's list to write a backup file
 * to external storage, and empties the notes table behind the screen's back. It then clicks the
 * third entry to restore and checks that the row is back. Finally it waits for the dialog-closing
 * threads and runs the main looper, so that the return to the notes list can be checked.
 */
package com.melnotro.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupNotesTest {
    @Test public void backupCopiesTheNotesAndRestoreBringsThemBack() throws InterruptedException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("title", "Kept");
        resolver.insert(NotePadContract.Notes.CONTENT_URI, v);

        BackupNotes act = Robolectric.buildActivity(BackupNotes.class).setup().get();
        ListView options = (ListView) act.findViewById(R.id.mainListView);
        shadowOf(options).performItemClick(0);
        // `length()` returns 0 for a file that does not exist, so this fails both when the backup
        // is missing and when it is empty.
        File backup = new File(Environment.getExternalStorageDirectory(), "SmartNotes/SmartNotesData.db");
        assertTrue(backup.length() > 0);
        assertEquals(act.getString(R.string.note_smartnote), ShadowToast.getTextOfLatestToast());
        // the progress dialog speaks of this screen's work, not of another tool's test
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString().contains("test"));

        NotePadProvider.DatabaseHelper helper = new NotePadProvider.DatabaseHelper(act);
        // The row is deleted directly through the helper, so only the restore click can bring the
        // count back to 1.
        helper.getWritableDatabase().delete("notes", null, null);
        // The helper is closed before the restore click, so the test holds no open connection
        // while the restore runs.
        helper.close();
        shadowOf(options).performItemClick(2);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "notes"));
        helper.close();

        // the progress dialogs close after 10 s and the notes list comes back
        // (their threads are waited for, so none of them acts in a later test)
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (java.util.Arrays.toString(t.getValue()).contains("DismissDialogTask")) t.getKey().join();
        // Once those threads have ended, idling the main looper runs the work they queued for the
        // UI thread, before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotePadAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
