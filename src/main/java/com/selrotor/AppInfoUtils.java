/*
 * Builds app descriptions for installed packages and answers whether a package is installed or has
 * a launch intent, all through the package manager reached from an IContext. getAppInfo looks up a
 * PackageInfo and passes it to createAppInfo, which reads its fields by reflection and fills an
 * ApplicationInfo2. Every class and member name used in reflection comes from decrypt, which
 * XOR-decodes slices of the shared encryptedChars table using decryptKey. Lookup failures become
 * null or false, except in isInstalled, which rethrows unexpected errors unchecked through
 * sneakyThrow.
 */
package com.selrotor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.IContext;

final class AppInfoUtils {

    /**
     * Multiplied by each character index in decrypt, so the mask changes from one position to the
     * next.
     */
    private static long decryptKey = 4896441961194382829L;
    private static char[] encryptedChars = new char[]{};

    static {
        new Logger();
    }

    static IAppInfo getAppInfo(IContext context,
                               String packageName) {
        try {

            PackageManager mng = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {

                // The package name and the flag value 128 are passed to a method looked up by
                // reflection on the package manager.
                packageInfo = (PackageInfo) Class.forName(decrypt('\ud8c4', 0, 33).intern())
                                 .getMethod(decrypt('\u45d3', 33, 14).intern(), String.class, int.class)
                                 .invoke(mng, new Object[]{packageName, 128});

            } catch (Throwable ex) {
                // Unwrap the reflective wrapper to surface the real exception
                Throwable cause;
                // Reflective calls wrap what the target throws, so the cause is rethrown to let
                // the NameNotFoundException handler below match it.
                if ((cause = ex.getCause()) != null) {
                    throw cause;
                }
                throw ex;
            }

            return createAppInfo(context, packageInfo);

        } catch (PackageManager.NameNotFoundException e) {
            decrypt('\0', 47, 57).intern();
            Object[] args = new Object[]{packageName};
        } catch (Throwable t) {
            CaughtExceptionManager.handleException(t);
        }
        return null;
    }

    static IAppInfo createAppInfo(IContext context, PackageInfo packageInfo) {
        String className = decrypt('\u708a', 104, 30).intern();
        try {
            boolean active;

            int resourceId;
            // active is true only when the ApplicationInfo read from packageInfo has a nonzero
            // icon resource id.
            active = (resourceId = ((ApplicationInfo) Class.forName(className).getField(decrypt('\u94db', 134, 15).intern()).get(packageInfo)).icon) != 0;
            String appName = "";
            String apkName = "";
            boolean systemApp = false;

            try {

                apkName = getAppLabel(context, packageInfo);
                // The flags field is masked with FLAG_SYSTEM: a nonzero result picks 37, which
                // reaches the default branch and sets systemApp, while zero picks 31 and leaves it
                // false.
                switch ((Class.forName(decrypt('\ub6cf', 313, 34).intern()).getField(decrypt('\0', 347, 5).intern()).getInt(Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\u94db', 134, 15).intern()).get(packageInfo)) & ApplicationInfo.FLAG_SYSTEM) != 0 ? 37 : 31) {
                    default:
                        systemApp = true;
                        break;
                    case 31:
                }

                // When this text field is empty, the name falls back to an int field rendered as a
                // string, so a value of 12 gives "12".
                if (TextUtils.isEmpty((CharSequence) Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\ub153', 352, 11).intern()).get(packageInfo))) {
                    appName = String.valueOf(Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\0', 363, 11).intern()).getInt(packageInfo));
                } else {
                    appName = (String) Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\ub153', 352, 11).intern()).get(packageInfo);
                }

            } catch (Exception e) {
                decrypt('\0', 149, 58).intern();
                Object[] os = new Object[]{Class.forName(className).getField(decrypt('\0', 207, 11).intern()).get(packageInfo), e.getMessage()};
            }

            ApplicationInfo2 appInfo = new ApplicationInfo2(
                    (String) Class.forName(className).getField(decrypt('\0', 207, 11).intern()).get(packageInfo),
                    apkName,
                    appName,
                    Class.forName(className).getField(decrypt('\ub883', 218, 16).intern()).getLong(packageInfo),
                    Class.forName(className).getField(decrypt('\0', 234, 14).intern()).getLong(packageInfo),
                    systemApp
            );
            appInfo.setActive(active);
            return appInfo;
        } catch (Throwable e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
    }

    /**
     * Falls back to reading a String field from the same ApplicationInfo whenever the label lookup
     * throws.
     */
    private static String getAppLabel(IContext context, PackageInfo packageInfo) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        try {
            return context.getPackageManager().getApplicationLabel((ApplicationInfo) Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\u94db', 134, 15).intern()).get(packageInfo)).toString();
        } catch (Exception e) {
            Object info = Class.forName(decrypt('\u708a', 104, 30).intern()).getField(decrypt('\u94db', 134, 15).intern()).get(packageInfo);
            return (String) Class.forName(decrypt('\ub6cf', 313, 34).intern()).getField(decrypt('\0', 207, 11).intern()).get(info);
        }

    }

    /**
     * Returns false both when the lookup throws and when no launch intent exists for the package.
     */
    static boolean hasLaunchIntent(IContext context, String packageName) {
        Intent intent;
        try {

            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        } catch (Throwable t) {
            decrypt('\u832b', 248, 65).intern();
            Object[] args = new Object[]{packageName};
            return false;
        }

        return intent != null;

    }

    // Decodes a string from the encrypted character table
    private static String decrypt(char key, int offset, int length) {

        char[] chars;

        chars = new char[length];

        int i = 0;
        while (i < length) {

            // i * decryptKey is XORed with key, and the char cast keeps the low 16 bits, so at i =
            // 0 the mask is just key and the first char is table[offset] ^ key.
            long mask = i * decryptKey ^ key;

            chars[i] = (char) (encryptedChars[offset + i] ^ mask);
            ++i;

        }

        return new String(chars);

    }

    /**
     * Unlike getAppInfo, unexpected errors are not swallowed here; only an unknown package yields
     * false.
     */
    static boolean isInstalled(IContext context, String packageName) {
        try {
            try {

                PackageManager mng = context.getPackageManager();
                PackageInfo packageInfo;

                try {
                    packageInfo = (PackageInfo) Class.forName(decrypt('\ud8c4', 0, 33).intern())
                                     .getMethod(decrypt('\u45d3', 33, 14).intern(), String.class, int.class)
                                     .invoke(mng, new Object[]{packageName, 128});
                } catch (Throwable ex) {
                    // Unwrap the reflective wrapper to surface the real exception
                    Throwable cause;
                    if ((cause = ex.getCause()) != null) {
                        throw cause;
                    }
                    throw ex;
                }

                return packageInfo != null;

            } catch (PackageManager.NameNotFoundException e) {
                decrypt('\0', 47, 57).intern();
                Object[] os = new Object[]{packageName};
            }
            return false;
        } catch (Throwable undeclared) {
            // Checked exceptions pass through unchanged without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is thrown as is; the RuntimeException
     * return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
