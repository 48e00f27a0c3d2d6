/*
 * Holds one group of lap times, in the order LapTimes.getLapGroups adds them.
 */
package com.melnotro.stoptimer;

import java.util.ArrayList;

public final class LapGroup
{
	ArrayList<Double> laps = new ArrayList<Double>();
}
