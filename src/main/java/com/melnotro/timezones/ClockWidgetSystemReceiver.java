package com.melnotro.timezones;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by ClockWidgetProvider while clock widgets exist: a change of the time, zone, date or
 * locale makes the widgets refresh.
 */
public class ClockWidgetSystemReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(final Context context, final Intent intent) {
    context.sendBroadcast(new Intent(CityDatabase.ACTION_WIDGET_DATA_CHANGED)
      .setPackage(context.getPackageName()));
  }
}
