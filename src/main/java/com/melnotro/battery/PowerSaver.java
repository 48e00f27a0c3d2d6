/*
 * Applies power profiles to the device by rewriting system settings. These cover ringer mode,
 * screen brightness (on both the calling activity's window and the system setting), screen-off
 * timeout, airplane mode before API 17, Wi-Fi, Bluetooth and mobile data, the last reached through
 * reflection on hidden framework members. enableNormalMode, applyProfile, enableExtremePowerSave
 * and enableBalancedPowerSave are independent entry points. Each of them overwrites the static
 * fields window, windowParams, savedBrightness, screenTimeout, savedScreenTimeout and
 * audioManager, so those fields only reflect the most recent call. updateNotificationService
 * separately starts or stops BatteryService according to a preference.
 */
package com.melnotro.battery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

public final class PowerSaver
{
	public static int statusCode;
	/**
	 * Window of the activity passed to the latest mode call, whose attributes carry the per-window
	 * brightness.
	 */
	private static Window window = null;
	/**
	 * System brightness read just before the latest mode call changed it, or 0 when the setting
	 * could not be read.
	 */
	private static int savedBrightness;
	private static WindowManager.LayoutParams windowParams;
	public static int levelThreshold;
	private static BluetoothAdapter bluetoothAdapter;
	private static WifiManager wifiManager;
	private static AudioManager audioManager;
	/**
	 * Screen-off timeout in milliseconds, re-read from the system after the latest write.
	 */
	private static int savedScreenTimeout;
	/**
	 * Timeout in milliseconds that the latest mode call wrote.
	 */
	private static int screenTimeout;
	public static int chargeStatus;
	public static boolean enabledFlag;
	public static String currentState = null;
	public static int pendingCount = 0;
	public static ArrayList<Object> pendingObjects = new ArrayList<Object>();
	public static BatteryCounters counters = new BatteryCounters();
	public static Hashtable<String, String> cacheMap = new Hashtable<String, String>();
	public static Hashtable<String, String> valueMap = new Hashtable<String, String>();
	public static Hashtable<String, String> keyMap = new Hashtable<String, String>();
	// The last battery broadcast, kept by the battery screens for each other
	public static BatteryInfo savedState = new BatteryInfo();
	/**
	 * Airplane-mode state read by the first branch of enableNormalMode; every other branch uses
	 * airplaneModeSet.
	 */
	private static boolean airplaneModeState;
	private static boolean airplaneModeSet;
	/**
	 * Display labels paired by index with timeoutValues; both arrays hold 13 entries.
	 */
	public static String[] timeoutLabels = new String[] { 
			"5 sec", "10 sec", "15 sec", "30 sec", "45 sec",
			"1 min", "2 min", "5 min", "10 min", "15 min",
			"20 min", "25 min", "30 min" };
	// The first five entries are seconds, the rest are minutes
	public static int[] timeoutValues = new int[] { 
			5, 10, 15, 30, 45,
			1, 2, 5, 10, 15,
			20, 25, 30 };

	// Normal ringer, airplane mode off (before API 17), full brightness and a 30 second screen timeout
	public static void enableNormalMode(Activity activity,int normalRingmode)
	{
		// The ringer is set to normal first; a SecurityException is only printed, and the
		// remaining steps still run.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		try
		{
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		// Both branches do the same: below API 17, if airplane mode is on it is written as off and
		// an ACTION_AIRPLANE_MODE_CHANGED broadcast with state false is sent. Only the second
		// branch catches exceptions from these settings calls.
		if(normalRingmode<3)
		{
			if (android.os.Build.VERSION.SDK_INT < 17) 
			{
				airplaneModeState= Settings.System.getInt(activity.getContentResolver(),	Settings.System.AIRPLANE_MODE_ON, 0) == 1;
				Log.e("flightmode_enable", airplaneModeState + "");
				if (airplaneModeState)
				{
					Settings.System.putInt(activity.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, airplaneModeState ? 0: 1);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", airplaneModeState ? false: true);
					activity.sendBroadcast(intent);
				}
			}
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT < 17) 
			{
				try
				{
					airplaneModeSet= Settings.System.getInt(activity.getContentResolver(),	Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeSet + "");
					if (airplaneModeSet)
					{
						Settings.System.putInt(activity.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, airplaneModeSet ? 0: 1);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", airplaneModeSet ? false: true);
						activity.sendBroadcast(intent);
						Log.e("if", "if");
					}
				}
				catch(Exception e)
				{
					Log.e("flightmode_enable", e.toString());
				}
			}
		}

		try
		{
			// The window attribute (0.0–1.0 scale) takes effect at once for this activity, and the
			// system setting (0–255 scale) is then written as 255.
			window = activity.getWindow();
			windowParams = window.getAttributes();  
			savedBrightness = Settings.System.getInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
			windowParams.screenBrightness = 1.0F;  
			window.setAttributes(windowParams);
			int brightValue = 255;
			Log.e("SysBackLightValue", String.valueOf(brightValue));
			Settings.System.putInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightValue);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());
			// When the system brightness cannot be read, the window change and the system write
			// are both skipped, because the read comes first in the try; savedBrightness becomes 0
			// and a toast is shown.
			savedBrightness=0;
			Toast.makeText(activity,	activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show(); 			
		}

		screenTimeout = 30000;
		try
		{			
			// The first read only feeds the log. After 30000 ms is written the value is read
			// again, so savedScreenTimeout ends up holding the new setting.
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", "" + screenTimeout);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
			Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}
	}
	
	// timeoutMinutes is an index into timeoutValues
	public static void applyProfile(Activity activity,boolean silentMode,boolean vibrateMode,int brightnessPercent,int timeoutMinutes,int normalRingmode)
	{
		// Brightness and timeout are applied before the ringer flags, so an exception from the
		// timeout lookup below leaves brightness already changed and the ringer untouched.
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		try
		{
			window = activity.getWindow();
			windowParams = window.getAttributes();  
			savedBrightness = Settings.System.getInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
			// Example: brightnessPercent 40 gives a window brightness of 0.4 and, by integer
			// division, a system value of 255*40/100 = 102.
			windowParams.screenBrightness = brightnessPercent / (float)100 ;  
			window.setAttributes(windowParams);
			int brightValue = 255 * brightnessPercent / 100; 			
			Log.e("SysBackLightValue", String.valueOf(brightValue));
			Settings.System.putInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightValue);	
			
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());
			savedBrightness=0;
			Toast.makeText(activity,	activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show(); 				
		}	
		
		// Index 3 gives 30*1000 = 30000 ms and index 6 gives 2*1000*60 = 120000 ms. An index
		// outside 0–12 throws ArrayIndexOutOfBoundsException, which is not caught here.
		if(timeoutMinutes<5)
		{
			screenTimeout=1000*timeoutValues[timeoutMinutes];
		}
		else
		{
			screenTimeout=1000*timeoutValues[timeoutMinutes]*60;
		}
		try
		{			
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", "" + screenTimeout);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
			Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}
		// Silent is set before vibrate, so when both flags are true and normalRingmode is below 3
		// the ringer ends in vibrate mode.
		if(silentMode)
		{
			try 
			{
	           audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
	        } 
			catch (Exception e)
			{
				Log.e("ringermode_silent", e.toString());
	        }
		}
		// With normalRingmode 3 or more, vibrateMode is ignored.
		if(normalRingmode<3)
		{
			if(vibrateMode)
			{
				try 
				{
		           audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); 
		        } 
				catch (Exception e)
				{
		           
		        }				
			}
		}
	}
	
	/**
	 * Profile with a silent ringer, 10% brightness, mobile data off (only when normalRingmode is
	 * below 3), airplane mode on below API 17, Wi-Fi and Bluetooth off, and a 15 second timeout.
	 * The ringer call has no try around it, so an exception there ends the method before any other
	 * setting changes.
	 */
	public static void enableExtremePowerSave( Activity activity,int normalRingmode) 
	{
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		try
		{
			window = activity.getWindow();
			windowParams = window.getAttributes();  
			savedBrightness = Settings.System.getInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
			windowParams.screenBrightness = 1 / (float)10 ;  
			window.setAttributes(windowParams);
			// 255*10/100 is 25 by integer division, matching the 0.1 window brightness.
			int brightValue = 255 * 10 / 100; 			
			
			Log.e("SysBackLightValue", String.valueOf(brightValue));
			Settings.System.putInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightValue);
			
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());
			savedBrightness=0;
			Toast.makeText(activity,	activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show(); 			
		}
		if(normalRingmode<3)
		{
			try
			{
				// A failure here is logged and does not stop the airplane, Wi-Fi, Bluetooth and
				// timeout steps that follow.
				if(isMobileDataEnabled(activity))
				{
					setMobileData(false,activity);
				}
			}
			catch(Exception e)
			{
				Log.e("mobiledata", e.toString());
			}
			
			// Below API 17 airplane mode is switched on only if it is off, followed by an
			// ACTION_AIRPLANE_MODE_CHANGED broadcast with state true. The else branch does the
			// same.
			if (android.os.Build.VERSION.SDK_INT < 17) 
			{
				try
				{
					airplaneModeSet= Settings.System.getInt(activity.getContentResolver(),	Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeSet + "");
					if (!airplaneModeSet)
					{
						
						if (android.os.Build.VERSION.SDK_INT < 17) 
						{
						Settings.System.putInt(activity.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, !airplaneModeSet ? 1: 0);
						Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
						intent.putExtra("state", airplaneModeSet ? false: true);
						activity.sendBroadcast(intent);
						}
					}
				}
				catch(Exception e)
				{
					Log.e("flightmode_enable", e.toString());
				}	
			}
			
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT < 17) 
			{
				try 
				{
					airplaneModeSet = Settings.System.getInt(activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeSet + "");
					if (!airplaneModeSet)
					{				
						if (android.os.Build.VERSION.SDK_INT < 17)
						{
							Settings.System.putInt(
									activity.getContentResolver(),
									Settings.System.AIRPLANE_MODE_ON,
									!airplaneModeSet ? 1 : 0);
							Intent intent = new Intent(
									Intent.ACTION_AIRPLANE_MODE_CHANGED);
							intent.putExtra("state", !airplaneModeSet);
							activity.sendBroadcast(intent);
						}
					}

				} 
				catch (Exception e)
				{
					Log.e("flightmode_enable", e.toString());
				}
			}
		}
		
		wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);  			    		
		// Wi-Fi is disabled only if currently enabled; these calls sit outside any try, so an
		// exception here skips Bluetooth and the timeout.
		if (wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(false);
		}
		// Bluetooth
		try 
		{
			// getDefaultAdapter returns null on devices without Bluetooth. Otherwise the adapter
			// is disabled only when fully on, and any exception is ignored.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter!=null)
			{
				if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
				{
					bluetoothAdapter.disable();	
				}
				else if(bluetoothAdapter.getState() !=BluetoothAdapter.STATE_OFF)
				{
					bluetoothAdapter.getState();
				}				    			    				
			}					 
		}
		catch (Exception e)
		{
			
		}
		// 15 seconds in milliseconds.
		screenTimeout=15*1000;
		try
		{			
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", "" + screenTimeout);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
			Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}
	}

	/**
	 * Profile with 25% brightness, a vibrate ringer and mobile data off (both only when
	 * normalRingmode is below 3), airplane mode off below API 17, Wi-Fi and Bluetooth off, and a
	 * 30 second timeout.
	 */
	public static void enableBalancedPowerSave(Activity activity,int normalRingmode)
	{
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		
		try
		{
			window = activity.getWindow();
			windowParams = window.getAttributes();  
			savedBrightness = Settings.System.getInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS);
			windowParams.screenBrightness =25 / (float)100 ;  
			window.setAttributes(windowParams);
			// 255*25/100 is 63 by integer division, matching the 0.25 window brightness.
			int brightValue = 255 * 25 / 100; 			
			Log.e("SysBackLightValue", String.valueOf(brightValue));
			Settings.System.putInt(activity.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightValue);
			
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("SettingNotFoundException", e.toString());
			savedBrightness=0;
			Toast.makeText(activity,	activity.getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show(); 			
		}
		
		if(normalRingmode<3)
		{		
			try 
			{
	           audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE); 
	        } 
			catch (Exception e)
			{
	           
	        }
	
			try
			{
				if(isMobileDataEnabled(activity))
					{
						setMobileData(false,	activity);
					}
			}
			catch(Exception e)
			{
				Log.e("mobiledata", e.toString());
			}
			
			if (android.os.Build.VERSION.SDK_INT < 17) 
			{
				try
				{
					airplaneModeSet= Settings.System.getInt(activity.getContentResolver(),	Settings.System.AIRPLANE_MODE_ON, 0) == 1;
					Log.e("flightmode_enable", airplaneModeSet + "");
					// Unlike the extreme profile, airplane mode is switched off here when it is
					// on, and the broadcast carries state false. The else branch does the same.
					if (airplaneModeSet)
					{
						if (android.os.Build.VERSION.SDK_INT < 17) 
						{
							Settings.System.putInt(activity.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, !airplaneModeSet ? 1: 0);
							Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
							intent.putExtra("state", airplaneModeSet ? false: true);
							activity.sendBroadcast(intent);
							Log.e("if", "if");
						}
					}
				}
				catch(Exception e)
				{
					Log.e("flightmode_enable", e.toString());
				}	
			}
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT < 17) 
				{
					try
					{
						airplaneModeSet= Settings.System.getInt(activity.getContentResolver(),	Settings.System.AIRPLANE_MODE_ON, 0) == 1;
						Log.e("flightmode_enable", airplaneModeSet + "");
						if (airplaneModeSet)
						{	
							if (android.os.Build.VERSION.SDK_INT < 17) 
							{
								Settings.System.putInt(activity.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, !airplaneModeSet ? 1: 0);
								Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);	
								intent.putExtra("state", !airplaneModeSet);
								activity.sendBroadcast(intent);
								Log.e("if", "if");
							}
						}
					}
					catch(Exception e)
					{
						Log.e("flightmode_enable", e.toString());
					}	
				}			
		}
		wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);  			    		
		if (wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(false);
		}
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		 
		try
		{
			if(bluetoothAdapter!=null)
			{
				if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
					{
					bluetoothAdapter.disable();	
					}
				else if(bluetoothAdapter.getState() !=BluetoothAdapter.STATE_OFF)
					{
					bluetoothAdapter.getState();
					}				    			    				
			}
		}
		catch (Exception e)
		{
			
		}
		
		
		// As in enableNormalMode, savedScreenTimeout is read again after 30000 ms is written, so
		// it holds the new value.
		screenTimeout = 30000;
		try
		{			
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("newTimeoutTime", "" + screenTimeout);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
			Settings.System.putInt(activity.getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
			savedScreenTimeout =Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
			Log.e("screenTimeoutMillis", "" + savedScreenTimeout);
		}
		catch (SettingNotFoundException e)
		{
			e.printStackTrace();
			Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
		}
	}
	
	/**
	 * Invokes the hidden getMobileDataEnabled method declared on the runtime ConnectivityManager
	 * class through reflection. Any failure, such as the method not being declared on that class,
	 * is swallowed and reported as false.
	 */
	public static boolean isMobileDataEnabled(Context context) 
	{
		boolean mobileDataEnabled = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		try
		{
			String methodName="getMobileDataEnabled";
			Class cmClass = Class.forName(cm.getClass().getName());
			Method method = cmClass.getDeclaredMethod(methodName);
			method.setAccessible(true); 
			mobileDataEnabled = (Boolean)method.invoke(cm); 
			Log.e("mobileDataEnabled", String.valueOf(mobileDataEnabled));
		}
		catch(Exception e)
		{
			
		}		
		return mobileDataEnabled;
	}
	
	// Returns true when the data connection state could be changed
	public static boolean setMobileData(boolean enabled, Context context) 
	{		
		// On API 8 the hidden ITelephony object is fetched from TelephonyManager, and its
		// enableDataConnectivity or disableDataConnectivity is invoked. On every other API level,
		// the ConnectivityManager's private mService field is read and its
		// setMobileDataEnabled(boolean) is invoked. The result is true when these reflective calls
		// return without throwing and false on any exception.
		boolean mobileDataEnabled = false; 
		try 
		{
			if (Build.VERSION.SDK_INT == 8)// Build.VERSION_CODES.FROYO
			{
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				final Class<?> telephonyManagerClass = Class.forName(tm.getClass().getName());
				final java.lang.reflect.Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
				getITelephonyMethod.setAccessible(true);
				final Object telephonyService = getITelephonyMethod.invoke(tm); // Get the internal ITelephony object
				final Class<?> telephonyClass = Class.forName(telephonyService.getClass().getName()); // Get its class
				final java.lang.reflect.Method mdevm;
				if (enabled)
				{
					mdevm = telephonyClass.getDeclaredMethod("enableDataConnectivity");
				}
				else
				{
					mdevm = telephonyClass.getDeclaredMethod("disableDataConnectivity");
				}
				mdevm.setAccessible(true);
				mdevm.invoke(telephonyService); // Invoke enableDataConnectivity() or disableDataConnectivity()
			}
			else
			{
				final ConnectivityManager conman = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				final Class conmanClass = Class.forName(conman.getClass()
						.getName());
				// getDeclaredField only finds fields declared on the exact runtime class, not
				// inherited ones, so a missing mService lands in the catch.
				final Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");
				iConnectivityManagerField.setAccessible(true);
				final Object iConnectivityManager = iConnectivityManagerField
						.get(conman);
				final Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());
				final Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled",
								Boolean.TYPE);
				setMobileDataEnabledMethod.setAccessible(true);
				setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
			}
			mobileDataEnabled = true;
		}
		catch (Exception e) 
		{
			Log.e("error turning on/off data", "error turning on/off data");
			mobileDataEnabled = false;
		}
		return mobileDataEnabled; 
	}
	
	/**
	 * Reads the notification preference from the default shared preferences, treating a missing
	 * key as true. It then starts BatteryService when the preference is set and stops it
	 * otherwise, using the same explicit intent for both.
	 */
	public static void updateNotificationService(Context context)
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);						
		Boolean showNotification = settings.getBoolean(context.getResources().getString(R.string.pref_key_notification), true);
		Intent intent = new Intent(context, BatteryService.class);
		if (showNotification)
		{
			context.startService(intent);
		}
		else
		{
			context.stopService(intent);
		}
	}
}
