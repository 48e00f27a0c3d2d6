/*
 * Drives the main lists screen through Robolectric over a real SQLite database. Rows are inserted
 * directly with list(), the screen is started and laid out with start(), and results are read back
 * from rendered rows, started intents and the database. setUp forces AsyncTask work to run inline,
 * and each action that posts work is followed by idling the main looper, so loads and updates
 * finish before assertions. Context menu actions are invoked by passing onContextItemSelected a
 * fake menu item from item(), which AddNewListActivityTest also uses; in these tests ids 0, 1 and
 * 2 delete, rename and share a list.
 */
package com.melnotro.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ToDoMainActTest {
    private SQLiteDatabase db;

    @Before public void setUp() {
        // Runs each AsyncTask body on the calling thread, so list loading and updates complete
        // synchronously instead of on a background pool. It must be set before any activity starts
        // a task.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /**
     * Inserts a list row with its date text and counters and returns the new row id, which tests
     * use for context menu info and queries.
     */
    private long list(String name, String date, int bought, int total) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("time_stamp", date);
        v.put("bought", bought);
        v.put("total", total);
        return db.insert("list", null, v);
    }

    /**
     * Idles the looper after setup so the loaded rows reach the adapter, then lays the list out at
     * 480 by 800 so getChildAt returns rows.
     */
    private ListView start(ActivityController<ToDoMainAct> c) {
        c.setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) c.get().findViewById(R.id.shopping_list_list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /**
     * RoboMenuItem carries no menu info of its own, so the override returns the given
     * AdapterContextMenuInfo. That info holds the row view, position and list id that
     * onContextItemSelected receives.
     */
    static RoboMenuItem item(int id, final ContextMenu.ContextMenuInfo info) {
        return new RoboMenuItem(id) {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
        };
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test public void addingAListStoresItAndOpensIt() {
        ActivityController<ToDoMainAct> c = Robolectric.buildActivity(ToDoMainAct.class);
        start(c);
        c.get().findViewById(R.id.add_rem).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's text is set through the activity's newListInput field rather than found in
        // the dialog view.
        c.get().newListInput.setText("Groceries");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AddNewListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Groceries", next.getStringExtra("msg_name"));
        Cursor cur = db.query("list", new String[] {"_id", "name"}, null, null, null, null, null);
        assertTrue(cur.moveToFirst());
        // The msg_id extra must equal the id of the stored row, which is the first row the query
        // returns.
        assertEquals(cur.getLong(0), next.getLongExtra("msg_id", -1));
        assertEquals("Groceries", cur.getString(1));
        cur.close();
    }

    @Test public void overviewSortsByDateAndShowsProgress() {
        // Dates are day/month/year text. Sorted as plain strings they would come out March,
        // January, Old (02/03 < 15/01 < 20/12), so the expected Old, January, March order shows
        // the screen sorts by real date.
        list("March", "02/03/2024", 1, 3);
        list("January", "15/01/2024", 2, 2);
        list("Old", "20/12/2023", 0, 0);
        ListView lv = start(Robolectric.buildActivity(ToDoMainAct.class));

        assertEquals(3, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        View second = lv.getAdapter().getView(1, null, lv);
        View third = lv.getAdapter().getView(2, null, lv);
        assertEquals("Old", text(first, R.id.list_title));
        // Status follows the counters: total 0 gives Empty, bought equal to total (2 of 2) gives
        // Completed, and 1 of 3 gives In progress.
        assertEquals("Empty", text(first, R.id.task_complete_ornot));
        assertEquals("January", text(second, R.id.list_title));
        assertEquals("Completed", text(second, R.id.task_complete_ornot));
        assertEquals("March", text(third, R.id.list_title));
        assertEquals("1 of 3", text(third, R.id.bought_total_items));
        assertEquals("In progress", text(third, R.id.task_complete_ornot));
    }

    @Test public void renameTakesTitlesWithRegexCharactersLiterally() {
        // Both the old and new titles contain regex metacharacters, ( and +. The stored name must
        // equal the typed text exactly.
        long id = list("(home", "01/01/2024", 0, 0);
        ActivityController<ToDoMainAct> c = Robolectric.buildActivity(ToDoMainAct.class);
        ListView lv = start(c);
        View row = lv.getChildAt(0);
        c.get().onContextItemSelected(item(1, new AdapterView.AdapterContextMenuInfo(row, 0, id)));
        // The rename dialog's content view is the EditText itself.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("(home+garden");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Cursor cur = db.rawQuery("SELECT name FROM list WHERE _id=?", new String[] {Long.toString(id)});
        assertTrue(cur.moveToFirst());
        assertEquals("(home+garden", cur.getString(0));
        cur.close();
    }

    @Test public void shareAndDeleteFromTheContextMenu() {
        long id = list("Trip", "01/01/2024", 0, 1);
        ContentValues item = new ContentValues();
        item.put("name", "Tent");
        item.put("list_id", id);
        db.insert("item", null, item);
        ActivityController<ToDoMainAct> c = Robolectric.buildActivity(ToDoMainAct.class);
        ListView lv = start(c);
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(lv.getChildAt(0), 0, id);

        // Sharing puts each item on its own line after three dashes, and the subject joins a fixed
        // prefix with the list name.
        c.get().onContextItemSelected(item(2, info));
        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("---Tent\n", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Checklist --- Trip", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        // Deleting the list must also remove its items: the item table has to end empty, not only
        // the adapter.
        c.get().onContextItemSelected(item(0, info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(0, db.rawQuery("SELECT * FROM item", null).getCount());
    }

    @Test public void rowDeleteButtonAsksThenDeletes() {
        list("Gym", "01/01/2024", 0, 0);
        ListView lv = start(Robolectric.buildActivity(ToDoMainAct.class));
        // The per-row delete button only asks. Nothing is removed until the dialog's positive
        // button is pressed.
        lv.getChildAt(0).findViewById(R.id.list_delete).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test public void settingsOpenFromTheMenuAndLeadToBackup() {
        ActivityController<ToDoMainAct> c = Robolectric.buildActivity(ToDoMainAct.class);
        start(c);
        shadowOf(c.get()).clickMenuItem(R.id.setting);
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), next.getComponent().getClassName());

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, next).setup().get();
        // The backup preference must carry an intent that opens BackupTasks.
        @SuppressWarnings("deprecation")
        Intent backup = settings.findPreference("todo_backup").getIntent();
        assertEquals(BackupTasks.class.getName(), backup.getComponent().getClassName());
        @SuppressWarnings("deprecation")
        android.preference.ListPreference size = (android.preference.ListPreference) settings.findPreference("text_size_list");
        // setValue stores the choice in shared preferences, so a lists screen started afterwards
        // reads 20 as the title size in sp.
        size.setValue("20");
        list("Big", "01/01/2024", 0, 0);
        ListView lv = start(Robolectric.buildActivity(ToDoMainAct.class));
        TextView title = (TextView) lv.getChildAt(0).findViewById(R.id.list_title);
        // The expected pixel size is 20 sp converted with the display metrics, within 0.01 px.
        assertEquals(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 20,
                title.getResources().getDisplayMetrics()), title.getTextSize(), 0.01f);
    }
}
