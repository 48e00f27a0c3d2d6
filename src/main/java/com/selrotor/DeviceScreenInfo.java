package com.selrotor;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;

final class DeviceScreenInfo extends AbstractStatsCollector
{
	// Counters that only drive opaque branches
	private static int branchCounter = 0;
	private static int branchToggle;
	private static int byteShift;
	private static int indexBase;
	private static int charBase;
	private static byte[] data;
	private final String logIdText = decode((byte)-1, (short)50, -46, -1104591332, 1885908936).intern();

	static
	{
		branchToggle = 1;
		byteShift = 45;
		indexBase = -1885908936;
		charBase = 1104591381;
		data = new byte[]{};
		new Logger();
		final int step = branchCounter + 35;
		branchToggle = step % 128;
	}

	// Decodes an obfuscated string literal from the data table
	private static String decode(final byte key, final short addend, final int lengthOffset, final int charOffset, final int index)
	{
		final StringBuilder sb = new StringBuilder();
		int length = lengthOffset + byteShift;
		final boolean fromTable = length == -1;
		if (fromTable)
		{
			final int step = branchToggle + 99;
			branchCounter = step % 128;
			if (DeviceScreenInfo.data != null)
			{
				length = (byte)(DeviceScreenInfo.data[indexBase + index] + byteShift);
			}
			else
			{
				length = (short)(((short[]) null)[indexBase + index] + byteShift);
			}
		}
		if (length > 0)
		{
			final int step = branchToggle + 97;
			branchCounter = step % 128;
			int position;
			if (step % 2 != 0)
			{
				position = (index << length | 2) >>> indexBase;
			}
			else
			{
				position = index + length - 2 + indexBase;
			}
			position += fromTable ? 1 : 0;
			char c = (char)(charBase + charOffset);
			sb.append(c);
			for (int count = 1; count < length; count++)
			{
				final int loopStep = branchToggle + 119;
				branchCounter = loopStep % 128;
				if (DeviceScreenInfo.data != null)
				{
					c = (char)(((byte)(DeviceScreenInfo.data[position] + addend) ^ key) + c);
				}
				else
				{
					c = (char)(((short)(((short[]) null)[position] + addend) ^ key) + c);
				}
				sb.append(c);
				position--;
			}
		}
		final String string = sb.toString();
		final int last = branchCounter + 13;
		branchToggle = last % 128;
		if (last % 2 == 0) {}
		return string;
	}

	private static MeasurementRecord collectScreenMetrics(final IContext jobContext) {
		MeasurementRecord pressureSensors;
		DisplayMetrics displayMetrics;
		int orientation;
		String s;

		try {
			pressureSensors = new MeasurementRecord();
			displayMetrics = jobContext.getContext().getResources().getDisplayMetrics();
			orientation = jobContext.getContext().getResources().getConfiguration().orientation;
			s = decode((byte)-86, (short)-62, -46, -1104591273, 1885909026).intern();
		} catch (Throwable t) {
			CaughtExceptionManager.handleException(t);
			decode((byte)-83, (short)-124, -46, -1104591278, 1885909001).intern();
			return null;
		}

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			final int step = branchToggle + 77;
			branchCounter = step % 128;
			try {
				if (step % 2 == 0) {
					s = decode((byte)-86, (short)-62, -46, -1104591273, 1885909026).intern();
				} else {
					s = decode((byte)68, (short)102, -46, -1104591273, 1885909026).intern();
				}
			} catch (Throwable t) {
				CaughtExceptionManager.handleException(t);
				decode((byte)-83, (short)-124, -46, -1104591278, 1885909001).intern();
				return null;
			}
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			final int step = branchCounter + 9;
			branchToggle = step % 128;
			if (step % 2 == 0) {}
			try {
				s = decode((byte)-48, (short)-42, -46, -1104591269, 1885909035).intern();
			} catch (Throwable t) {
				CaughtExceptionManager.handleException(t);
				decode((byte)-83, (short)-124, -46, -1104591278, 1885909001).intern();
				return null;
			}
			final int check = branchToggle + 97;
			branchCounter = check % 128;
			if (check % 2 != 0) {
				((DeviceScreenInfo) null).superHashCode();
			}
		}

		try {
			pressureSensors.label = s;

			// Screen size in inches from pixels and density
			final double widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
			final double heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
			final double diagonalSize = Math.round(Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0)) * 10.0) / 10.0;
			final double roundedWidth = Math.round(widthInches * 100.0) / 100.0;
			final double roundedHeight = pressureSensors.secondaryValue = Math.round(heightInches * 100.0) / 100.0;
			pressureSensors.primaryValue = roundedWidth;
			pressureSensors.tertiaryValue = diagonalSize;

			decode((byte)19, (short)99, -46, -1104591266, 1885908958).intern();
			final Object[] formatArgs = {
					Double.valueOf(diagonalSize).toString(),
					Double.valueOf(roundedWidth).toString(),
					Double.valueOf(roundedHeight).toString()
			};

			return pressureSensors;
		} catch (Throwable t) {
			CaughtExceptionManager.handleException(t);
			decode((byte)-83, (short)-124, -46, -1104591278, 1885909001).intern();
			return null;
		}
	}

	@Override
	protected final String getStorageName() {
		final String s = StoragePaths.getStoragePath(getContext()) + decode((byte)66, (short)-117, -46, -1104591334, 1885908940).intern() +
				decode((byte)-1, (short) 50, -46, -1104591332, 1885908936).intern() +
				decode((byte)6, (short)-73, -46, -1104591335, 1885908941).intern();
		final int step = branchToggle + 125;
		branchCounter = step % 128;
		if (step % 2 != 0) {}

		return s;
	}

	@Override
	final int getLogId() {
		final int step = branchCounter + 109;
		branchToggle = step % 128;
		if (step % 2 == 0) {}
		final int intValue = Integer.valueOf(decode((byte)-1, (short) 50, -46, -1104591332, 1885908936).intern()).intValue();
		final int last = branchToggle + 39;
		branchCounter = last % 128;

		return intValue;
	}

	@Override
	protected final String getEncryptionKey() {
		final int step = branchCounter + 49;
		branchToggle = step % 128;

		String s;
		if (step % 2 != 0) {
			s = decode((byte)29, (short)59, -46, -1104591312, 1885908945).intern();
		} else {
			s = decode((byte)27, (short)73, -46, -1104591312, 1885908945).intern();
		}

		final int last = branchCounter + 71;
		branchToggle = last % 128;
		if (last % 2 == 0) {}

		return s;
	}

	@Override
	final MapSerializable createSource() {
		final int step = branchCounter + 89;
		branchToggle = step % 128;
		if (step % 2 == 0) {}
		final MeasurementRecord measurementRecord = collectScreenMetrics(getJobContext());
		final int last = branchCounter + 13;
		branchToggle = last % 128;
		if (last % 2 == 0) {}
		return measurementRecord;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
