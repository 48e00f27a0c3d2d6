/*
 * Keeps a home-screen battery widget in step with device state and carries out its button presses.
 * onReceive builds a fresh RemoteViews on each call, then runs two if/else chains on the intent
 * action. The first chain refreshes icons for system change broadcasts (Wi-Fi, Bluetooth, location
 * providers, airplane mode, battery). For any other action it redraws data, sound, brightness and
 * battery together. The second chain handles the widget's own "ActionReceiver..." actions by
 * toggling a setting or opening a settings screen. A custom action also falls into the first
 * chain's catch-all branch, so the toggle's icon is written after the refresh and, since
 * RemoteViews applies actions in order, is the one shown.
 */
package com.melnotro.battery;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Receiver that updates the widget's switch states and handles its toggle actions.
 */
public class AirplaneModeReceiver extends BroadcastReceiver {
	/**
	 * Rebuilt at the start of every onReceive; each handler writes into it and the closing partial
	 * update pushes it, so only views touched during this call change on screen.
	 */
	private RemoteViews remoteViews;
	/**
	 * Scratch flag shared by the Wi-Fi, Bluetooth and data handlers for the state being shown or
	 * requested.
	 */
	private boolean toggleState = false;
	private Context context;
	private boolean gpsEnabled = false;
	private int batteryLevel;
	private boolean airplaneModeOn = false;
	private SharedPreferences mSharedPreferences;
	/**
	 * Read from the "devicesize_flag" preference, default 0; a value of 3 or more makes the sound
	 * button track music-stream volume instead of ringer mode.
	 */
	private int deviceSizeFlag;
	private AudioManager audioManager;
	private int soundLevel;
	/**
	 * Brightness used when the system setting cannot be read; 25 falls in the lowest icon band.
	 */
	private int curBrightnessValue = 25;

	/**
	 * Calls ConnectivityManager's hidden getMobileDataEnabled through reflection; any failure is
	 * printed and yields null, so callers must treat null as an unknown state.
	 */
	private Boolean isMobileDataEnabled() {
		Boolean mobileDataEnabled = null;
		ConnectivityManager cm = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
			method.setAccessible(true); // Make the method callable
			// get the setting for "mobile data"
			mobileDataEnabled = (Boolean) method.invoke(cm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mobileDataEnabled;
	}

	/**
	 * Reads the sticky ACTION_BATTERY_CHANGED intent by registering a null receiver, which returns
	 * the last broadcast without subscribing. It then redraws the percent text, fill bar and
	 * charging mark from that intent.
	 */
	private void updateBatteryWidget(Context mContext){
		// read the sticky battery status broadcast
		IntentFilter batIntent = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryStatus = mContext.getApplicationContext()
				.registerReceiver(null, batIntent);

		// The -1 defaults mark missing extras; the block below is skipped when either level or
		// scale is absent.
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

		Log.e(" getBatteryLevel widget level", String.valueOf(level));
		Log.e(" getBatteryLevel widget scale", String.valueOf(scale));
		if (level != -1 && scale != -1) {
			// A level of 0 leaves the battery views as they were.
			if (level == 0 || level == 0) {

			} else {
				// Scales the raw level to a percent with truncating integer division, e.g. level
				// 45 of scale 100 gives 45.
				batteryLevel = level * 100 / scale;
				remoteViews.setTextViewText(R.id.txtbattery_text,
						batteryLevel + "%");
				// The fill bar is a solid bitmap 60 px high that is 97 px wide at 100 percent,
				// e.g. 45 percent gives 45*97/100 = 43 px; Math.max keeps the width at 1 or more,
				// because createBitmap rejects a zero width.
				Bitmap bitmap = Bitmap.createBitmap(
						Math.max(1, batteryLevel * 97 / 100), 60,
						Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(mContext.getResources().getColor(
						R.color.widgetcolor));
				remoteViews.setImageViewBitmap(R.id.imgfill, bitmap);
				// The charging mark shows while charging and also when the battery reports full.
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL) {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag,
							View.VISIBLE);

				} else {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag,
							View.INVISIBLE);

				}
			}
		}
	}
	/**
	 * Builds the views from scratch on every call, reads the device-size preference, refreshes
	 * icons in the first chain, applies any button action in the second, then pushes the result.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.batterywidget);
		this.context = context;
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		deviceSizeFlag = mSharedPreferences.getInt("devicesize_flag", 0);

		// getAction() is dereferenced without a null check, so every delivered intent must carry
		// an action.
		if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {

			WifiManager wifiManager;
			wifiManager = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);

			// The drawables ending in _36 mark a switch as on and the plain 36 ones as off; the
			// other buttons follow the same naming.
			toggleState = wifiManager.isWifiEnabled();
			if (toggleState) {
				remoteViews.setImageViewResource(R.id.imgbtnwifi,
						R.drawable.wifi_36);

			} else {
				remoteViews.setImageViewResource(R.id.imgbtnwifi,
						R.drawable.wifi36);

			}

		} else if (intent.getAction().equals(
				BluetoothAdapter.ACTION_STATE_CHANGED)) {

			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			// With no Bluetooth adapter the button shows off.
			if (mBluetoothAdapter != null) {
				if (mBluetoothAdapter.isEnabled())
					remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
							R.drawable.bluetooh_36);
				else
					remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
							R.drawable.bluetooh36);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
						R.drawable.bluetooh36);
			}

		} else if (intent.getAction().equals(
				LocationManager.PROVIDERS_CHANGED_ACTION)) {
			LocationManager locationMgr = (LocationManager) this.context
					.getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider decides the location icon.
			gpsEnabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Log.e("on activity result", "" + gpsEnabled);
			if (gpsEnabled) {
				remoteViews.setImageViewResource(R.id.imgbtngps,
						R.drawable.gps_36);
			} else {
				remoteViews.setImageViewResource(R.id.imgbtngps,
						R.drawable.gps36);

			}
		}
		else if (intent.getAction().equals(
				Intent.ACTION_AIRPLANE_MODE_CHANGED)) {

			try {

				// Airplane mode moved from Settings.System to Settings.Global in API 17, so the
				// lookup branches on SDK level; a missing value reads as 0 (off).
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					airplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
				} else {
					airplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
				}
				if (airplaneModeOn) {
					remoteViews.setImageViewResource(R.id.imgbtnFlightmode,R.drawable.flight_36);
				} else {
					remoteViews.setImageViewResource(R.id.imgbtnFlightmode,R.drawable.flight36);
				}

        Log.e("flightmode_enable", ""+airplaneModeOn);

			} catch (Exception e) {

        // Any failure while reading the setting shows the off icon.
        remoteViews.setImageViewResource(R.id.imgbtnFlightmode,
            R.drawable.flight36);
			}

		}else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

			// Here the extras come from the broadcast itself, with 0 and 100 as defaults, not from
			// the sticky read.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

			Log.e(" option widget level", String.valueOf(level));
			Log.e(" option widget scale",String.valueOf(scale));

			// The sticky read runs first; the lines below then write the same views from this
			// intent, and because later actions win, this intent's values are the ones shown.
			updateBatteryWidget(context);

			if (level == 0 || level == 0) {

			} else {
				batteryLevel = level * 100 / scale;
				remoteViews.setTextViewText(R.id.txtbattery_text,batteryLevel + "%");
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, batteryLevel * 97 / 100), 60,Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(context.getResources().getColor(R.color.widgetcolor));
				remoteViews.setImageViewBitmap(R.id.imgfill, bitmap);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL) {	
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag, View.VISIBLE);
				} else {
					remoteViews.setViewVisibility(R.id.imgcharge_zigzag,View.INVISIBLE);	
				}
			}
			
		}else {
			// Catch-all branch: every other action, including the widget's own button actions,
			// refreshes data, sound, brightness and battery together.
			ConnectivityManager dataManager;
			dataManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reads mobile data state by reflection as isMobileDataEnabled does; any failure,
			// including a null result failing to unbox, shows the off icon.
			try {

				Class<?> dataMgrClass = Class.forName(dataManager.getClass().getName());
				Method method = dataMgrClass.getDeclaredMethod("getMobileDataEnabled");
				method.setAccessible(true); // Make the method callable
				// get the setting for "mobile data"
				boolean mobileDataEnabled = (Boolean) method.invoke(dataManager);
				if (mobileDataEnabled) {
					remoteViews.setImageViewResource(R.id.imgbtnData,R.drawable.data_36);
				} else {
					remoteViews.setImageViewResource(R.id.imgbtnData, R.drawable.data36);
				}

				Log.e("mobileDataEnabled", String.valueOf(mobileDataEnabled));
			} catch (Exception e) {

				remoteViews.setImageViewResource(R.id.imgbtnData, R.drawable.data36);

			}

			// Sound setting

			audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

			// On devices flagged 3 or more, the icon follows music volume: 0 is silent, 1-2 level
			// 1, 3-6 level 2, 7 and up level 3; e.g. volume 5 passes >4 but not >=7 and shows
			// level 2.
			if (deviceSizeFlag >= 3) {

				soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (soundLevel <= 0) {
					// Silent
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.silent_32);

				} else if (soundLevel <= 2) {
					// Low
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_1_32);

				} else {

					if (soundLevel > 4) {

						if (soundLevel >= 7) {
							// High
							remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_3_32);

						} else {
							remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_2_32);

						}
					} else {
						remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_2_32);
					}

				}

			} else {

				// Otherwise the ringer mode picks the silent, vibrate or sound icon, the same
				// states the sound toggle below cycles through.
				soundLevel = audioManager.getRingerMode();
				if (soundLevel == AudioManager.RINGER_MODE_SILENT) {
					// Silent
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.silent_32);

				} else if (soundLevel == AudioManager.RINGER_MODE_VIBRATE) {
					// Vibrate
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.vibrate_32);

				} else if (soundLevel == AudioManager.RINGER_MODE_NORMAL) {
					// Sound
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_3_32);

				}
			}

			// Brightness View

			try {
				// SCREEN_BRIGHTNESS is read on the 0-255 scale; when absent, the fallback 25 is
				// used.
				curBrightnessValue = android.provider.Settings.System
						.getInt(this.context.getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS);
        Log.e("curBrightnessValue", ""+curBrightnessValue);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				Log.e("SettingNotFoundException", e.toString());
				curBrightnessValue = 25;
			}

			// Bands are 1-25 level 1, 26-63 level 2, exactly 127 level 3, any other value up to
			// 191 level 4, and up to 255 level 5; e.g. 100 is neither <=63 nor 127, so it shows
			// level 4, while 0 leaves the icon unchanged.
			if (curBrightnessValue != 0) {
				if (curBrightnessValue <= 25) {
					remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_1_36);
				} else if (curBrightnessValue <= 63) {
					remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_2_36);
				} else if (curBrightnessValue == 127) {
					remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_3_36);
				} else if (curBrightnessValue <= 191) {
					remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_4_36);
				} else if (curBrightnessValue <= 255) {
					remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_5_36);
				}
			}
		
			// This branch has no battery extras, so the battery views come from the sticky
			// broadcast.
			updateBatteryWidget(context);
		}

		// Second chain: the widget's own button actions, each changing a setting and writing its
		// icon after the refresh above.
		if (intent.getAction().equals("ActionReceiverAirplane")) {

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				airplaneModeOn = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
			} else {
				airplaneModeOn = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
			}

			if (airplaneModeOn) {

				// Before API 17 the setting is written directly and ACTION_AIRPLANE_MODE_CHANGED
				// is broadcast with the new state. From API 17 the airplane-mode settings screen
				// opens instead, falling back to the main settings screen, and any further failure
				// is swallowed.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// airplaneModeOn is true in this branch, so 0 is written and the off icon
					// shown.
					Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
					remoteViews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.flight36);
					Log.e("true state flightmode_enable", ""+airplaneModeOn);
					Intent intent2 = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent2.putExtra("state", !airplaneModeOn);
					context.sendBroadcast(intent2);
				} else {
					try {

						Intent intent2 = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

					} catch (Exception e) {
						try {

							Intent intent2 = new Intent("android.settings.SETTINGS");
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent2);

						} catch (Exception e1) {

						}
					}
				}

			} else {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					// airplaneModeOn is false in this branch, so 1 is written and the on icon
					// shown.
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, airplaneModeOn ? 0 : 1);
					remoteViews.setImageViewResource(R.id.imgbtnFlightmode, R.drawable.flight_36);
					Log.e("false state flightmode_enable", ""+airplaneModeOn);
					Intent intent2 = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent2.putExtra("state", !airplaneModeOn);
					context.sendBroadcast(intent2);
				} else {
					try {

						Intent intent2 = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent2);

					} catch (Exception e) {
						try {

							Intent intent2 = new Intent("android.settings.SETTINGS");
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent2);

						} catch (Exception e1) {

						}
					}
				}

			}

		} else 
		if (intent.getAction().equals("ActionReceiverBluetooth")) {
			// The Bluetooth icon is set from the requested state, not read back from the adapter
			// after enable or disable.
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				if (mBluetoothAdapter.isEnabled()) {
					toggleState = false;
					mBluetoothAdapter.disable();
				} else {
					mBluetoothAdapter.enable();
					toggleState = true;
				}
				if (toggleState) {
					remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
							R.drawable.bluetooh_36);

				} else {
					remoteViews.setImageViewResource(R.id.imgbtnbluetooth,
							R.drawable.bluetooh36);

				}
			}
		} else 
		if (intent.getAction().equals("ActionReceiverData")) {
		
			// Requests the opposite of the current data state; an unknown (null) state counts as
			// off, so the request is to enable.
			toggleState = !Boolean.TRUE.equals(isMobileDataEnabled());

			// change state to on/off
			ConnectivityManager dataManager;

			dataManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			try {
				// Reaches the service object held in ConnectivityManager's mService field and
				// calls its setMobileDataEnabled(boolean) by reflection; each listed exception is
				// only printed.
				Field dataMtfield = Class.forName(dataManager.getClass().getName())
						.getDeclaredField("mService");
				dataMtfield.setAccessible(true);
				Object dataMtPobject = dataMtfield.get(dataManager);
				Class<?> dataMPclass = Class.forName(dataMtPobject.getClass()
						.getName());
				Method method = dataMPclass.getDeclaredMethod(
						"setMobileDataEnabled", Boolean.TYPE);
				method.setAccessible(true);
				method.invoke(dataMtPobject, toggleState);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// update widget
			if (toggleState) {

				// The icon shows the requested state whether or not the reflective call succeeded.
				remoteViews.setImageViewResource(R.id.imgbtnData,R.drawable.data_36);

			} else {

				remoteViews.setImageViewResource(R.id.imgbtnData,R.drawable.data36);

			}

		} else 
		if (intent.getAction().equals("ActionReceiverHotspot")) {


		} else
			if (intent.getAction().equals("ActionReceiverWifi")) {
			WifiManager wifiManager;
			wifiManager = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);

			// Flips the current Wi-Fi state and shows the new, requested state.
			toggleState = wifiManager.isWifiEnabled();
			wifiManager.setWifiEnabled(!toggleState);
			toggleState = !toggleState;
			if (toggleState) {
				remoteViews.setImageViewResource(R.id.imgbtnwifi,R.drawable.wifi_36);

			} else {
				remoteViews.setImageViewResource(R.id.imgbtnwifi,R.drawable.wifi36);

			}

		} else 
			if (intent.getAction().equals("ActionReceiverGPS")) {
						// Both branches open the location source settings; the GPS state here is
						// only logged.
						LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
						gpsEnabled = locationMgr
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
		         Log.e("setOnClickListener gps_enabled", ""+gpsEnabled);
						 if(gpsEnabled){

							Intent intentgps = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intentgps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentgps);
						}else{
							Intent intentgps = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intentgps.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intentgps);
						}

		} else 
			if (intent.getAction().equals("ActionReceiverSound")) {
				audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			// Music volume cycles 0 -> 2 -> 4 -> 7 -> 0, applied to the music and notification
			// streams with no UI flag. A volume of 7 or more goes to 0, 0 goes to 2, 1-2 go to 4
			// and 3-6 go to 7; e.g. volume 5 becomes 7. The icon is the one for the new level,
			// matching the refresh bands above.
			if (deviceSizeFlag >= 3) {
				soundLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				Log.e("sound_mode", ""+soundLevel);
				if (soundLevel >= 7) {
					// Silent
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.silent_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
				} else if (soundLevel <= 0) {
					// / Low
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_1_32);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
					audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, 0);
				} else {
					if (soundLevel <= 2) {
						remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_2_32);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
					} else {
						if (soundLevel > 4) {
							if (soundLevel < 7)
								remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_3_32);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
						} else {
							remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_3_32);
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
							audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 7, 0);
						}
					}
				}

			} else {
				// Ringer mode cycles normal -> silent -> vibrate -> normal, showing the icon for
				// the new mode.
				soundLevel = audioManager.getRingerMode();
				if (soundLevel == AudioManager.RINGER_MODE_NORMAL) {
					// Silent
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.silent_32);
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				} else if (soundLevel == AudioManager.RINGER_MODE_SILENT) {
					// Vibrate
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.vibrate_32);
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				} else if (soundLevel == AudioManager.RINGER_MODE_VIBRATE) {
					// Sound
					remoteViews.setImageViewResource(R.id.imgbtnSound,R.drawable.sound_3_32);
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
			}

		} else
			if (intent.getAction().equals("ActionReceiverBrightness")) {

			// Brightness View

			try {
				curBrightnessValue = android.provider.Settings.System
						.getInt(context.getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS);
        Log.e("curBrightnessValue", ""+curBrightnessValue);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				Log.e("SettingNotFoundException", e.toString());
				curBrightnessValue = 25;
			}

			// Each band steps to the next level: 25 -> 63 -> 127 -> 191 -> 255 -> 25 after
			// scaling. A value off these steps, such as 100, falls into the <=191 band and jumps
			// to full.
			float set_brightval = 0;
			int brightval = 0;
			// step to the next brightness level
			if (curBrightnessValue <= 25) {
				set_brightval = (float) 0.25;
				remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_2_36);
			} else if (curBrightnessValue <= 63) {
				set_brightval = (float) 0.50;
				remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_3_36);
			} else if (curBrightnessValue == 127) {
				set_brightval = (float) 0.75;
				remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_4_36);
			} else if (curBrightnessValue <= 191) {
				set_brightval = (float) 1.00;
				remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_5_36);
			} else {
				set_brightval = (float) 0.10;
				remoteViews.setImageViewResource(R.id.imgbtnbrightness,R.drawable.brightness_1_36);
			}

			Log.e("brightness", String.valueOf(set_brightval));
			// Apply brightness

			brightval = (int) (set_brightval * 255);

			// The fraction times 255 truncates: 0.25 gives 63, 0.50 gives 127, 0.75 gives 191,
			// 1.00 gives 255 and 0.10 gives 25, so each result lands on a value the next press
			// recognises.
			Log.e("SysBackLightValue", String.valueOf(brightval));

			// Writing SCREEN_BRIGHTNESS requires the app to hold permission to modify system
			// settings.
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, brightval);

		} else 
			if (intent.getAction().equals("ActionReceiverBatteryStatus")) {
			try {
				// NEW_TASK is needed to start an activity from a receiver's context; a failure is
				// only logged.
				Intent activityIntent=new Intent(context, BattAct.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(activityIntent);
			} catch (Exception e) {
				Log.e("widget InternetSpeedAct", e.toString());
			}
		}

		// Merges the changed views into every instance of BatteryWidgetProvider, keeping the
		// button handlers set in onUpdate.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context,
				BatteryWidgetProvider.class)), remoteViews);
	}

}
