package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

abstract class BaseJob<T> extends PersistentStore<T>
{
	// Counters that only drive opaque branches
	private static int branchCounter = 0;
	private static int branchToggle = 1;
	private static char[] cipherTable = new char[]{};
	private static char tableWidth = '\u0005';

	static
	{
		new Logger();
		final int step = branchToggle + 87;
		branchCounter = step % 128;
		if (step % 2 != 0) {}
	}

	@Override
	protected final void save(final T t) throws IOException
	{
		final int step = branchToggle + 51;
		branchCounter = step % 128;
		if (step % 2 != 0) {}
		decode(22, (byte)21, "").intern();
		Object read;
		if (persistence != null)
		{
			try
			{
				read = persistence.read();
			}
			catch (FileNotFoundException ex)
			{
				decode(34, (byte)69, "").intern();
				read = null;
			}
			catch (Throwable t2)
			{
				decode(39, (byte)12, "").intern();
				CaughtExceptionManager.handleException(t2);
				try
				{
					persistence.delete();
					read = null;
				}
				catch (FileNotFoundException ex2)
				{
					decode(50, (byte)42, "").intern();
					CaughtExceptionManager.handleException(ex2);
					read = null;
				}
			}
		}
		else
		{
			read = null;
		}
		try
		{
			super.save(mergeEntries((T) read, t));
		}
		catch (SerializeException t3)
		{
			decode(30, (byte)104, "").intern();
			CaughtExceptionManager.handleException(t3);
			return;
		}
		final int last = branchCounter + 29;
		branchToggle = last % 128;
		if (last % 2 == 0) {}
	}

	abstract T mergeEntries(final T p0, final T p1);

	// Decodes an obfuscated string literal pairwise through the cipher table
	private static String decode(int length, final byte key, final String encoded)
	{
		char[] charArray;
		if (encoded == null)
		{
			charArray = null;
		}
		else
		{
			final int step = branchCounter + 35;
			branchToggle = step % 128;
			if (step % 2 == 0) {}
			charArray = encoded.toCharArray();
		}
		final char[] array = charArray;
		final char[] table = BaseJob.cipherTable;
		final char width = BaseJob.tableWidth;
		final char[] array2 = new char[length];
		if (length % 2 != 0)
		{
			final int step = branchCounter + 41;
			branchToggle = step % 128;
			if (step % 2 == 0) {}
			--length;
			array2[length] = (char)(array[length] - key);
		}
		if (length > 1)
		{
			final int start = branchToggle + 35;
			branchCounter = start % 128;
			int index = (start % 2 != 0) ? 1 : 0;
			while (index < length)
			{
				final int step = branchToggle + 69;
				branchCounter = step % 128;
				final char first;
				final char second;
				if (step % 2 == 0)
				{
					first = array[index];
					second = array[index + 1];
				}
				else
				{
					first = array[index];
					second = array[index];
				}
				if (first == second)
				{
					array2[index] = (char)(first - key);
					array2[index + 1] = (char)(second - key);
				}
				else
				{
					final int row1 = first / width;
					final int col1 = first % width;
					final int row2 = second / width;
					final int col2 = second % width;
					if (col1 == col2)
					{
						final int up1 = (row1 + width - 1) % width;
						final int up2 = (row2 + width - 1) % width;
						array2[index] = table[col1 + up1 * width];
						array2[index + 1] = table[col2 + up2 * width];
					}
					else if (row1 == row2)
					{
						final int left1 = (col1 + width - 1) % width;
						final int left2 = (col2 + width - 1) % width;
						array2[index] = table[left1 + row1 * width];
						array2[index + 1] = table[left2 + row2 * width];
					}
					else
					{
						array2[index] = table[col2 + row1 * width];
						array2[index + 1] = table[col1 + row2 * width];
					}
				}
				index += 2;
				final int next = branchToggle + 43;
				branchCounter = next % 128;
				if (next % 2 != 0) {}
			}
		}
		return new String(array2);
	}
}
