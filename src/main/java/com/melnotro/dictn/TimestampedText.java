/*
 * Unchangeable pairing of a long timestamp with a text string.
 */
package com.melnotro.dictn;

public final class TimestampedText
{
	final long timestamp;
	final String text;

	public TimestampedText(long timestamp, String text)
	{
		this.timestamp = timestamp;
		this.text = text;
	}
}
