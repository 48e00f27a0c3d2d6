/*
 * Reads the app's manifest meta-data and checks it during SDK setup. readMetaData and
 * validateSetup call a class resolved by name through reflection to get the package manager and
 * package name. validPattern and LOGGER are built once in the static block, which calls
 * decodeString, so charTable and mask must be ready before it runs. validateSetup logs package,
 * protocol and SDK details, tests the app key and device state, and stores the combined boolean
 * result in preferences.
 */
package com.selrotor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.util.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.regex.Pattern;

final class AppRegistration {
	private static char[] charTable = new char[]{};
	private static long mask = 7979791066381134805L;
	private static final ILogger LOGGER;
	private static Pattern validPattern;
	static {
		LOGGER = new Logger();
		// Compiled once and shared by readValidAppKey and validateSetup, so both apply the same
		// key rule.
		validPattern = Pattern.compile(decodeString('\0' , 625 , 8).intern());
	}

	/**
	 * Returns the meta-data value as text, so int or boolean entries come back through toString.
	 * Any Exception returns defaultValue, including the NullPointerException from a key that is
	 * present but maps to null.
	 */
	private static String readMetaData(Context applContext, String key, String defaultValue) {
		try {
			PackageManager packageManager;
			Class<?> contextClass = Class.forName(decodeString('\u9b60' , 99 , 23).intern());
			Method getPackageManagerMethod = contextClass
					.getMethod(decodeString('\u84ec' , 122 , 17).intern()
							, null);
			packageManager = (PackageManager) getPackageManagerMethod.invoke(applContext, null);

			Class<?> contextClass2 = Class.forName(decodeString('\u9b60' , 99 , 23).intern());
			Method getPackageNameMethod = contextClass2
					.getMethod(decodeString('\0' , 139 , 14).intern()
							, null);

			String packageName = (String) getPackageNameMethod.invoke(applContext, null);

			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;

			if (bundle != null && bundle.containsKey(key)) {
				// get plus toString, rather than getString, accepts values of any type.
				return bundle.get(key).toString();
			}
			return defaultValue;
		} catch (Exception e) {
			// errors raised by the reflectively called method are passed on, exceptions fall back to the default
			if (e instanceof InvocationTargetException && e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
		}
		return defaultValue;
	}

	/**
	 * Returns true when any meta-data key with the decoded prefix holds an int equal to the device
	 * identity hash. Bundle.getInt gives 0 for a value that is not an int, so such entries only
	 * match a hash of 0.
	 */
	static boolean matchesPhoneIdentity(Context applContext) {
		Bundle metaData = Utility.getApplicationMetaData(applContext);
		if (metaData != null) {
			Set<String> keys = metaData.keySet();
			if (keys != null) {
				int hashedPhoneName = Utility.getUniquePhoneIdentity();
				for (String key : keys) {
					if (key.startsWith(decodeString('\u2248' , 39 , 14).intern())) {
						if (metaData.getInt(key) == hashedPhoneName) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Never returns an invalid key. A missing or non-matching value is replaced by the fallback,
	 * and an UnknownError goes to the exception manager instead of being thrown, so startup
	 * continues.
	 */
	static String readValidAppKey(Context applicationContext) {
		String appKey = readMetaData(applicationContext, decodeString('\ua60f' , 214 , 7).intern(), decodeString('\u8967' , 221 , 2).intern());
		boolean validAppKey = appKey != null && validPattern.matcher(appKey).matches();
		if (!validAppKey) {
			appKey = decodeString('\u8967' , 221 , 2).intern();
			CaughtExceptionManager.handleException(new UnknownError(decodeString('\0' , 223 , 13).intern()));
		}
		return appKey;
	}

	static void validateSetup(Context applicationContext, String appKey) {
		// Starts true and is cleared by either an invalid key or a failed blocked-state check. The
		// final log message and the stored preference both reflect it.
		boolean keyMatches = true;
		Context applContext = applicationContext.getApplicationContext();
		String packageName;
		try {
			Class<?> contextClass = Class.forName(decodeString('\u9b60' , 99 , 23).intern());
			Method getPackageNameMethod = contextClass
					.getMethod(decodeString('\0' , 139 , 14).intern()
							, null);

			packageName = (String) getPackageNameMethod.invoke(applContext, null);
		} catch (Throwable e) {
			// pass on what the reflectively called method threw
			Throwable cause = e.getCause();
			// Declaring rethrow as returning lets this branch end in throw, so packageName is
			// definitely assigned afterwards, and checked causes pass through undeclared.
			throw rethrow(cause != null ? cause : e);
		}

		String protocolVersion = GeneratedProtocolConstants.getProtocolVersion();
		String sdkVersion = GeneratedProtocolConstants.getSdkVersion();

		LOGGER.user(packageName + decodeString('\u9822' , 236 , 5).intern() + protocolVersion + decodeString('\uc252' , 241 , 5).intern() + sdkVersion);
		if (matchesPhoneIdentity(applicationContext)) {
			LOGGER.user(decodeString('\0' , 246 , 35).intern());
		}
		boolean validAppKey = appKey != null && validPattern.matcher(appKey).matches();
		if (!validAppKey) {
			keyMatches = false;
			LOGGER.user(decodeString('\u7ead' , 281 , 45).intern());
		}
		DeviceStateChecker.checkSystemState(applicationContext);
		DeviceStateChecker.isPackageVerified(applicationContext);
		if (!DeviceStateChecker.checkBlockedState(applicationContext)) {
			LOGGER.user(decodeString('\u0619' , 477 , 68).intern());
			keyMatches = false;
		}
		if (!keyMatches) {
			LOGGER.user(decodeString('\0' , 545 , 44).intern());
		} else {
			LOGGER.user(decodeString('\u797e' , 589 , 9).intern());
		}

		new SecureUtility(decodeString('\0' , 598 , 23).intern());
		// Persists the outcome so code that reads these preferences later can see whether setup
		// passed.
		Preferences.openPreferences(applicationContext).putBoolean(decodeString('\u2d01' , 621 , 4).intern(), keyMatches);
	}

	// Decodes an obfuscated string from the character table.
	private static String decodeString(char firstChar, int offset, int randomness) {
		// Each output char is the table char at offset + i XORed with the low 16 bits of i * mask
		// and with firstChar. For i = 0 the mask term is zero, so the first char depends only on
		// the table and firstChar.
		char[] chars = new char[randomness];
		for (int i = 0; i < randomness; i++) {
			chars[i] = (char) (charTable[offset + i] ^ i * mask ^ firstChar);
		}

		return new String(chars);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
