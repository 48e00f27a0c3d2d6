package com.selrotor.core.Exceptions;

import android.util.Log;

/**
 * Receives the exceptions that the SDK catches and logs them.
 */
public final class CaughtExceptionManager {
    private CaughtExceptionManager() {
    }

    public static void handleException(Throwable t) {
        Log.w(CaughtExceptionManager.class.getSimpleName(), t);
    }
}
