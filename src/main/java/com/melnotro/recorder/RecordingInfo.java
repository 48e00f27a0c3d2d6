/*
 * Turns a recording's path, length, byte size and timestamp into display strings, plus a format
 * index taken from the file extension.
 */
package com.melnotro.recorder;

import android.text.format.DateFormat;

import java.text.DecimalFormat;
import java.util.Date;

public final class RecordingInfo {
	private static final String[] supportedExtensions = new String[]{"wav", "mp4", "mp3", "3gp"};
	private long timestamp;
	String duration, filePath, sizeText, dateText;
	private int formatIndex;

	public RecordingInfo(String fullPath, int milliseconds, long fileSize, long timestamp) {
		setFilePath(fullPath);
		setDuration((int) milliseconds);
		String size;
		if (fileSize <= 0) {
			size = "0";
		}else{
			final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
			// For 2048 bytes, log10(2048)/3 is about 1.1, so digitGroups is 1 and the text is
			// 2048/1024, "2 KB".
			final int digitGroups = (int) (Math.log10(fileSize) / Math.log10(1000));
			size = new DecimalFormat("#,##0.#").format(fileSize / Math.pow(1024, digitGroups)) + " "
					+ units[digitGroups];
		}	
		
		this.sizeText = size;
		this.timestamp = timestamp;
		this.dateText = (DateFormat.format("k:mm, d MMMM", new Date(timestamp))).toString();
	}

	public static String formatDuration(long milliseconds) {
		String newDuration;

		if (milliseconds <= 0) {
			newDuration = "00:00";
		} else {
			// 125000 ms is 125 s, so 2 min 5 s and "02:05"; minutes are not capped, so an hour
			// reads "60:00".
			int seconds = (int) (milliseconds / 1000);
			int minutes = seconds / 60;
			seconds %= 60;

			newDuration = (minutes < 10) ? "0" : "";
			newDuration += minutes + ":"
					+ ((seconds < 10) ? "0" : "") + Integer.toString(seconds);
		}
		
		return newDuration;
	}

	public final void setDuration(int milliseconds) {
		duration = formatDuration((long) milliseconds);
	}

	public final void setFilePath(String filePath) {
		this.filePath = filePath;
		// With no dot, lastIndexOf is -1 and the whole path is compared as the extension.
		String extension = this.filePath.substring(this.filePath.lastIndexOf(".") + 1);
		formatIndex = 0;
		for (int i = 0; i < supportedExtensions.length; ++i) {
			if (extension.equals(supportedExtensions[i])) {
				// One-based, so "mp4" gives 2; 0 means no case-sensitive match.
				formatIndex = i + 1;
				break;
			}
		}
	}
}
