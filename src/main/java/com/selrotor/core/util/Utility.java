/*
 * Static helpers over Android and Java platform APIs, with no shared state. A failure either goes
 * to CaughtExceptionManager and yields null, or becomes an IllegalStateException.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.selrotor.core.Exceptions.CaughtExceptionManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utility {
    private Utility() {
    }

    /** @return the application's manifest meta-data, or null */
    public static Bundle getApplicationMetaData(Context context) {
        try {
            // metaData is also null when the manifest declares no meta-data entries.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            CaughtExceptionManager.handleException(e);
            return null;
        }
    }

    /** Hash of the device's maker and model name. */
    public static int getUniquePhoneIdentity() {
        // String.hashCode is deterministic, so a given maker and model give the same int on every
        // run and on every device of that model.
        return (Build.MANUFACTURER + Build.MODEL).hashCode();
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, and %02x pads to two digits:
                // byte -1 becomes ff and 10 becomes 0a, so 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this branch is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
