package com.selrotor;

import android.content.Context;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.Exceptions.SelectiveExceptionHandler;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.storage.ISharedPreferences;
import com.selrotor.core.util.JsonHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for high level control of crash reporting It is necessary to call start
 * method to automatically handle uncaught exceptions. Otherwise they will be
 * just ignored.
 */
final class CrashReporter {
	private WeakReference<Context> contextRef;
	private SelectiveExceptionHandler exceptionHandler;
	private ISharedPreferences preferences;
	private Set<String> ignoredPackages;
	// Controls enabled state. Initialized to false, can be changes only by
	// settings
	private boolean enabled = false;
	private boolean started = false;
	private String reportUrl;

	private static final ILogger logger = new Logger();
	private static CrashReporter instance = null;

	// Report store reference
	private static CacheFolderStore reportStore;

	// Static report components
	private static String appVersionCode = null;
	private static String appBuildId = null;
	private static String appKey = null;
	private static String osVersion = null;
	private static String deviceModel = null;
	private static String deviceManufacturer = null;

	/**
	 * Constructor of CrashReporter class
	 * 
	 * @param context
	 *            Context instance
	 */
	private CrashReporter(Context context) {
		if (reportStore == null) {
			try {
				reportStore = new CacheFolderStore(context,
						decodeString('\ud9c2', 0, 3).intern());
			} catch (IOException e) {
				decodeString('\0', 3, 10).intern();
			}
		}

		ignoredPackages = new HashSet<String>();
		ignoredPackages.add(getClass().getPackage().getName());
		ignoredPackages
				.add(decodeString('\0', 13, 23)
						.intern());

		this.contextRef = new WeakReference<Context>(
				context.getApplicationContext());
		Object info;
		try {
			info = Class
					.forName(decodeString('\0', 91, 23)
							.intern())
					.getMethod(decodeString('\0', 114, 17).intern())
					.invoke(context);
		} catch (Throwable e) {
			decodeString('\0', 36, 29).intern();
			return;
		}
		Object tTicInfo;
		try {
			tTicInfo = Class
					.forName(decodeString('\0', 91, 23)
							.intern())
					.getMethod(decodeString('\0', 131, 14).intern())
					.invoke(context);
		} catch (Throwable e) {
			decodeString('\0', 36, 29).intern();
			return;
		}
		Object tTicPkgInfo;
		try {
			tTicPkgInfo = Class
					.forName(decodeString('\0', 145, 33)
							.intern())
					.getMethod(decodeString('\0', 178, 14).intern(),
							String.class, int.class)
					.invoke(info, tTicInfo, 0);
		} catch (Throwable e) {
			decodeString('\0', 36, 29).intern();
			return;
		}

		try {
			// Load global static info
			appKey = (String) Class
					.forName(decodeString('\0', 192, 30)
							.intern()).getField(decodeString('\0', 222, 11).intern())
					.get(tTicPkgInfo);
			appVersionCode = ""
					+ Class
							.forName(decodeString('\0', 192, 30)
									.intern()).getField(decodeString('\u966a', 233, 11).intern())
							.getInt(tTicPkgInfo);
			appBuildId = (String) Class
					.forName(decodeString('\0', 192, 30)
							.intern()).getField(decodeString('\u41c0', 244, 11).intern())
					.get(tTicPkgInfo);

			osVersion = android.os.Build.VERSION.RELEASE;
			deviceModel = android.os.Build.MODEL;
			deviceManufacturer = android.os.Build.MANUFACTURER;
		} catch (Throwable e) {
			decodeString('\0', 36, 29).intern();
		}
	}

	/**
	 * Returns CrashReporter instance
	 * 
	 * @param context
	 *            Context to initialize CrashReporters with
	 * @return CrashReporter instance
	 */
	static CrashReporter getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReporter(context);
		}
		return instance;
	}

	/**
	 * Creates the exception handler that reports uncaught exceptions. It is
	 * necessary to call this method to handle exceptions.
	 * 
	 * @param config
	 *            IConfigurationConstants instance
	 */
	final void start(IConfigurationConstants config) {
		if (!started) {
			try {
				reportUrl = config.getBaseUrl()
						+ config.getErrorReportPath();

				exceptionHandler = new SelectiveExceptionHandler(
						uncaughtListener, ignoredPackages);
				started = true;
			} catch (Throwable e) {
				decodeString('\0', 84, 7).intern();
			}
		}
	}

	/**
	 * Changes crash reporting state setting given (enable / disable)
	 * 
	 * @param settings
	 *            Settings instance to get configuration from
	 */
	final void updateEnabledState(Settings2 settings) {
		try {
			if (settings
					.contains(decodeString('\u081f', 65, 3)
							.intern())) {
				enabled = (settings
						.getInteger(decodeString('\u081f', 65, 3).intern()) == 1);
			}
		} catch (Throwable e) {
			decodeString('\uda92', 68, 16).intern();
			CaughtExceptionManager.handleException(e);
		}
	}

	/**
	 * Reads current started state
	 * 
	 * @return boolean value with started state
	 */
	final boolean isStarted() {
		return started;
	}

	final void setPreferences(ISharedPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * Builds map with all the appropriate data included
	 * 
	 * @return Map instance with all the report parameters
	 */
	private static Map<String, Object> buildReportParams(
			Throwable exceptionToReport) {
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			StringWriter errors = new StringWriter();
			exceptionToReport.printStackTrace(new PrintWriter(errors));

			params.put(decodeString('\0', 323, 4).intern(),
					new Date());
			params.put(decodeString('\u93db', 327, 7).intern(), appKey);
			params.put(decodeString('\uc8cf', 334, 10).intern(), errors.toString());
			params.put(decodeString('\0', 344, 12).intern(), appVersionCode);
			params.put(decodeString('\uc0d0', 356, 8).intern(), appBuildId);
			params.put(decodeString('\u415c', 364, 2).intern(), osVersion);
			params.put(decodeString('\0', 366, 4).intern(), deviceManufacturer);
			params.put(decodeString('\u60ad', 370, 5).intern(), deviceModel);
			params.put(decodeString('\u8a97', 375, 4).intern(),
					UUID.randomUUID().toString());
			params.put(decodeString('\uce9a', 379, 3).intern(),
					DeviceInfoCollector.getInstance().getDeviceId());
			params.put(
					decodeString('\ua6d4', 382, 11).intern(),
					DeviceInfoCollector.getInstance().getProtocolVersion());
		} catch (Exception e) {
			decodeString('\0', 393, 18).intern();
		}
		return params;
	}

	/**
	 * Updates the last crash time and the crash counter in the preferences
	 */
	private void incrementCrashCounters() {
		if (preferences != null) {
			preferences.putLong(decodeString('\ueb3e', 255, 7).intern(),
					System.currentTimeMillis());
			int currentCrashesSinceUpdate = preferences
					.getInt(decodeString('\u6458', 262, 8).intern(), 0);
			decodeString('\0', 270, 53).intern();
			preferences.putInt(decodeString('\u6458', 262, 8).intern(),
					++currentCrashesSinceUpdate);
		}
	}

	/**
	 * Uncaught callback class It is executed by
	 * SelectiveExceptionHandler.traceUncaughtException
	 */
	private SelectiveExceptionHandler.Listener uncaughtListener = new SelectiveExceptionHandler.Listener() {
		@Override
		public final void traceUncaughtException(Thread thread,
				Throwable exceptionToReport) {
			try {
				Map<String, Object> params = buildReportParams(exceptionToReport);
				try {
					JSONObject json = JsonHelper.toJSON(params);
					decodePairs("", (byte) 23, 36).intern();

					// Persist the report if reporting is enabled
					if (enabled && reportStore != null) {
						reportStore.storeWithExpiry(json.toString(), reportUrl);
					} else {
						decodePairs("", (byte) 67, 45).intern();
						CaughtExceptionManager
								.handleException(new Exception(
										decodePairs("", (byte) 35, 34).intern(),
										exceptionToReport));
					}

					if (contextRef != null && contextRef.get() != null) {
						decodePairs("", (byte) 24, 61).intern();
					}

					// Wait for 1.5 seconds
					Thread.sleep(1500);
				} catch (JSONException e) {
					CaughtExceptionManager.handleException(e);
					decodePairs("", (byte) 12, 33).intern();
					return;
				} catch (OutOfMemoryError e) {
					CaughtExceptionManager.handleException(e);
					decodePairs("", (byte) 12, 33).intern();
					return;
				} finally {
					// Increment counters
					incrementCrashCounters();
				}
			} catch (Throwable e) {
				decodePairs("", (byte) 12, 33).intern();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	};

	private static char[] keyTable = new char[] {};
	private static long xorKey = -4273911193377685804L;

	// Each character is the table entry xored with its position times the key
	// and with the given base character
	private static String decodeString(char xorBase, int start, int count) {
		char[] buffer = new char[count];
		for (int index = 0; index < count; index++) {
			buffer[index] = (char) (keyTable[start + index] ^ index * xorKey ^ xorBase);
		}
		return new String(buffer);
	}

	private static char[] pairTable = {};
	private static char pairWidth = '\u0006';

	// Decodes character pairs against a square table of pairWidth columns;
	// equal pairs and a trailing odd character are only shifted back
	private static String decodePairs(String source, byte shift, int length) {
		char[] input = source != null ? source.toCharArray() : null;
		char[] table = pairTable;
		char width = pairWidth;
		char[] output = new char[length];
		if (length % 2 != 0) {
			length--;
			output[length] = (char) (input[length] - shift);
		}
		for (int index = 0; index < length; index += 2) {
			char first = input[index];
			char second = input[index + 1];
			if (first == second) {
				output[index] = (char) (first - shift);
				output[index + 1] = (char) (second - shift);
				continue;
			}
			int firstRow = first / width;
			int firstColumn = first % width;
			int secondRow = second / width;
			int secondColumn = second % width;
			if (firstColumn == secondColumn) {
				// Same column: take the row above
				int firstPrevRow = (firstRow + width - 1) % width;
				int secondPrevRow = (secondRow + width - 1) % width;
				output[index] = table[firstPrevRow * width + firstColumn];
				output[index + 1] = table[secondPrevRow * width + secondColumn];
			} else if (firstRow == secondRow) {
				// Same row: take the column to the left
				int firstPrevColumn = (firstColumn + width - 1) % width;
				int secondPrevColumn = (secondColumn + width - 1) % width;
				output[index] = table[firstPrevColumn + firstRow * width];
				output[index + 1] = table[secondPrevColumn + secondRow * width];
			} else {
				// Rectangle: swap the columns
				output[index] = table[firstRow * width + secondColumn];
				output[index + 1] = table[firstColumn + secondRow * width];
			}
		}
		return new String(output);
	}
}
