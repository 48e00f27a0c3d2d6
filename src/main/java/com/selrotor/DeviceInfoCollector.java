/*
 * Gathers device and app attributes into a payload map and a smaller string header map. The single
 * lazily created instance must first get a format, a context provider and preferences through its
 * setters. buildPayload and buildHeaders throw IllegalAccessException when the format or context
 * is missing. The device id and install id are worked out once and cached in fields. Map keys and
 * literal values come from getString, which XORs a slice of a shared char table with a
 * position-dependent key. The static counters seed and modSeed are rewritten on nearly every call
 * and are shared by all threads.
 */
package com.selrotor;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.security.SecureUtility;
import com.selrotor.core.storage.ISharedPreferences;
import com.selrotor.core.storage.SecuredPreferences;
import com.selrotor.core.util.IContext;
import com.selrotor.core.util.NetworkOperatorUtil;
import com.selrotor.core.util.Utility;

import java.io.File;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class DeviceInfoCollector {

    // Parity counters updated along most paths; some branches depend on them
    private static int seed;
    private static int modSeed;
    /**
     * Multiplied by the character position and XORed into every decoded char in getString.
     */
    private static long xorKey;
    /**
     * Shared table that getString reads j chars from, starting at offset i.
     */
    private static char[] encodedChars;
    private static DeviceInfoCollector instance;
    /**
     * Required by buildPayload and buildHeaders and placed in the payload as a value; only
     * setFormat assigns it, and it rejects null.
     */
    private String format;
    private IContext contextProvider;
    private ISharedPreferences preferences;
    /**
     * Built in setContext from the same IContext; it supplies the collection-enabled flag and the
     * tag list for the payload.
     */
    private JobTagRegistry deviceChecker;
    /**
     * Cache for getDeviceId; once set, even to the fallback value, it is never recomputed.
     */
    private String deviceId;
    /**
     * Cache for getInstallId; null until the first call resolves or creates an id.
     */
    private String installId;

    static {
        seed = 0;
        modSeed = 1;
        xorKey = -7611998317900784916L;
        encodedChars = new char[]{};
        new Logger();
        instance = null;
        int i = modSeed + 111;
        seed = i % 128;
        if (i % 2 != 0) {}
    }

    private DeviceInfoCollector()
    {
        deviceId = null;
        installId = null;
    }

    /**
     * Returns the decoded string at offset 276, length 3, which is the same value buildPayload
     * stores under its one-char key.
     */
    protected static String getProtocolVersion() {
        int i1 = modSeed + 43;
        seed = i1 % 128;
        if (i1 % 2 != 0) {}
        String protocol = getString('\0', 276, 3).intern();
        int i2 = seed + 89;
        modSeed = i2 % 128;
        return protocol;
    }

    /**
     * Checks the given preferences first, then the separate store through readStoredValue with
     * deletion off, so asking does not consume the stored value the way getInstallId does.
     */
    public static boolean hasInstallId(Context context, ISharedPreferences preferences)
    {
        int i = seed + 35;
        modSeed = i % 128;
        if (i % 2 == 0) {}
        if (preferences.getString(getString('\ue357', 287, 14).intern(), null) != null)
            return true;
        int i1 = modSeed + 69;
        seed = i1 % 128;
        return readStoredValue(context, getString('\ue357', 287, 14).intern(), false) != null;
    }

    /**
     * Reads a key from a named SharedPreferences file opened with mode 0 (private), removing it
     * afterwards when databaseDelete is true and a value was found.
     */
    private static String readStoredValue(Context context, String storedValue, boolean databaseDelete)
    {
        int i = modSeed + 53;
        seed = i % 128;
        if (i % 2 != 0) {}
        getString('\u299b', 544, 15).intern();
        SharedPreferences view = context.getSharedPreferences(getString('\u299b', 544, 15).intern(), 0);
        String value;
        // When the plain file holds the key, its raw value is returned, even if null, and the
        // SecuredPreferences path is skipped.
        if (view.contains(storedValue)) {
            value = view.getString(storedValue, null);
            if (value != null) {
                int i1 = modSeed + 123;
                seed = i1 % 128;
                if (i1 % 2 != 0) {}
                getString('\u67f3', 559, 68).intern();
                (new Object[1])[0] = value;
                if (databaseDelete) {
                    int i2 = modSeed + 77;
                    seed = i2 % 128;
                    if (i2 % 2 != 0) {}
                    // commit() writes synchronously, so the removal is persisted before the value
                    // is returned.
                    view.edit().remove(storedValue).commit();
                }
            }
            return value;
        }
        getString('\u2b90', 627, 11).intern();
        // If the key is not stored in plain form, the same file is read again through
        // SecuredPreferences, keyed by a SecureUtility built from a decoded string.
        SecureUtility util = new SecureUtility(getString('\u2b90', 627, 11).intern());
        SecuredPreferences sp = new SecuredPreferences(view, util, true);
        value = sp.getString(storedValue, null);
        if (value != null) {
            int i1 = modSeed + 61;
            seed = i1 % 128;
            if (i1 % 2 != 0) {}
            getString('\u25bf', 638, 64).intern();
            (new Object[1])[0] = value;
            if (databaseDelete) {
                int i2 = seed + 43;
                modSeed = i2 % 128;
                if (i2 % 2 == 0) {}
                // Removal only happens after a successful read, so a key that is not found leaves
                // the file untouched.
                sp.removeValue(storedValue);
                int i3 = seed + 99;
                modSeed = i3 % 128;
            }
        }
        return value;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the returned object
     * still has null format and context until the setters run.
     */
    synchronized static DeviceInfoCollector getInstance()
    {
        int i = seed + 9;
        modSeed = i % 128;
        if (instance == null) {
            instance = new DeviceInfoCollector();
            return instance;
        }
        DeviceInfoCollector result = instance;
        int i1 = modSeed + 119;
        seed = i1 % 128;
        if (i1 % 2 != 0) {}
        return result;
    }

    private static boolean isRooted()
    {
        // Eight decoded directory prefixes; each one gets the same short decoded suffix before the
        // existence check.
        String[] paths = {
            getString('\0', 399, 6).intern(), getString('\u5c33', 405, 12).intern(), getString('\u9fe9', 417, 13).intern(), getString('\u9d66', 430, 17).intern(), getString('\0', 447, 16).intern(), getString('\0', 463, 16).intern(), getString('\0', 479, 21).intern(), getString('\0', 500, 12).intern()
        };
        int len = paths.length;
        int len2 = 0;
        while (len2 < len)
        {
            String root = paths[len2];
            // Stops at the first candidate path that exists, so the result is true if any one of
            // them is present.
            if ((new File((new StringBuilder(String.valueOf(root))).append(getString('\0', 512, 2).intern()).toString())).exists()) {
                int i = seed + 11;
                modSeed = i % 128;
                return true;
            }
            len2++;
            int i = seed + 37;
            modSeed = i % 128;
            if (i % 2 == 0) {}
        }
        return false;
    }

    protected final String getAppPackageName()
    {
        try {
            Context context = contextProvider.getContext().getApplicationContext();
            int i = modSeed + 5;
            seed = i % 128;
            if (i % 2 != 0) {}
            int i1 = seed + 99;
            modSeed = i1 % 128;
            if (i1 % 2 == 0) {}
            String packageName;
            try {
                // Looks up a no-arg method by decoded class and method names and invokes it on the
                // application context, expecting a String back.
                packageName = (String) Class.forName(getString('\u5914', 239, 23).intern())
                        .getMethod(getString('\u3e77', 262, 14).intern(), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e) {
                // Reflection wraps the target's exception in InvocationTargetException; rethrowing
                // the cause passes the real exception on to the caller.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int i2 = modSeed + 25;
            seed = i2 % 128;
            return packageName;
        } catch (Throwable undeclared) {
            // Lets checked throwables escape undeclared, so a failure here reaches the
            // buildPayload or buildHeaders caller.
            throw sneakyThrow(undeclared);
        }
    }

    final String getDeviceId()
    {
        if (deviceId != null)
            return deviceId;
        try {
            Context context = contextProvider.getContext().getApplicationContext();
            int i = seed + 121;
            modSeed = i % 128;
            if (i % 2 == 0) {}
            int i1 = seed + 49;
            modSeed = i1 % 128;
            if (i1 % 2 == 0) {}
            ContentResolver resolver;
            try {
                // Gets a ContentResolver by the same reflective pattern, which is then used for
                // the Settings.Secure lookup.
                resolver = (ContentResolver) Class.forName(getString('\u5914', 239, 23).intern())
                        .getMethod(getString('\ua223', 367, 18).intern(), (Class<?>[]) null)
                        .invoke(context, (Object[]) null);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            deviceId = Settings.Secure.getString(resolver, getString('\0', 385, 10).intern());
            // A non-empty setting is hashed with md5 after a decoded prefix is put in front of it.
            // A null or empty setting leaves just that prefix, which is also the payload key used
            // for this id.
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = Utility.md5((new StringBuilder(String.valueOf(getString('\u24b2', 104, 3).intern()))).append(deviceId).toString());
            } else
            {
                deviceId = getString('\u24b2', 104, 3).intern();
            }
            getString('\0', 395, 4).intern();
        } catch (Throwable e) {
            // Any failure, including a rethrown reflective cause, is reported and replaced by the
            // bare prefix, and the failure is not retried on later calls.
            CaughtExceptionManager.handleException(e);
            deviceId = getString('\u24b2', 104, 3).intern();
        }
        String result = deviceId;
        int i = seed + 91;
        modSeed = i % 128;
        return result;
    }

    protected final String getFormat()
    {
        int i = seed + 53;
        modSeed = i % 128;
        String result = format;
        if (i % 2 == 0) {
            // Deliberately throws a NullPointerException
            ((Object) null).hashCode();
        }
        int i1 = modSeed + 23;
        seed = i1 % 128;
        return result;
    }

    /**
     * getInstallId reads and writes through this object, and buildPayload does not check it, so it
     * must be set before a payload is built.
     */
    final void setPreferences(ISharedPreferences preferences)
    {
        int i = seed + 49;
        modSeed = i % 128;
        this.preferences = preferences;
        if (i % 2 == 0) {
            // Deliberately throws a NullPointerException
            ((Object) null).hashCode();
        }
        int i1 = seed + 23;
        modSeed = i1 % 128;
    }

    final void setContext(IContext context)
    {
        int i = seed + 23;
        modSeed = i % 128;
        if (i % 2 == 0) {}
        if (context == null)
            throw new NullPointerException();
        contextProvider = context;
        // Each call replaces the previous registry with one bound to the new context.
        deviceChecker = new JobTagRegistry(context);
        int i1 = seed + 35;
        modSeed = i1 % 128;
    }

    final Map<String, Object> buildPayload()
    throws IllegalAccessException
    {
        // Only format and contextProvider are checked here; the two getters called below may still
        // throw unchecked exceptions.
        if (format == null || contextProvider == null)
            throw new IllegalAccessException(getString('\0', 0, 43).intern());
        AbstractMap<String, Object> map = new HashMap<>();
        map.put(getString('\0', 94, 3).intern(), deviceChecker.isCollectionEnabled() ? 1 : 0);
        map.put(getString('\0', 97, 7).intern(), getAppPackageName());
        map.put(getString('\u24b2', 104, 3).intern(), getDeviceId());
        String timeKey = getString('\u51ef', 107, 6).intern();
        Calendar calendar = Calendar.getInstance();
        // getTimeInMillis is already epoch millis, so this subtracts the zone and DST offsets once
        // more. In UTC+2 with no DST, an instant of 1,000,000,000,000 gives 999,992,800,000.
        map.put(timeKey, calendar.getTimeInMillis() - calendar.get(Calendar.ZONE_OFFSET) - calendar.get(Calendar.DST_OFFSET));
        map.put(getString('\0', 113, 2).intern(), System.currentTimeMillis());
        map.put(getString('\0', 115, 3).intern(), Build.VERSION.RELEASE);
        // May create and persist a new install id as a side effect of building the payload.
        map.put(getString('\u69e1', 118, 3).intern(), getInstallId());
        map.put(getString('\u049a', 121, 1).intern(), format);
        map.put(getString('\0', 122, 1).intern(), isRooted());
        map.put(getString('\0', 123, 1).intern(), getString('\0', 276, 3).intern());
        map.put(getString('\0', 124, 5).intern(), Build.MODEL);
        map.put(getString('\0', 129, 2).intern(), getString('\0', 131, 7).intern());
        map.put(getString('\u056e', 138, 2).intern(), getString('\u7f7d', 279, 8).intern());
        map.put(getString('\ue7a2', 140, 2).intern(), deviceChecker.getTags(contextProvider.getContext()));
        map.put(getString('\u2e8f', 142, 2).intern(), Build.VERSION.SDK_INT);
        // Roaming is added whenever details exist, and each operator field only when it is
        // non-null.
        NetworkOperatorUtil.NetworkOperatorDetails details = NetworkOperatorUtil.getPhoneOperatorDetails(contextProvider);
        if (details != null)
        {
            if (details.phoneOperatorDetails != null) {
                int i = modSeed + 81;
                seed = i % 128;
                if (i % 2 != 0) {}
                map.put(getString('\u9a4d', 229, 3).intern(), details.phoneOperatorDetails);
            }
            if (details.simOperatorDetails != null)
                map.put(getString('\u8f89', 232, 3).intern(), details.simOperatorDetails);
            map.put(getString('\u9614', 235, 4).intern(), details.isRoaming);
        }
        // A failed config load yields null, so the payload is still built without the endpoint and
        // enabled keys.
        ConfigLoader.RemoteConfig remoteConfig = fetchConfig();
        if (remoteConfig != null)
        {
            // The endpoint is included only when the config is enabled. The enabled flag itself is
            // always added as 1 or 0 once a config exists.
            String endpoint = !remoteConfig.enabled ? null : remoteConfig.endpoint;
            if (endpoint != null)
                map.put(getString('\ub9d6', 144, 3).intern(), endpoint);
            map.put(getString('\uc5f5', 147, 3).intern(), remoteConfig.enabled ? 1 : 0);
            getString('\ub7f4', 150, 49).intern();
            Object[] logArgs = {endpoint, String.valueOf(remoteConfig.enabled)};
        }
        map.put(getString('\u7f7a', 199, 30).intern(), EulaPopupManager.getEulaStatus(contextProvider.getContext()));
        int i = seed + 61;
        modSeed = i % 128;
        return map;
    }

    final Map<String, String> buildHeaders()
    throws IllegalAccessException
    {
        // Uses the same two preconditions and message as buildPayload, but does not need
        // preferences.
        if (format == null)
            throw new IllegalAccessException(getString('\0', 0, 43).intern());
        int i = seed + 13;
        modSeed = i % 128;
        if (i % 2 == 0) {}
        if (contextProvider == null)
            throw new IllegalAccessException(getString('\0', 0, 43).intern());
        AbstractMap<String, String> map = new HashMap<>();
        map.put(getString('\u2964', 43, 10).intern(), getAppPackageName());
        map.put(getString('\u4fa1', 53, 10).intern(), Build.VERSION.RELEASE);
        map.put(getString('\uce12', 63, 12).intern(), Build.MODEL);
        map.put(getString('\ube14', 75, 9).intern(), getString('\u7f7d', 279, 8).intern());
        // SDK_INT is turned into its decimal text, for example 33 becomes "33", since this map
        // holds only strings.
        map.put(getString('\uaf30', 84, 10).intern(), (new StringBuilder()).append(Build.VERSION.SDK_INT).toString());
        int i1 = modSeed + 49;
        seed = i1 % 128;
        if (i1 % 2 != 0) {}
        return map;
    }

    final void setFormat(String f)
    {
        int i = seed + 65;
        modSeed = i % 128;
        if (i % 2 == 0) {}
        // Null is rejected explicitly so that buildPayload's format check keeps meaning it has
        // never been set.
        if (f == null)
            throw new NullPointerException();
        format = f;
        int i1 = modSeed + 29;
        seed = i1 % 128;
    }

    private ConfigLoader.RemoteConfig fetchConfig()
    {
        int i = modSeed + 25;
        seed = i % 128;
        if (i % 2 != 0) {}
        ConfigLoader.RemoteConfig cfg;
        try
        {
            // Any Exception from loading is swallowed and turned into null; Errors still
            // propagate.
            cfg = ConfigLoader.load(contextProvider.getContext());
        }
        catch (Exception e)
        {
            getString('\u8249', 514, 30).intern();
            (new Object[1])[0] = e.getMessage();
            return null;
        }
        int i1 = seed + 21;
        modSeed = i1 % 128;
        return cfg;
    }

    private String getInstallId()
    {
        // Lookup order is the cached field, then preferences, then the separate store (removed
        // once read), and finally a new random UUID.
        if (installId != null)
            return installId;
        installId = preferences.getString(getString('\ue357', 287, 14).intern(), null);
        if (installId == null)
        {
            installId = readStoredValue(contextProvider.getContext(), getString('\ue357', 287, 14).intern(), true);
            if (installId == null) {
                int i = seed + 49;
                modSeed = i % 128;
                if (i % 2 == 0) {}
                installId = UUID.randomUUID().toString();
                getString('\u13f5', 301, 38).intern();
            }
            // Writing back whenever preferences lacked the key moves a stored or new id into
            // preferences, so later calls find it there first.
            preferences.putString(getString('\ue357', 287, 14).intern(), installId);
        }
        getString('\u10cc', 339, 28).intern();
        (new Object[1])[0] = installId;
        String result = installId;
        int i = modSeed + 29;
        seed = i % 128;
        if (i % 2 != 0) {}
        return result;
    }

    // Decodes a string from the encoded character table
    private static String getString(char s, int i, int j)
    {
        // Output char k is table[i + k] XOR (k * xorKey) XOR s, cut to 16 bits by the cast; for k
        // = 0 the positional term is zero, so the first char is just table[i] XOR s.
        char[] ac = new char[j];
        int k = 0;
        while (k < j)
        {
            int i3 = seed + 13;
            modSeed = i3 % 128;
            if (i3 % 2 == 0) {}
            ac[k] = (char) (encodedChars[i + k] ^ k * xorKey ^ s);
            k++;
            int i4 = modSeed + 45;
            seed = i4 % 128;
        }
        return new String(ac);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
