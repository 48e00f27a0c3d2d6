/*
 * Drives the list-detail screen through Robolectric against a real SQLite database. setUp stores
 * one list row and opens the screen for it with the row id and name as extras, and each test then
 * acts through the screen's views, menus or touch events. Two helpers read results back: names()
 * renders every adapter row to collect item titles, and counts() reads the list row's bought and
 * total columns, so each check compares what is shown with what is stored. Row-position work such
 * as clicks and drags calls layout() first, since a ListView only creates child views after it is
 * measured and laid out.
 */
package com.melnotro.reminder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddNewListActivityTest {
    private SQLiteDatabase db;
    private long listId;
    private AddNewListActivity act;
    private ListView items;

    /**
     * Each test starts from a list row named Shop. insert returns its row id, which the screen
     * receives as the long extra msg_id, so assertions can match stored rows and intents against
     * it.
     */
    @Before public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("name", "Shop");
        v.put("time_stamp", "01/01/2024");
        listId = db.insert("list", null, v);
        Intent open = new Intent().putExtra("msg_id", listId).putExtra("msg_name", "Shop");
        // setup() runs create, start and resume, so the item list exists and is filled before
        // findViewById.
        act = Robolectric.buildActivity(AddNewListActivity.class, open).setup().get();
        items = (ListView) act.findViewById(R.id.item_list);
    }

    /**
     * Types into the new-item field and presses the add button, the same path a user takes. An
     * empty name goes through too, so the screen's own handling of blanks is what gets tested.
     */
    private void add(String name) {
        ((EditText) act.findViewById(R.id.new_item_name)).setText(name);
        act.findViewById(R.id.add_item).performClick();
    }

    private String counts() {
        // Formats the stored bought and total columns as "bought of total", e.g. one of two items
        // checked gives "1 of 2". moveToFirst is not checked, so the list row must exist.
        Cursor c = db.rawQuery("SELECT bought, total FROM list WHERE _id=?", new String[] {Long.toString(listId)});
        c.moveToFirst();
        String s = c.getInt(0) + " of " + c.getInt(1);
        c.close();
        return s;
    }

    private String names() {
        StringBuilder sb = new StringBuilder();
        // Builds each row fresh with a null convertView instead of reading visible children, so
        // this works without layout and covers rows off screen. Titles are space-joined and
        // trimmed, giving an empty string for an empty list.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            sb.append(((TextView) row.findViewById(R.id.item_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    private void layout() {
        // Fixed 480 by 800 pixel bounds give child rows real positions for getChildAt, item clicks
        // and touch coordinates.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 800);
    }

    @Test public void addCheckAndDeleteItemsKeepTheListCounts() {
        add("Milk");
        add("Eggs");
        // The expected names show a blank entry adds no item and leaves the total at 2.
        add("");
        assertEquals("Milk Eggs", names());
        assertEquals("0 of 2", counts());

        layout();
        // Clicking position 1 (Eggs) marks it bought: the stored count moves to 1 of 2, and a
        // freshly built row shows its check box ticked.
        shadowOf(items).performItemClick(1);
        assertEquals("1 of 2", counts());
        View eggs = items.getAdapter().getView(1, null, items);
        assertTrue(((android.widget.CheckBox) eggs.findViewById(R.id.item_check)).isChecked());

        // Context menu id 0 deletes the chosen item. Removing the checked Eggs lowers both
        // counters, from 1 of 2 to 0 of 1.
        act.onContextItemSelected(ToDoMainActTest.item(0, new AdapterView.AdapterContextMenuInfo(eggs, 1, items.getAdapter().getItemId(1))));
        assertEquals("Milk", names());
        assertEquals("0 of 1", counts());
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and metaState is 0. The event is recycled
        // once dispatched because obtain hands it out from a shared pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        items.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test public void draggingTheHandlerReordersAndStoresTheOrder() {
        add("A");
        add("B");
        add("C");
        layout();
        // Maps the first row's handler rect into list coordinates so the down event lands on the
        // handler. It then moves to the vertical middle of the third row; dragging A there gives B
        // C A.
        View first = items.getChildAt(0).findViewById(R.id.handler);
        Rect r = new Rect();
        first.getDrawingRect(r);
        items.offsetDescendantRectToMyCoords(first, r);
        int lastY = items.getChildAt(2).getTop() + items.getChildAt(2).getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_MOVE, r.centerX(), lastY);
        touch(MotionEvent.ACTION_UP, r.centerX(), lastY);
        assertEquals("B C A", names());

        // the order is stored: a new screen shows it too
        Intent open = new Intent().putExtra("msg_id", listId).putExtra("msg_name", "Shop");
        act = Robolectric.buildActivity(AddNewListActivity.class, open).setup().get();
        // The rebuilt screen has its own adapter, so items must be looked up again before names()
        // reads it.
        items = (ListView) act.findViewById(R.id.item_list);
        assertEquals("B C A", names());
    }

    @Test public void reminderSchedulesAnAlarmWhoseNotificationOpensTheList() {
        shadowOf(act).clickMenuItem(R.id.set_reminder);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        android.widget.DatePicker date = (android.widget.DatePicker) d.findViewById(R.id.reminder_date);
        // Calendar months are zero-based like DatePicker's, so the fields pass straight through
        // for tomorrow's date.
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs posted work, so the toast exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder Set for Shop", ShadowToast.getTextOfLatestToast());

        AlarmManager am = (AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The shadow alarm manager only records the alarm, so its saved intent is replayed into
        // AlarmReceiver by hand. The receiver must post a notification whose text is the list name
        // and whose tap intent reopens this screen with the same msg_id.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(act, fired);

        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Shop", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AddNewListActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(listId, opens.getLongExtra("msg_id", -1));
    }

    @Test public void reminderInThePastIsRefused() {
        shadowOf(act).clickMenuItem(R.id.set_reminder);
        // Month 0 is January, so the date set below is 1 January 2020, already past. The screen
        // must refuse it with a toast and schedule no alarm.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.DatePicker) d.findViewById(R.id.reminder_date)).updateDate(2020, 0, 1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid time!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
