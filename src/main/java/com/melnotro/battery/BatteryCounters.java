/*
 * Package-private counters and a last message, kept as plain fields with no behaviour.
 */
package com.melnotro.battery;

public final class BatteryCounters 
{
	int totalCount;
	int currentCount;
	int maxLevel;
	int minLevel;
	int errorCount;
	String lastMessage;
	int retryCount;
	int flags;
}
