package com.melnotro.reminder;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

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

}
