/*
 * Formats a millisecond count as HH:MM:SS.mmm, with a leading "-" for negative values. Hours are
 * not limited to two digits, so 100 hours prints as "100:00:00.000". Exactly zero returns a fixed
 * string without going through the arithmetic.
 */
package com.melnotro.stoptimer;

public final class TimeFormatter
{
	private static int msw = 0;
	private static int msm = 0;
	private static int msh = 0;
	
	public static String formatTime(double mills)
	{
		boolean neg = false;
		String elap = "";
		String sign = "";
		String milliseconds = "";
		
		if (mills == 0.0)
		{
			elap = "00:00:00.000";
		}
		else
		{
			
			if (mills < 0)
			{
				mills = -mills;
				neg = true;
			}
			
			// Example: 3723456.7 gives h=1, m=2, s=3 and ms=456, which formats as "01:02:03.456".
			// Each unit subtracts the larger units before flooring.
			int h = (int)Math.floor(mills/3600000); // hours
			
			int m = (int)Math.floor((mills / 60000) - (h * 60)); // minutes
			
			int s = (int)Math.floor((mills / 1000) - (m * 60) - (h * 3600)); // seconds
			
			// The cast truncates any fraction, so 456.7 becomes 456.
			int ms = (int)(mills - (h*3600000) - (m*60000) - (s*1000)); // milliseconds
				
			// The sign is taken from the original value, so -1500 formats as "-00:00:01.500".
			sign = neg ? "-" : "";
			
			for (int pos = 0; pos < 3; pos++)
			{
				if (pos == 0)
				{
					String p = (h < 10) ? "0" : "";
					elap += p + h + milliseconds + ":";
				}
				else if (pos == 1)
				{
					String p = (m < 10) ? "0" : "";
					elap += p + m + milliseconds + ":";
				}
				else if (pos == 2)
				{
					String p = (s < 10) ? "0" : "";
					elap += p + s + ".";
				}
			}
			
			// set milliseconds and add to time
			String p2 = "";
			
			// Pads to three digits: 7 becomes "007" and 45 becomes "045".
			if (ms < 10)
			{
				p2 = "00";
			}
			else if (ms < 100)
			{
				p2 = "0";
			}
			
			elap += p2 + ms;
		}
		
		return sign + elap;
	}
}
