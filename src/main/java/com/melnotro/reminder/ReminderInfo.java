package com.melnotro.reminder;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.kaiboyule.c11120001.R;

// Reminder class
public final class ReminderInfo {

    /**
     * datePicker and timePicker are not set here and must be assigned before ReminderInfo$1 runs.
     */
    Context context;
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
     * Shows the date and time pickers; OK schedules the alarm (ReminderInfo$1).
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reminder, null);
        datePicker = (DatePicker) view.findViewById(R.id.reminder_date);
        timePicker = (TimePicker) view.findViewById(R.id.reminder_time);
        new AlertDialog.Builder(context).setTitle(R.string.reminder_set).setView(view)
                .setPositiveButton(R.string.ok, new ReminderInfo$1(this))
                .setNegativeButton(R.string.candia, new ReminderInfo$2(this)).show();
    }
}
