/*
 * Draws each widget of this provider from the first city row in _id order, as a city label and a
 * clock set to that city's zone. With no rows it uses the device's zone and derives a label from
 * the zone id the same way CityDatabase.addCity names cities. A tap on the widget starts
 * WorldClockActivity.
 */
package com.melnotro.timezones;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;
import com.melnotro.timezones.widget.RemoteViewsHelper;

import java.util.TimeZone;

/**
 * Home-screen clock of the first city of the world clock (the device's zone while the list is
 * empty). A tap opens the world clock.
 */
public class WorldClockWidgetProvider extends ClockWidgetProvider {

  static {
    registerProvider(WorldClockWidgetProvider.class);
  }

  @Override
  public void refreshWidgets(final Context context) {
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    // The ComponentName of the runtime class limits the update to widgets placed for this
    // provider.
    for (final int id : manager.getAppWidgetIds(new ComponentName(context, getClass()))) {
      updateWidget(context, manager, id);
    }
  }

  @Override
  public void updateWidget(final Context context, final AppWidgetManager appWidgetManager,
    final int appWidgetId) {

    String city = null;
    String zone = TimeZone.getDefault().getID();
    final CityDatabase db = new CityDatabase(context);
    final Cursor cursor = db.queryCities();
    if (cursor.moveToFirst()) {
      city = cursor.getString(cursor.getColumnIndex("city"));
      zone = cursor.getString(cursor.getColumnIndex("timezone_id"));
    }
    cursor.close();
    db.close();
    // Reached only when the table is empty, since the city column is NOT NULL: a default zone
    // "Asia/Kolkata" gives "Kolkata", and one with no slash, such as "UTC", stays whole.
    if (city == null) {
      city = zone.substring(zone.lastIndexOf('/') + 1).replace('_', ' ');
    }

    final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_world_clock);
    RemoteViewsHelper.setBackgroundRes(views, R.id.widget_root);
    views.setTextViewText(R.id.widget_city, city);
    RemoteViewsHelper.setTimeZone(views, R.id.widget_clock, zone);
    views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
      new Intent(context, WorldClockActivity.class), PendingIntent.FLAG_IMMUTABLE));
    appWidgetManager.updateAppWidget(appWidgetId, views);
  }
}
