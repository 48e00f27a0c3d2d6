package com.melnotro.reminder;

import android.content.DialogInterface;

/**
 * Cancel does nothing, so any alarm already scheduled stays.
 */
final class ReminderInfo$2 implements DialogInterface.OnClickListener {
    ReminderInfo$2(ReminderInfo r) {reminderInfo = r;}
    final ReminderInfo reminderInfo;
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // User cancelled the dialog

    }
}
