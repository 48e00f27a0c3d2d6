/*
 * Shows a dialog with a date picker and a time picker for one list. On OK, it schedules a wake-up
 * alarm broadcast to AlarmReceiver at the picked moment, carrying the list name and id. showDialog
 * inflates the pickers into the shared fields and wires ScheduleAlarmClick, which reads those
 * fields back when the button is pressed, so showDialog must run first.
 */
package com.melnotro.reminder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.util.Calendar;

// Reminder class
public final class ReminderInfo {

    /**
     * datePicker and timePicker are not set here and must be assigned before ScheduleAlarmClick runs.
     */
    Context context;
    /**
     * listName and listId are copied into the alarm intent as msg_name and msg_id.
     */
    String listName;
    long listId;
    DatePicker datePicker;
    TimePicker timePicker;

    public ReminderInfo(Context mCtx,String mListName,long mListId) {
        context = mCtx;
        listName = mListName;
        listId = mListId;

    }

    /**
     * Shows the date and time pickers; OK schedules the alarm (ScheduleAlarmClick).
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reminder, null);
        datePicker = view.findViewById(R.id.reminder_date);
        timePicker = view.findViewById(R.id.reminder_time);
        new AlertDialog.Builder(context).setTitle(R.string.reminder_set).setView(view)
                .setPositiveButton(R.string.ok, new ScheduleAlarmClick(this))
                .setNegativeButton(R.string.candia, new CancelClick(this)).show();
    }

    static final class ScheduleAlarmClick implements DialogInterface.OnClickListener {

        ScheduleAlarmClick(ReminderInfo r) {reminderInfo = r;}
        final ReminderInfo reminderInfo;
        @Override
        public final void onClick(DialogInterface dialog, int id) {
            // User clicked OK button
            Calendar today = Calendar.getInstance();
            Calendar c = Calendar.getInstance();
            // DatePicker months are zero-based like Calendar's, so they pass through unchanged;
            // seconds are set to 0, but milliseconds keep the value from getInstance.
            c.set(reminderInfo.datePicker.getYear(), reminderInfo.datePicker.getMonth(), reminderInfo.datePicker.getDayOfMonth(),
                    reminderInfo.timePicker.getCurrentHour(), reminderInfo.timePicker.getCurrentMinute(), 0);
            // Picking the current minute still fails: at 10:30:15, a choice of 10:30 gives
            // 10:30:00, which is not after now, so the invalid-time toast shows.
            if(c.compareTo(today)>0) { // only enable selecting time in future (vs current time)
                Intent alarmIntent = new Intent(reminderInfo.context, AlarmReceiver.class);
                alarmIntent.putExtra("msg_name",reminderInfo.listName);
                alarmIntent.putExtra("msg_id",reminderInfo.listId);
                Log.d("NewActivity","Start alarm list name " + reminderInfo.listName);
                // Request code 0 and the same AlarmReceiver target make every reminder's
                // PendingIntent equal, since extras are not compared. FLAG_UPDATE_CURRENT
                // therefore replaces the extras, and set replaces any earlier pending alarm.
                PendingIntent alarmPendingIntent =
                        PendingIntent.getBroadcast(reminderInfo.context, 0,
                                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmMgr = (AlarmManager) reminderInfo.context.getSystemService(Context.ALARM_SERVICE);
                alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmPendingIntent);
                Toast.makeText(reminderInfo.context,"Reminder Set for " + reminderInfo.listName,Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(reminderInfo.context,"Invalid time!",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Cancel does no work of its own; the dialog dismisses itself.
     */
    static final class CancelClick implements DialogInterface.OnClickListener {
        CancelClick(ReminderInfo r) {reminderInfo = r;}
        final ReminderInfo reminderInfo;
        @Override
        public final void onClick(DialogInterface dialog, int id) {
            // User cancelled the dialog

        }
    }
}
