package com.melnotro.stoptimer;

/**
 * The stopwatch's settings: whether starting and stopping vibrate (20 ms). On by default.
 */
public final class SettingsActivity
{
	private static boolean vibrationEnabled = true;

	public static boolean isVibrationEnabled()
	{
		return vibrationEnabled;
	}
}
