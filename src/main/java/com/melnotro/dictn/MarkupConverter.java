/*
 * Turns wiki-style markup into HTML. strong tags are renamed to b, then each run of three
 * asterisks toggles a b tag and each run of three apostrophes toggles an i tag, alternating
 * between opening and closing.
 */
package com.melnotro.dictn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarkupConverter
{
	private static final Pattern boldPattern = Pattern.compile("\\*{3}");
	private static final Pattern italicPattern = Pattern.compile("'{3}");

	public static String convertMarkup(String input)
	{
		input = input.replace("<strong", "<b").replace("</strong", "</b");
		input = replaceTag(input, "b", boldPattern);
		return replaceTag(input, "i", italicPattern);
	}

	private static String replaceTag(String src, String tag, Pattern pattern)
	{
		StringBuilder parsed = new StringBuilder();

		// Example: "a***b***c" becomes "a<b>b</b>c"; an odd number of markers leaves the last tag
		// open.
		boolean odd = false;
		int startIndex = 0;
		for (Matcher m = pattern.matcher(src); m.find();)
		{
			// Skips only the empty leading slice when the first marker sits at index 0.
			if ((m.start() != 0) || (startIndex != 0))
			{
				parsed.append(src, startIndex, m.start());
			}
			parsed.append("<");
			if (odd)
			{
				parsed.append("/");
			}
			parsed.append(tag);
			parsed.append(">");

			startIndex = m.end();
			odd = !odd;
		}
		if (startIndex < src.length())
		{
			parsed.append(src, startIndex, src.length());
		}
		return parsed.toString();
	}
}
