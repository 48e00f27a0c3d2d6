/*
 * Keeps one static list of lap times with the newest entry at index 0, where a 0.0 entry marks the
 * boundary between groups. addLapTime and ensureZeroLap insert at the head, and getLapGroups
 * splits the list at each zero to build the rows for LapListAdapter. saveLapTimes and loadLapTimes
 * store the list in private preferences as whole-millisecond longs under the keys LAPTIME_0,
 * LAPTIME_1 and so on, in list order. All of the state is static and shared, so the instance
 * returned by getInstance holds none of it.
 */
package com.melnotro.stoptimer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class LapTimes
{
	private static LapTimes instance;
	public static LapTimes getInstance()
	{
		if (instance == null)
		{
			instance = new LapTimes();
		}
		return instance;
	}

	public static void addLapTime(double millis, StopAct act)
	{
		// Inserting at the head keeps the list ordered newest first. The refresh goes to
		// StopAct.instance, and only when both act and that instance are non-null.
		lapTimes.add(0, millis);
		if (act != null && StopAct.instance != null)
		{
			StopAct.instance.refreshLapList();
		}
	}
	
	public static void loadLapTimes(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("sw_prefs_laptimes", Context.MODE_PRIVATE);
		if (sp != null)
		{
			boolean previousBlank = false;
			
			lapTimes.clear();
			
			int i = 0;
			long time;
			
			// Reads consecutive keys until one is missing, which yields the default of -1; a
			// stored value of -1 would also end the loop early.
			while ((time = sp.getLong("LAPTIME_" + i, -1)) != -1)
			{
				i++;
				
				// A zero that directly follows another zero is dropped, so the stored values 0, 0,
				// 500 load as 0, 500.
				if (!(time == 0 && previousBlank == true))
				{
					previousBlank = (time == 0);
					lapTimes.add((double)time);
				}
			}
		}
	}
	
	public static void clearLapTimes(StopAct act)
	{
		// Empties the in-memory list and removes every stored key, so the list is still empty
		// after the next load.
		lapTimes.clear();
		
		SharedPreferences sp = act.getSharedPreferences("sw_prefs_laptimes", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor ed = sp.edit();
		ed.clear();
		ed.commit();
		if (act != null && StopAct.instance != null)
		{
			StopAct.instance.refreshLapList();
		}
	}
	
	public static ArrayList<LapGroup> getLapGroups()
	{
		int len = lapTimes.size();

		
		ArrayList<LapGroup> lapGroups = new ArrayList<LapGroup>();
		
		LapGroup lgroup = new LapGroup();
		
		// Example: [0, 3000, 1000, 0, 2000] gives [[3000, 1000], [2000]]. The leading zero is
		// skipped, and the zero at index 3 closes the first group. A trailing zero leaves an empty
		// final group, so [500, 0] gives [[500], []].
		for (int i = 0; i < len; i++)
		{
			double time = lapTimes.get(i);
			
			if (time == 0.0)
			{
				// a zero entry separates lap groups;
				// one at the head of the list starts no new group
				if (i != 0)
				{
					lapGroups.add(lgroup);
					lgroup = new LapGroup();
				}
			}
			else
			{
				lgroup.laps.add(time);
			}
		}
		
		// An empty list yields no groups at all; otherwise the last open group is always added,
		// even when it is empty.
		if (len > 0)
		{
			lapGroups.add(lgroup);
		}
		
		return lapGroups;
	}
	
	private static ArrayList<Double> lapTimes = new ArrayList<Double>();
	
	public static void saveLapTimes(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("sw_prefs_laptimes", Context.MODE_PRIVATE);

		if (sp != null)
		{
			SharedPreferences.Editor ed = sp.edit();
			
			if (ed != null)
			{
				// Clearing first removes keys left over from an earlier, longer save. Without it,
				// those keys would be loaded back as extra laps.
				ed.clear();
				
				if (lapTimes != null && lapTimes.size() > 0)
				{
					for (int i = 0; i < lapTimes.size(); i++)
					{
						// longValue drops any fractional milliseconds, so the values loaded back
						// are whole numbers.
						ed.putLong("LAPTIME_" + i, lapTimes.get(i).longValue());
					}
				}
				
				ed.commit();
			}
		}
	}
	public static void ensureZeroLap()
	{
		// Adds a separator only when the head is not already zero, so calling this twice in a row
		// still inserts at most one zero.
		if (!(lapTimes.size() > 0 && lapTimes.get(0) != null && lapTimes.get(0).doubleValue() == 0.0))
		{
			lapTimes.add(0, 0.0);
		}
	}
}
