/*
 * Base for home-screen clock widget providers that share one repeating broadcast alarm. Subclasses
 * add their class with registerProvider and implement updateWidget, which onUpdate calls once per
 * widget id, and refreshWidgets, which onReceive calls on a tick or data-changed broadcast while
 * the screen is on. onEnabled schedules the tick, every minute below API 17 and every hour from
 * it, and enables the ClockWidgetSystemReceiver component. onDisabled cancels the tick and resets
 * that component only when no registered provider still has widgets.
 */
package com.melnotro.timezones;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class ClockWidgetProvider extends AppWidgetProvider {

  /**
   * Static and shared by all subclasses; registerProvider is the only writer and keeps duplicates,
   * and a provider that never registers is not counted by onDisabled.
   */
  private static final List<Class<? extends AppWidgetProvider>> widgetProviders = new ArrayList<Class<? extends AppWidgetProvider>>();

  /**
   * Fixed once at class load; it chooses between the minute and hour tick.
   */
  private static final boolean isPreApi17 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;

  public abstract void refreshWidgets(final Context context);

  /**
   * Returns true at the first provider with at least one widget id; an empty list gives false.
   */
  protected static boolean hasActiveWidgets(final Context context,
    final List<Class<? extends AppWidgetProvider>> widgetProviders) {

    final AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
    for (final Class<? extends AppWidgetProvider> widgetProvider : widgetProviders) {
      final int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(
        context, widgetProvider));

      if (widgetIds.length > 0) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same action, package, request code 0 and no flags on each call, so the PendingIntent cancelled
   * in onDisabled matches the one scheduled in onEnabled.
   */
  private static PendingIntent createTickIntent(final Context context) {

    // Addressed to this package: from API 26 the manifest receivers get no implicit broadcast.
    final Intent intent = new Intent("com.melnotro.timezones.CLOCK_TICK")
      .setPackage(context.getPackageName());

    return PendingIntent.getBroadcast(context, 0, intent, 0);
  }

  protected static void registerProvider(
    final Class<? extends ClockWidgetProvider> widgetProvider) {

    widgetProviders.add(widgetProvider);
  }

  public abstract void updateWidget(final Context context,
    final AppWidgetManager appWidgetManager, final int appWidgetId);

  @Override
  public void onDisabled(final Context context) {
    super.onDisabled(context);

    // Another registered provider may still have widgets; then the shared alarm and receiver stay
    // in place.
    if (!hasActiveWidgets(context, widgetProviders)) {
      final AlarmManager alarmManager = (AlarmManager)context
        .getSystemService(Context.ALARM_SERVICE);

      alarmManager.cancel(createTickIntent(context));

      // DEFAULT returns the receiver to the enabled state declared in the manifest rather than
      // disabling it outright.
      context
        .getApplicationContext()
        .getPackageManager()
        .setComponentEnabledSetting(
          new ComponentName(context, ClockWidgetSystemReceiver.class),
          PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
          PackageManager.DONT_KILL_APP);
    }
  }

  @Override
  public void onEnabled(final Context context) {
    super.onEnabled(context);

    final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

    final Calendar time = Calendar.getInstance();
    time.setTimeInMillis(System.currentTimeMillis());

    long interval = 0;
    if (isPreApi17) {
      // Next whole minute: 10:15:42.500 becomes 10:15:42.000, then 10:16:42, then 10:16:00; at
      // exactly 10:15:00.000 it still moves ahead to 10:16:00.
      time.set(Calendar.MILLISECOND, 0);
      time.add(Calendar.SECOND, 60);
      time.set(Calendar.SECOND, 0);

      interval = DateUtils.MINUTE_IN_MILLIS;
    } else {
      // Next whole hour: 10:15:42.500 becomes 10:15:00, then 11:15, then 11:00; at exactly
      // 10:00:00.000 it still gives 11:00.
      time.set(Calendar.MILLISECOND, 0);
      time.set(Calendar.SECOND, 0);
      time.add(Calendar.MINUTE, 60);
      time.set(Calendar.MINUTE, 0);

      interval = DateUtils.HOUR_IN_MILLIS;
    }

    // RTC does not wake a sleeping device, and from API 19 setRepeating may fire inexactly.
    alarmManager.setRepeating(
      AlarmManager.RTC,
      time.getTimeInMillis(),
      interval,
      createTickIntent(context));

    context
      .getApplicationContext()
      .getPackageManager()
      .setComponentEnabledSetting(
        new ComponentName(context, ClockWidgetSystemReceiver.class),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // The base class first routes the standard widget broadcasts to onUpdate, onEnabled,
    // onDisabled and the rest; only then are the two custom actions checked.
    super.onReceive(context, intent);

    if (("com.melnotro.timezones.WIDGET_DATA_CHANGED".equals(intent.getAction()))
      || ("com.melnotro.timezones.CLOCK_TICK".equals(intent.getAction()))) {

      final PowerManager powerManager = (PowerManager)context
        .getSystemService(Context.POWER_SERVICE);

      // Broadcasts that arrive with the screen off are dropped; the widgets catch up on a later
      // tick or update.
      if (powerManager.isScreenOn()) {
        refreshWidgets(context);
      }
    }
  }

  @Override
  public void onUpdate(final Context context,
    final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

    for (int i = 0; i < appWidgetIds.length; i++) {
      updateWidget(context, appWidgetManager, appWidgetIds[i]);
    }

    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }
}
