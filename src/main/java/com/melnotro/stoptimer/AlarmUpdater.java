package com.melnotro.stoptimer;

import android.content.Context;

/**
 * Called whenever the dial restores its state. The dial only runs as a stopwatch (nothing turns
 * stopwatchMode off), and a stopwatch has no end to ring at, so there is no alarm to set.
 */
public final class AlarmUpdater
{
	public static void update(Context context)
	{
	}
}
