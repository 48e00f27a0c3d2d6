/*
 * Drives a home-screen widget that shows the battery level and the on/off state of Wi-Fi,
 * Bluetooth, GPS, airplane mode, mobile data, sound and screen brightness. onUpdate reads each
 * state from system services and settings, sets matching icons, draws the battery fill bar, wires
 * each button to a broadcast for AirplaneModeReceiver and pushes the full views. While an instance
 * exists, the provider itself stays registered for battery-change broadcasts, and onReceive
 * repaints only the battery parts through a partial update. Both paths write the shared static
 * remoteViews, each starting from a fresh inflation of the layout.
 */
package com.melnotro.battery;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;

import java.lang.reflect.Method;

public class BatteryWidgetProvider extends AppWidgetProvider {


    /**
     * Shared by onReceive and onUpdate; each call replaces it with a fresh inflation of the
     * batterywidget layout before setting anything, so nothing set by an earlier call carries
     * over.
     */
    public static RemoteViews remoteViews;
    /**
     * Holds the provider instance that onEnabled registered with the application context, so
     * onDisabled can unregister that same object; null means nothing is registered.
     */
    private static BroadcastReceiver receiver = null;
    private AudioManager audioManager;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private int soundState;

    private boolean gpsEnabled = false, airplaneModeEnabled = false;
    /**
     * brightness starts at 25, the same value onUpdate falls back to when the setting is missing.
     * deviceSizeFlag is 0 until computed, then 1 to 4 from small to extra-large screens.
     */
    private int brightness = 25, deviceSizeFlag;
    /**
     * Set by both onReceive and onUpdate from the latest battery intent they read.
     */
    private int batteryPercent;

    /**
     * Called when the last widget instance is removed. receiver is cleared whether or not
     * unregistering succeeds, so a later onEnabled registers afresh and no stale reference
     * remains.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d("MainWidget", "Cleaning up Battery Line...");
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;

            } catch (Exception e) {
                receiver = null;
                Log.d("MainWidget", "Unable to deregister broadcast receiver: " + e);
            }
        }
    }

    /**
     * Called when the first instance is placed. Registering on the application context keeps the
     * receiver alive beyond this one broadcast, and because ACTION_BATTERY_CHANGED is sticky,
     * onReceive gets the current battery state right away and then on each change.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d("MainWidget", "Registering BatteryLine broadcast receiver...");
        receiver = this;
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Handles both the battery broadcasts from the registration in onEnabled and the regular
     * widget broadcasts. For a battery intent it writes the percentage text, fill bar and charge
     * marker into a fresh remoteViews; for any other action those views stay empty. The partial
     * update is sent first, then super.onReceive dispatches widget actions to onUpdate, onEnabled
     * or onDisabled, so a full update from onUpdate lands after it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.batterywidget);
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            int level = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // A missing extra reads as -1, and a level of 0 skips the update too, so the widget
            // keeps whatever it showed before.
            if (level != -1 && scale != -1) {
                if (level != 0) {
                    // Integer math truncates: level 45 of scale 100 gives 45, and level 87 of
                    // scale 200 gives 8700 / 200 = 43.
                    batteryPercent = level * 100 / scale;
                    remoteViews.setTextViewText(R.id.txtbattery_text, batteryPercent + "%");
                    // a bitmap needs a width of at least one pixel
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, batteryPercent * 97 / 100), 60, Bitmap.Config.ARGB_8888);
                    // eraseColor paints the whole bitmap in widgetcolor, so its width alone draws
                    // the bar, at most 97 pixels wide and 60 high: 45 percent gives 4365 / 100 =
                    // 43 pixels, while 0 percent, as from level 1 of scale 200, computes 0 and is
                    // raised to 1.
                    bitmap.eraseColor(context.getResources().getColor(R.color.widgetcolor));
                    remoteViews.setImageViewBitmap(R.id.imgfill, bitmap);
                    // The zigzag marker shows while charging and also when full; every other
                    // status hides it, and INVISIBLE keeps its space in the layout so nothing
                    // shifts.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                        remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
                    } else {
                        remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
                    }
                }
            }
        }
        ComponentName componentName = new ComponentName(context, BatteryWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Every intent, battery or not, ends with a push to all instances of this provider. It is
        // merged into the views of onUpdate, so the button handlers stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
        super.onReceive(context, intent);
    }


    /**
     * Rebuilds the whole widget from current device state and replaces the views of the given ids.
     * Each section writes into the same remoteViews object through a local alias, so the setters
     * pile up and the single updateAppWidget call at the end carries them all, together with the
     * click handlers.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {


        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        // 0 means the size class was never stored; once a nonzero flag is committed, the screen
        // check below is skipped on later updates.
        deviceSizeFlag = preferences.getInt("devicesize_flag", 0);
        if (deviceSizeFlag == 0) {
            Log.e("screenLayout", "" + context.getResources().getConfiguration().screenLayout);
            Log.e("SCREENLAYOUT_SIZE_MASK", "" + Configuration.SCREENLAYOUT_SIZE_MASK);
            boolean is10Inch = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE;
            Log.e("xlarge", String.valueOf(is10Inch));
            boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_LARGE;
            Log.e("large", String.valueOf(isLarge));
            boolean isNormal = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_NORMAL;
            Log.e("nrml", String.valueOf(isNormal));
            boolean isSmall = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_SMALL;
            Log.e("small", String.valueOf(isSmall));
            // Maps the screen size class to 4 for extra-large, 3 for large, 2 for normal and 1 for
            // small; an undefined size class falls back to 2, so the stored flag is never 0.
            deviceSizeFlag = is10Inch ? 4 : isLarge ? 3 : isNormal ? 2 : isSmall ? 1 : 2;
            editor.putInt("devicesize_flag", deviceSizeFlag);
            editor.commit();
        }

        // WIFI
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.batterywidget);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        RemoteViews views;
        views = remoteViews;
        // Enabled shows wifi_36 and disabled wifi36; the same pairing, underscore for on, holds
        // for Bluetooth, GPS, airplane mode and data below.
        boolean isWifiEnable = wifiManager.isWifiEnabled();
        if (isWifiEnable) {
            views.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi_36);
        } else {
            views.setImageViewResource(R.id.imgbtnwifi, R.drawable.wifi36);
        }


        // BLUETOOTH

        BluetoothAdapter mBluetoothAdapter;
        RemoteViews bluetoothviews;
        bluetoothviews = remoteViews;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth, where getDefaultAdapter returns null, gets the same icon as
        // Bluetooth turned off.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                bluetoothviews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooh36);
            } else {
                bluetoothviews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooh_36);
            }
        } else {
            bluetoothviews.setImageViewResource(R.id.imgbtnbluetooth, R.drawable.bluetooh36);
        }

        // GPS
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        RemoteViews gpsviews;
        gpsviews = remoteViews;
        // Only the GPS provider is checked, so network-based location being on does not switch the
        // icon to on.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.e("on activity result", "" + gpsEnabled);
        if (gpsEnabled) {
            gpsviews.setImageViewResource(R.id.imgbtngps, R.drawable.gps_36);
        } else {
            gpsviews.setImageViewResource(R.id.imgbtngps, R.drawable.gps36);
        }

        // FLIGHTMODE

        RemoteViews flightModeviews;
        flightModeviews = remoteViews;
        try {
            // API 17 moved AIRPLANE_MODE_ON to Settings.Global, so older releases read it from
            // Settings.System; a missing value reads as 0, meaning off.
            if (Build.VERSION.SDK_INT >= 17) {
                airplaneModeEnabled = Settings.Global.getInt(
                        context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            } else {
                airplaneModeEnabled = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            }
            if (airplaneModeEnabled) {
                flightModeviews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.flight_36);
            } else {
                flightModeviews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.flight36);
            }
            Log.e("flightmode_enable", "" + airplaneModeEnabled);
        } catch (Exception ex) {
            // Any failure while reading the setting shows the off icon.
            flightModeviews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.flight36);
        }
        // DATA

        RemoteViews dataModeviews;
        dataModeviews = remoteViews;
        ConnectivityManager dataManager;
        boolean dataMobileEnabled = false;
        dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // hidden API, looked up on the runtime class by reflection
            Method dataMtd = Class.forName(dataManager.getClass().getName()).getDeclaredMethod("getMobileDataEnabled");
            // getDeclaredMethod searches only the exact runtime class, not its superclasses;
            // setAccessible allows the call even when the method is not public.
            dataMtd.setAccessible(true);
            dataMobileEnabled = (Boolean) dataMtd.invoke(dataManager);
            if (dataMobileEnabled) {
                dataModeviews.setImageViewResource(R.id.imgbtnData, R.drawable.data_36);
            } else {
                dataModeviews.setImageViewResource(R.id.imgbtnData, R.drawable.data36);
            }
            Log.e("mobileDataEnabled", String.valueOf(dataMobileEnabled));
        } catch (Exception ex) {
            // Any reflection failure, such as the method not existing or the call throwing, leaves
            // mobile data shown as off.
            dataModeviews.setImageViewResource(R.id.imgbtnData, R.drawable.data36);
        }

        // SOUND


        RemoteViews soundModeviews;
        soundModeviews = remoteViews;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Screens flagged large or extra-large (3 or 4) show the media volume level; smaller ones
        // show the ringer mode instead.
        if (deviceSizeFlag >= 3) {
            soundState = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume buckets: 0 or less is silent, 1 to 2 the low icon, 3 to 6 the middle icon, 7
            // and up the full icon; a volume of 5 therefore shows sound_2_32.
            if (soundState <= 0) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.silent_32);
            } else if (soundState <= 2) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_1_32);
            } else if (soundState >= 7) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_3_32);
            } else {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_2_32);
            }
        } else {
            soundState = audioManager.getRingerMode();
            // Ringer modes 0, 1 and 2 are silent, vibrate and normal; any other value leaves the
            // layout's default icon in place.
            if (soundState == 0) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.silent_32);
            } else if (soundState == 1) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.vibrate_32);
            } else if (soundState == 2) {
                soundModeviews.setImageViewResource(R.id.imgbtnSound, R.drawable.sound_3_32);

            }
        }

        // BRIGHTENESS
        RemoteViews brightness_manual;
        brightness_manual = remoteViews;

        try {
            // SCREEN_BRIGHTNESS is an integer from 0 to 255; if the setting does not exist, 25 is
            // used, which selects the dimmest icon.
            brightness = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Log.e("curBrightnessValue", "" + brightness);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            Log.e("SettingNotFoundException", e.toString());
            brightness = 25;

        }
        // Buckets are 1 to 25, 26 to 63, 64 to 127, 128 to 191 and 192 to 255; a reading of 100
        // lands in the third. A value outside 1 to 255 sets nothing, leaving the layout's default
        // icon.
        if (brightness == 0) {
            // no icon for zero brightness
        } else if (brightness <= 25) {
            brightness_manual.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_1_36);
        } else if (brightness <= 63) {
            brightness_manual.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_2_36);
        } else if (brightness <= 127) {
            brightness_manual.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_3_36);
        } else if (brightness <= 191) {
            brightness_manual.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_4_36);
        } else if (brightness <= 255) {
            brightness_manual.setImageViewResource(R.id.imgbtnbrightness, R.drawable.brightness_5_36);
        }


        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent, so the level is current even before any battery broadcast reaches onReceive.
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        Log.e(" main widget level", String.valueOf(level));
        Log.e(" main widget scale", String.valueOf(scale));
        // Same rules as in onReceive, but on fresh views: missing extras or a zero level leave the
        // battery text, fill and marker as the layout defines them.
        if (level != -1 && scale != -1) {
            if (level != 0) {
                batteryPercent = level * 100 / scale;
                remoteViews.setTextViewText(R.id.txtbattery_text, batteryPercent + "%");
                // a bitmap needs a width of at least one pixel
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, batteryPercent * 97 / 100), 60, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(context.getResources().getColor(R.color.widgetcolor));
                remoteViews.setImageViewBitmap(R.id.imgfill, bitmap);
                if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                    remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
                } else {
                    remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.INVISIBLE);
                }
            }
        }

        // Each button gets a broadcast to AirplaneModeReceiver with its own action string. All
        // share request code 0 and flags 0, so the actions alone keep the eight PendingIntents
        // apart; two of these Intents with the same action would resolve to one PendingIntent.
        Intent intenta1 = new Intent(context, AirplaneModeReceiver.class);
        intenta1.setAction("ActionReceiverAirplane");
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intenta1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnFlightmode, pintent);

        Intent intentb1 = new Intent(context, AirplaneModeReceiver.class);
        intentb1.setAction("ActionReceiverWifi");
        PendingIntent wifipintent = PendingIntent.getBroadcast(context, 0, intentb1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnwifi, wifipintent);

        Intent intentc1 = new Intent(context, AirplaneModeReceiver.class);
        intentc1.setAction("ActionReceiverBluetooth");
        PendingIntent bluetoothpintent = PendingIntent.getBroadcast(context, 0, intentc1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnbluetooth, bluetoothpintent);

        Intent intentd1 = new Intent(context, AirplaneModeReceiver.class);
        intentd1.setAction("ActionReceiverData");
        PendingIntent datapintent = PendingIntent.getBroadcast(context, 0, intentd1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnData, datapintent);

        Intent intente1 = new Intent(context, AirplaneModeReceiver.class);
        intente1.setAction("ActionReceiverGPS");
        PendingIntent gpspintent = PendingIntent.getBroadcast(context, 0, intente1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtngps, gpspintent);

        Intent intentf1 = new Intent(context, AirplaneModeReceiver.class);
        intentf1.setAction("ActionReceiverSound");
        PendingIntent soundpintent = PendingIntent.getBroadcast(context, 0, intentf1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnSound, soundpintent);

        Intent intentg1 = new Intent(context, AirplaneModeReceiver.class);
        intentg1.setAction("ActionReceiverBrightness");
        PendingIntent brightnesspintent = PendingIntent.getBroadcast(context, 0, intentg1, 0);
        remoteViews.setOnClickPendingIntent(R.id.imgbtnbrightness, brightnesspintent);

        // Tapping the percentage text, not an image button, sends the battery-status action.
        Intent intenth1 = new Intent(context, AirplaneModeReceiver.class);
        intenth1.setAction("ActionReceiverBatteryStatus");
        PendingIntent batterystatuspintent = PendingIntent.getBroadcast(context, 0, intenth1, 0);
        remoteViews.setOnClickPendingIntent(R.id.txtbattery_text, batterystatuspintent);

        // Unlike the partial update in onReceive, this replaces the whole stored view for these
        // ids, including every click handler set above.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
