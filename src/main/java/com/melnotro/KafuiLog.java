/*
 * Static helpers write error-level entries to the Android log, each message prefixed by logPrefix
 * and a colon.
 */
package com.melnotro;

import android.util.Log;

public final class KafuiLog {
	private static String	logPrefix	= "";


	public static void logError(String logTag, String logMsg) {
		Log.e(logTag, logPrefix + ": " + logMsg);
	}


	public static void logError(String logTag, String logMsg, Throwable err) {
		Log.e(logTag, logPrefix + ": " + logMsg, err);
	}
}
