/*
 * Text helpers for dictionary screens. formatDetails builds one detail line from gender, part of
 * speech and, on API 11 or later, IPA and SAMPA pronunciations, using localized labels and relying
 * on appendJoined to skip empty lists. readStream reads a whole stream into a string, and md5Hex
 * hashes text to lowercase hex.
 */
package com.melnotro.dictn;

import android.os.Build;

import com.kaiboyule.c11120001.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class DictionaryTextUtils
{
	/**
	 * Returns null for null info. Sections are separated by "; " only when text already exists, so
	 * gender [m] with part of speech [noun] gives the gender label, ": (m); ", the part of speech
	 * label and ": (noun)".
	 */
	public static String formatDetails(PhraseFields info)
	{
		if (info == null)
		{
			return null;
		}
		StringBuilder detailsBuilder = new StringBuilder();
		
		detailsBuilder.length();
		StringBuilder nameBuilder = new StringBuilder();
		appendJoined(nameBuilder, info.gender, ": (", ")");
		if (nameBuilder.length() > 0)
		{
			detailsBuilder.append(InfrastructureUtil.getLocalizedString(R.string.gender));
			detailsBuilder.append(nameBuilder.toString());
		}
		nameBuilder.delete(0, nameBuilder.length());
		
		int count = detailsBuilder.length();
		appendJoined(nameBuilder, info.partOfSpeech, ": (", ")");
		if (nameBuilder.length() > 0)
		{
			if (count > 0)
			{
				detailsBuilder.append("; ");
			}
			detailsBuilder.append(InfrastructureUtil.getLocalizedString(R.string.partOfSpeech));
			detailsBuilder.append(nameBuilder.toString());
		}
		count = detailsBuilder.length();
		if (Build.VERSION.SDK_INT >= 11)
		{
			nameBuilder.delete(0, nameBuilder.length());
			appendJoined(nameBuilder, info.ipa, "(IPA [", "])");
			// The SAMPA block gets a leading comma only when an IPA block was written before it.
			String prefix2 = nameBuilder.length() > 0 ? ", (SAMPA [" : "(SAMPA [";
			appendJoined(nameBuilder, info.sampa, prefix2, "])");
			if (nameBuilder.length() > 0)
			{
				if (count > 0)
				{
					detailsBuilder.append("; ");
				}
				detailsBuilder.append(InfrastructureUtil.getCurrentContext().getResources().getString(R.string.pronunciation));
				detailsBuilder.append(": ");
				detailsBuilder.append(nameBuilder.toString());
			}
		}
		return detailsBuilder.toString();
	}

	/**
	 * Decodes with the platform default charset in chunks of 8192 chars; the finally block closes
	 * the reader, and with it the stream, even when reading fails.
	 */
	public static String readStream(InputStream stream)
			throws IOException
	{
		StringBuilder data = new StringBuilder();
		char[] buffer = new char[8192];
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		int bytesRead;
		try
		{
			while ((bytesRead = reader.read(buffer)) >= 0)
			{
				data.append(buffer, 0, bytesRead);
			}
		}
		finally
		{
			reader.close();
		}
		return data.toString();
	}

	public static String md5Hex(String text)
	{
		MessageDigest messageDigest = null;
		try
		{
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(text.getBytes());
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++)
			{
				// OR-ing with 0x100 forces three hex digits so that substring keeps a leading
				// zero: byte 0x0A becomes 10a, then 0a.
				hexString.append(Integer.toHexString(0x100 | digest[i] & 0xFF).substring(1, 3));
			}

			return hexString.toString();
		}
		catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {}
		// Reached only when MD5 is unavailable.
		return null;
	}

	/**
	 * Writes nothing for a null, empty or all-blank list. Items before the first non-blank one are
	 * dropped; from that item on every item, blank ones too, is joined with ", ", so ["", "a", "
	 * "] gives prefix, a, a comma, a space, then suffix.
	 */
	private static void appendJoined(StringBuilder builder, List<String> list, String prefix, String suffix)
	{
		if ((list == null) || (list.isEmpty()))
		{
			return;
		}
		boolean found = false;
		boolean first = false;
		for (String item : list)
		{
			if ((!found) && (item.trim().length() > 0))
			{
				builder.append(prefix);
				first = true;
			}
			if (!first)
			{
				continue;
			}
			if (found)
			{
				builder.append(", ");
			}
			found = true;
			builder.append(item);
		}
		if (first)
		{
			builder.append(suffix);
		}
	}
}
