package com.melnotro.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

/**
 * OK handler that schedules the reminder alarm for the picked date and time.
 */
final class ReminderInfo$1 implements DialogInterface.OnClickListener {

    ReminderInfo$1(ReminderInfo r) {reminderInfo = r;}
    final ReminderInfo reminderInfo;
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // User clicked OK button
        Calendar today = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        // DatePicker months are 0-based, like Calendar's. Seconds are set to 0, but milliseconds
        // keep their current value.
        c.set(reminderInfo.datePicker.getYear(), reminderInfo.datePicker.getMonth(), reminderInfo.datePicker.getDayOfMonth(),
                reminderInfo.timePicker.getCurrentHour(), reminderInfo.timePicker.getCurrentMinute(), 0);
        // The time must be strictly after now; the current minute is rejected once its seconds
        // have passed.
        if(c.compareTo(today)>0) { // only enable selecting time in future (vs current time)
            Intent alarmIntent = new Intent(reminderInfo.context, AlarmReceiver.class);
            alarmIntent.putExtra("msg_name",reminderInfo.listName);
            alarmIntent.putExtra("msg_id",reminderInfo.listId);
            Log.d("NewActivity","Start alarm list name " + reminderInfo.listName);
            // Request code 0 and the same receiver make this the same PendingIntent every time.
            // The extras are replaced, and set() cancels any earlier alarm, so only one reminder
            // is ever pending.
            PendingIntent alarmPendingIntent =
                    PendingIntent.getBroadcast(reminderInfo.context, 0,
                            alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) reminderInfo.context.getSystemService(Context.ALARM_SERVICE);
            // Wall-clock time that wakes the device.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alarmPendingIntent);
            Toast.makeText(reminderInfo.context,"Reminder Set for " + reminderInfo.listName,Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(reminderInfo.context,"Invalid time!",Toast.LENGTH_SHORT).show();
        }
    }

}
