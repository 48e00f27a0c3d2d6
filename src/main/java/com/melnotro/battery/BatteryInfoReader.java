/*
 * Turns the extras of a BatteryManager status intent into a BatteryInfo. It adds localized text
 * for charging status and health, and formatted strings for level, temperature and voltage. Values
 * kept in the battery and general preference files are copied in alongside: the previous level and
 * charging status, the remaining-time texts, the per-percent averages and the power-save flag. The
 * result therefore mixes the live broadcast with stored history.
 */
package com.melnotro.battery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.kaiboyule.c11120001.R;

public final class BatteryInfoReader
{
	/**
	 * Any exception, for example from a missing string resource, is swallowed and a default
	 * BatteryInfo is returned instead, so the caller gets an object whichever path runs.
	 */
	public static BatteryInfo readBatteryInfo(Context context, Intent intent)
	{
		BatteryInfo bi;
		try
		{
			SharedPreferences batPrefs = PreferenceHelper.getPreferences(context, "SHARED_PREFS_BATTERY_INFO");
			// Both stored values default to -1, which marks that no earlier reading was saved.
			int oldLevel = batPrefs.getInt("BATTERY_INFO_LEVEL", -1);
			int lastChargingStatus = batPrefs.getInt("BATTERY_INFO_CHARGING_STATUS", -1);
			// level is used as delivered: levelText appends a percent sign without dividing by
			// EXTRA_SCALE, so a level of 45 becomes "45%".
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// A missing status defaults to BATTERY_STATUS_UNKNOWN, which leaves charging and full
			// false and reaches the default case below, giving an empty status text.
			int bs = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			boolean charging = (bs == BatteryManager.BATTERY_STATUS_CHARGING);
			boolean full = (bs == BatteryManager.BATTERY_STATUS_FULL);

			int chargingSource = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			int batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
			// No default applies here, so technology is null when the intent lacks this extra.
			String batteryTechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			int batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			int batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			// -1 marks an intent without a scale extra.
			int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			bi = new BatteryInfo();
			bi.level = level;
			bi.levelText = Integer.toString(level) + "%";
			bi.oldLevel = oldLevel;
			bi.chargingSource = chargingSource;
			switch (bs)
			{
			case BatteryManager.BATTERY_STATUS_CHARGING:
			    bi.chargingStatusText = context.getResources().getString(R.string.battery_info_charging_value_charging);
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
			    bi.chargingStatusText = context.getResources().getString(R.string.battery_info_charging_value_discharging);
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
			    bi.chargingStatusText = context.getResources().getString(R.string.battery_info_charging_value_full);
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			    bi.chargingStatusText = context.getResources().getString(R.string.battery_info_charging_value_not_charging);
				break;
			default:
			    bi.chargingStatusText = "";
				break;
			}
			bi.health = batteryHealth;
			switch (batteryHealth)
			{
			case BatteryManager.BATTERY_HEALTH_COLD:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_cold);
				break;
			case BatteryManager.BATTERY_HEALTH_DEAD:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_dead);
				break;
			case BatteryManager.BATTERY_HEALTH_GOOD:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_good);
				break;
			case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_over_heat);
				break;
			case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_over_voltage);
				break;
			case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_unknown);
				break;
			case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			    bi.healthText = context.getResources().getString(R.string.battery_info_health_value_unspecified_failure);
				break;
			// Unrecognized health codes get the same text as BATTERY_HEALTH_UNKNOWN.
			default:
				bi.healthText = context.getResources().getString(R.string.battery_info_health_value_unknown);
				break;
			}
			bi.charging = charging;
			bi.remainText = batPrefs.getString("BATTERY_INFO_TIMES_LAST_REMAIN_TEXT", "");
			bi.chargingRemainText = batPrefs.getString("BATTERY_INFO_CHARGING_TIMES_LAST_REMAIN_TEXT", "");
			// -100 is returned for averages never stored, and the remain texts above fall back to
			// empty strings.
			bi.chargingPctAverage = batPrefs.getLong("BATTERY_INFO_CHARGING_TIMES_LAST_1_PCT_AVERAGE", -100);
			bi.pctAverage = batPrefs.getLong("BATTERY_INFO_TIMES_LAST_1_PCT_AVERAGE", -100);
			SharedPreferences generalPrefs = PreferenceHelper.getPreferences(context, "SHARED_PREFS_GENERAL");
			generalPrefs.getBoolean("POWER_SAVE_MODE_ON", false);
			bi.powerSaveMode = generalPrefs.getBoolean("POWER_SAVE_MODE_ON", false);
			bi.scale = batteryScale;
			bi.status = bs;
			bi.lastChargingStatus = lastChargingStatus;
			bi.technology = batteryTechnology;
			bi.temperature = batteryTemperature;
			// Temperature is reported in tenths of a degree Celsius
			bi.temperatureCelsius = (float) (bi.temperature * 0.1);
			bi.temperatureFahrenheit = bi.temperatureCelsius * 9.0F / 5.0F + 32.0F;
			bi.temperatureText = Float.toString(bi.temperatureCelsius) + "℃/" + Float.toString(bi.temperatureFahrenheit) + "℉";
			bi.voltage = batteryVoltage;
			// Voltage is reported in millivolts
			bi.voltageVolts = (float)(bi.voltage * 0.001);
			bi.voltageText = Float.toString(bi.voltageVolts) + "v";
			bi.full = full;
		}
		catch(Exception e)
		{
			bi = new BatteryInfo();
		}
		return bi;
	}
}
