/*
 * Gives the protocol version, read from DeviceInfoCollector, and the device's platform API level
 * as text.
 */
package com.selrotor;

import android.os.Build;

/**
 * Versions that the SDK logs at setup.
 */
final class GeneratedProtocolConstants {
    private GeneratedProtocolConstants() {
    }

    static String getProtocolVersion() {
        return DeviceInfoCollector.getProtocolVersion();
    }

    static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
