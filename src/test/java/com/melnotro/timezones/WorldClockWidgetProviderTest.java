/*
 * A Robolectric test covers the world clock home-screen widget with the default zone set to
 * Berlin. With no stored cities the widget shows the default zone's city; once CityDatabase has a
 * city, it shows the first one. The ENABLED broadcast schedules one repeating hourly alarm and
 * enables ClockWidgetSystemReceiver. Adding a city refreshes the widget at once, and an alarm tick
 * refreshes it only while the screen is interactive.
 */
package com.melnotro.timezones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.widget.TextClock;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WorldClockWidgetProviderTest {

    private TimeZone savedZone;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Berlin is the default, so the widget has a known city to show while the database is
        // empty.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void widgetShowsFirstCityAndRefreshesOnTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider's update, so the view can be read at once.
        int id = widgets.createWidget(WorldClockWidgetProvider.class, R.layout.widget_world_clock);
        assertEquals("Berlin", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city)).getText().toString());

        // the first widget arms the tick alarm and the system-change receiver
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, WorldClockWidgetProvider.class));
        // Idling delivers the broadcast to the provider.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm tick = alarms.getScheduledAlarms().get(0);
        // The tick repeats every hour.
        assertEquals(DateUtils.HOUR_IN_MILLIS, tick.getIntervalMs());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, ClockWidgetSystemReceiver.class)));

        // a city added from the world clock shows at once
        CityDatabase db = new CityDatabase(app);
        // Adding a city must update the widget without a tick; the idle after it runs the posted
        // update.
        db.addCity("Asia/Tokyo", 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tokyo", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city)).getText().toString());
        assertEquals("Asia/Tokyo", ((TextClock) widgets.getViewFor(id).findViewById(R.id.widget_clock)).getTimeZone());

        // with the screen off a tick is dropped; with it on, the tick refreshes the widget
        db.getWritableDatabase().delete("cities", null, null);
        // The cities table was emptied just before, so a tick that did refresh would switch back
        // to Berlin; Tokyo staying shows that the tick was dropped.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Sending the alarm's PendingIntent fires the tick as the alarm would.
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tokyo", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city)).getText().toString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        tick.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With the screen on, the tick refreshes the widget, and with the table empty it falls
        // back to Berlin.
        assertEquals("Berlin", ((TextView) widgets.getViewFor(id).findViewById(R.id.widget_city)).getText().toString());
        db.close();
    }
}
