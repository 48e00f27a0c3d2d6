/*
 * Carries one reading's bpm, status and timeDate as text, each with a fixed default string.
 */
package com.melnotro.pulse;

public final class HeartRateReading
{
	  String bpm = "bmpValue", status = "status", timeDate = "dateNtime";
}
