/*
 * A mutable record of public fields for one battery reading plus display details such as names,
 * sizes, scales, timing and flags. It has no methods or constructor logic, so callers read and
 * write each field directly. Nothing here checks ranges or keeps related fields, such as the level
 * and its text or the temperature in its three units, consistent with each other.
 */
package com.melnotro.battery;

public final class BatteryInfo 
{
	public int id;
	public String name;
	public String description;
	public String title;
	public String label;
	public String summary;
	public String tag;
	public String iconName;
	public String url;

	public int count;
	public int priority;
	public int repeatCount;
	public int width;
	public int height;
	public int color;
	public long timestamp;
	public long duration;
	public boolean enabled;
	public boolean visible;
	public boolean active;
	
	public float ratio;
	public float startScale;
	public float endScale;
	public int batteryLevel;
	public int batteryScale;

	// One battery snapshot as BatteryInfoReader fills it, and the plug type kept in PowerSaver.savedState
	public int level;
	public String levelText;
	public int oldLevel;
	public int chargingSource;
	public String chargingStatusText;
	public int health;
	public String healthText;
	public boolean charging;
	public String remainText;
	public String chargingRemainText;
	public long chargingPctAverage;
	public long pctAverage;
	public boolean powerSaveMode;
	public int scale;
	public int status;
	public int lastChargingStatus;
	public String technology;
	public int temperature;
	public float temperatureCelsius;
	public float temperatureFahrenheit;
	public String temperatureText;
	public int voltage;
	public float voltageVolts;
	public String voltageText;
	public boolean full;
	public int plugged;

}
