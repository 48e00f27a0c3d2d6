/*
 * Robolectric tests cover the battery screens, the battery service and the home-screen widget.
 * Battery state reaches the code only as sticky ACTION_BATTERY_CHANGED broadcasts sent by battery.
 * The tests then check the shown text, screen settings, ringer and Wi-Fi state, stored preferences
 * and the notification. Mode pickers are driven by building the started activity from its intent
 * and passing its result back with receiveResult. setUp puts brightness, screen timeout and the
 * static PowerSaver and BatteryService fields into a known state, so no test sees another's
 * values.
 */
package com.melnotro.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.kaiboyule.c11120001.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ContentResolver cr = app.getContentResolver();
        // Brightness 200 and a 60 s timeout give the power-saving switch known values to change.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        // These fields are static, so they are reset here; a new activity or service does not
        // reset them.
        PowerSaver.savedState = new BatteryInfo();
        PowerSaver.keyMap.clear();
        BatteryService.connectingPlug = false;
        BatteryService.chargeStartPending = false;
    }

    private void battery(int level, int status, int plugged) {
        // The scale is always 100, so the level reads directly as a percentage. Temperature 315 is
        // tenths of a degree and voltage 4123 is millivolts, shown as 31.5℃ and 4.123v.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion").putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        // Runs the receivers the broadcast reached before any screen is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(Class<?> c) {
        Intent i;
        // Started activities are taken from the queue in order; any before the match are
        // discarded, and an empty queue fails the test.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    @Test
    public void homeShowsChargeStartsTheServiceAndSwitchesPowerSaving() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        BattAct home = Robolectric.buildActivity(BattAct.class).setup().get();
        assertEquals("45%", text(home, R.id.txtbattery_text));
        assertEquals("Discharging", text(home, R.id.txtbattery_status));
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Power saving: Super Power Saving Mode Off", text(home, R.id.txtpowersaving_mode));

        home.findViewById(R.id.llpowersaving).performClick();
        // Switching power saving on lowers brightness to 63 and the timeout to 30 s. Switching it
        // off sets brightness to 255 and clears modeflag.
        assertEquals(63, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertTrue(prefs.getBoolean("modeflag", false));
        assertEquals("Power saving: Super Power Saving Mode On", text(home, R.id.txtpowersaving_mode));

        home.findViewById(R.id.llpowersaving).performClick();
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertFalse(prefs.getBoolean("modeflag", true));

        home.findViewById(R.id.llbattery_settings).performClick();
        nextStarted(BT_Setting.class);
    }

    @Test
    public void chargeTabShowsPlugAndStage() {
        battery(85, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        BattAct home = Robolectric.buildActivity(BattAct.class).setup().get();
        home.findViewById(R.id.llCharge).performClick();
        // The charge tab finishes the home screen and starts the charge screen, which is then
        // built from that same intent.
        assertTrue(home.isFinishing());
        Activity charge = Robolectric.buildActivity(BT_Charge.class, nextStarted(BT_Charge.class)).setup().get();
        assertEquals("85%", text(charge, R.id.txtbattery_text));
        assertEquals("Charging", text(charge, R.id.chargornot));
        assertEquals("AC", text(charge, R.id.txtimgchargeicon));
        // At 85% and charging, the fast stage reads finished, full charge ongoing and trickle
        // waiting.
        assertEquals("Finished", text(charge, R.id.txtfastcharge));
        assertEquals("Ongoing", text(charge, R.id.txtfullcharge));
        assertEquals("Waiting", text(charge, R.id.txttricklecharge));
    }

    @Test
    public void detailsTabShowsTheBatteryValues() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        Activity details = Robolectric.buildActivity(BT_Details.class).setup().get();
        assertEquals("45%", text(details, R.id.txtBatteryInfoLevel));
        assertEquals("Discharging", text(details, R.id.txtBatteryInfoCharging));
        assertEquals("Li-ion", text(details, R.id.txtBatteryInfoTechnology));
        assertEquals("Good", text(details, R.id.txtBatteryInfoHealth));
        // 31.5 ℃ × 9/5 + 32 = 88.7 ℉.
        assertEquals("31.5℃/88.7℉", text(details, R.id.txtBatteryInfoTemperature));
        assertEquals("4.123v", text(details, R.id.txtBatteryInfoVoltage));
        // The details screen also stores the level in the shared PowerSaver state.
        assertEquals(45, PowerSaver.savedState.level);
    }

    @Test
    public void sleepModeAppliesItsSettingsAndIsTicked() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        Activity list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
        list.findViewById(R.id.llSleep_Mode).performClick();
        // The mode list starts the sleep mode screen for a result; building that screen from the
        // same intent lets its result be handed back below.
        Intent forResult = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity sleep = Robolectric.buildActivity(BT_Sleep_Mode.class, forResult).setup().get();
        sleep.findViewById(R.id.btnsleepmodeok).performClick();

        assertEquals(25, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        assertFalse(wifi.isWifiEnabled());

        // Only after the result reaches the list are mode 2 and modeflag stored and the sleep row
        // ticked.
        shadowOf(list).receiveResult(forResult, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
        assertEquals(2, prefs.getInt("mode", 0));
        assertTrue(prefs.getBoolean("modeflag", false));
        assertEquals(R.drawable.tick_on, shadowOf(list.findViewById(R.id.imgsleepmode).getBackground()).getCreatedFromResId());
    }

    @Test
    public void customizedModeKeepsBothPickedValues() throws Exception {
        Activity custom = Robolectric.buildActivity(BT_Advance_Customized_Mode.class,
                new Intent().putExtra("Mode", "Advance_Customized_Mode")).setup().get();
        custom.findViewById(R.id.llbrighnesssetting).performClick();
        Intent brightnessPick = shadowOf(custom).getNextStartedActivityForResult().intent;
        // The brightness picker's answer travels in the result intent's flags, so 50 here means
        // 50%.
        shadowOf(custom).receiveResult(brightnessPick, Activity.RESULT_OK, new Intent(brightnessPick).setFlags(50));
        custom.findViewById(R.id.llstandbytime).performClick();
        Intent standbyPick = shadowOf(custom).getNextStartedActivityForResult().intent;
        // the user picks "2 min"
        Activity list = Robolectric.buildActivity(BT_Stand_By_Time.class, standbyPick).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.lstdata);
        // Row 6 of the standby list is the "2 min" entry, which becomes 120000 ms when applied.
        rows.performItemClick(null, 6, 6);
        shadowOf(custom).receiveResult(standbyPick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("50 %", text(custom, R.id.txtbrighness));
        assertEquals("2 min", text(custom, R.id.txtstandby));
        custom.findViewById(R.id.btnadvancemodeok).performClick();
        assertEquals(120000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        JSONObject saved = new JSONObject(prefs.getString("adMode_data", "{}"));
        assertEquals(50, saved.getInt("level"));
        // The saved JSON keeps the brightness level and the standby row index, not the time in ms.
        assertEquals(6, saved.getInt("scale"));
        // the brightness picker opens on the saved value
        Activity picker = Robolectric.buildActivity(BT_Brightness_Progress.class, brightnessPick).setup().get();
        assertEquals("50 %", text(picker, R.id.txtbrighnesscontroll));
    }

    @Test
    public void settingsSwitchesAreStoredAndStopTheService() {
        Activity settings = Robolectric.buildActivity(BT_Setting.class).setup().get();
        // Each tap flips a stored switch; turning off the status notification also stops the
        // service.
        settings.findViewById(R.id.llStart_App_on_Charging).performClick();
        assertTrue(prefs.getBoolean("Start_App_on_Charging", false));
        settings.findViewById(R.id.llBattery_Status_Notification).performClick();
        assertFalse(prefs.getBoolean("Battery_Status_Notification", true));
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceNotifiesTheLevelAndOpensTheChargeScreenOnPlugIn() {
        // The raw sound gets a 500 ms duration so the service's player can prepare it under
        // Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(
                "android.resource://" + app.getPackageName() + "/" + R.raw.sound)), new ShadowMediaPlayer.MediaInfo(500, 0));
        prefs.edit().putBoolean("Start_App_on_Charging", true).putBoolean("sound", true).commit();
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // create and then startCommand with flags 0 and start id 1, the order the system uses.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10000 is the id the service posts its notification under.
        Notification n = shadowOf(nm).getNotification(10000);
        assertNotNull(n);
        assertEquals("Battery 50%", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(BattAct.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The unplugged reading is repeated right before the USB one, so the service's receiver
        // sees a change from unplugged to plugged. With Start_App_on_Charging on, that should open
        // the charge screen, and the notification title follows the new level.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        battery(51, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        nextStarted(BT_Charge.class);
        assertEquals("Battery 51%", shadowOf(nm).getNotification(10000).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void widgetShowsTheLevelAndItsButtonsWork() {
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        android.appwidget.AppWidgetManager awm = android.appwidget.AppWidgetManager.getInstance(app);
        // Creating the widget runs its provider update, which fills the level text from the sticky
        // broadcast.
        int id = shadowOf(awm).createWidget(BatteryWidgetProvider.class, R.layout.batterywidget);
        assertEquals("45%", ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.txtbattery_text)).getText().toString());
        android.view.View widget = shadowOf(awm).getViewFor(id);

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The main looper is run after each click so its queued work reaches the Wi-Fi state and
        // the started activities before they are checked.
        widget.findViewById(R.id.imgbtnwifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());

        widget.findViewById(R.id.txtbattery_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(BattAct.class);
    }

    @Test
    public void widgetButtonsWorkAtOnePercent() {
        // At 1% the widget must still toggle Wi-Fi and show the level text.
        battery(1, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        android.appwidget.AppWidgetManager awm = android.appwidget.AppWidgetManager.getInstance(app);
        int id = shadowOf(awm).createWidget(BatteryWidgetProvider.class, R.layout.batterywidget);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(awm).getViewFor(id).findViewById(R.id.imgbtnwifi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());
        assertEquals("1%", ((TextView) shadowOf(awm).getViewFor(id).findViewById(R.id.txtbattery_text)).getText().toString());
    }
}
