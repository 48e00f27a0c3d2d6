/*
 * Turns a reminder broadcast into a notification for one checklist; tapping the notification opens
 * AddNewListActivity with the same msg_id and msg_name. The list id serves both as the
 * PendingIntent request code and as the notification id, so each list has one notification slot,
 * and a later reminder for that list replaces the earlier one.
 */
package com.melnotro.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.kaiboyule.c11120001.R;

/**
 * Fired by the reminder alarm (extras msg_name and msg_id): posts a notification that opens the
 * checklist.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String listName = intent.getStringExtra("msg_name");
        // With no msg_id extra the id is -1, and that value is still used as the request code and
        // the notification id.
        long listId = intent.getLongExtra("msg_id", -1);
        Intent open = new Intent(context, AddNewListActivity.class);
        open.putExtra("msg_id", listId);
        open.putExtra("msg_name", listName);
        // A receiver has no task of its own, so the activity has to start in a new one.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT gives an existing PendingIntent with the same request code these new
        // extras. The cast keeps only the low 32 bits of the id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int) listId, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification must name a channel. Creating a channel with an id that
            // already exists on each alarm keeps that channel rather than adding a second one.
            manager.createNotificationChannel(new NotificationChannel("reminder",
                    context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "reminder");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.todo_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(listName)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify((int) listId, builder.build());
    }
}
