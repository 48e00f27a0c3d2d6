package com.selrotor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

/**
 * Checks of the device and app state made at setup.
 */
final class DeviceStateChecker {
    private DeviceStateChecker() {
    }

    /** @return true when the app may use the network */
    static boolean checkSystemState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }

    /** @return true when the app was installed by an installer */
    static boolean isPackageVerified(Context context) {
        return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null;
    }

    /** @return false when the user restricted the app's background data */
    static boolean checkBlockedState(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getRestrictBackgroundStatus() != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
