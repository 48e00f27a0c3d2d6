/*
 * Exercises the backup screen's three options against the app database and external storage. Item
 * 0 copies the database to CheckList/SmartTasksData.db, item 1 offers that copy by email through a
 * chooser, and item 2 restores it over the live database. The restore check depends on the earlier
 * backup, so these steps run in one test in that order. The screen's follow-up work runs on
 * threads whose stacks contain DismissAndOpenTodoTask, so the tests join those threads and idle
 * the main looper before checking what they post.
 */
package com.melnotro.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.kaiboyule.c11120001.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BackupTasksTest {
    private static long lists(DatabaseHelper h) {
        // Counts rows in the list table through a readable handle, so after the helper is closed
        // it reopens whatever file is on disk at the time.
        return android.database.DatabaseUtils.queryNumEntries(h.getReadableDatabase(), "list");
    }

    @Test public void backupCopiesTheDatabaseAndRestoreBringsItBack() throws InterruptedException {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name", "Kept");
        db.insert("list", null, v);
        // The helper is closed so no connection is open while the screen copies the database file.
        helper.close();

        BackupTasks act = Robolectric.buildActivity(BackupTasks.class).setup().get();
        ListView options = (ListView) act.findViewById(R.id.mainListView);
        shadowOf(options).performItemClick(0);
        File backup = new File(Environment.getExternalStorageDirectory(), "CheckList/SmartTasksData.db");
        assertTrue(backup.length() > 0);
        assertEquals(act.getString(R.string.todo_smartfolder), ShadowToast.getTextOfLatestToast());

        shadowOf(options).performItemClick(1);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT. Its mail type and attached
        // stream path must point at the backup file.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals(backup.getAbsolutePath(), ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        helper.close();
        // Deleting the live database, which the true result shows existed, means a restored row
        // can only come from the backup. Closing the helper after the restore makes lists() reopen
        // the restored file and find the single row Kept.
        assertTrue(RuntimeEnvironment.getApplication().deleteDatabase("SmartCheckList"));
        shadowOf(options).performItemClick(2);
        helper.close();
        assertEquals(1, lists(helper));

        // the progress dialogs close after 10 s and the lists screen comes back
        // (their threads are waited for, so none of them acts in a later test)
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (java.util.Arrays.toString(t.getValue()).contains("DismissAndOpenTodoTask")) t.getKey().join();
        // With those threads finished, idling runs what they posted: the screen starts the main
        // lists screen and finishes itself.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ToDoMainAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test public void aBackupThatCannotBeWrittenIsNotReportedAsSaved() throws Exception {
        // a file stands where the backup folder should go, so the copy cannot be written
        Environment.getExternalStorageDirectory().mkdirs();
        // createNewFile must return true, so the blocking file is new. The mkdirs call above makes
        // sure its parent exists.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "CheckList").createNewFile());
        BackupTasks act = Robolectric.buildActivity(BackupTasks.class).setup().get();
        shadowOf((ListView) act.findViewById(R.id.mainListView)).performItemClick(0);
        // The toast is read right after the click, before the background threads are joined, so it
        // reflects the copy's own result. It must not be the success message.
        String shown = ShadowToast.getTextOfLatestToast();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (java.util.Arrays.toString(t.getValue()).contains("DismissAndOpenTodoTask")) t.getKey().join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(act.getString(R.string.todo_smartfolder), shown);
    }
}
