/*
 * Package-private battery and device-setting flags, kept as plain fields with no behaviour.
 */
package com.melnotro.battery;

public class BatteryPrefs 
{
	int level;
	int scale;
	boolean vibrate;
	boolean sound;
	boolean screenOn;
    boolean bluetoothEnabled;
	boolean wifiEnabled;
	boolean plugged;
	boolean charging;
	boolean lowPowerMode;
	
	
}
