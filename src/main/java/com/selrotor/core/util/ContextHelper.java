/*
 * Holds an Android application context and an ActivityManager taken from the given context. The
 * constructor wraps the application context in a ContextWrapper and gets the manager by invoking a
 * method reflectively on the context. The getters then hand out the wrapper, its PackageManager
 * and the manager, and decodeString produces the class, method and service names used for the
 * lookup.
 */
package com.selrotor.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.strings.cipher.CharBlockCipher;

public final class ContextHelper implements IContext {
    private static char cipherKeyA = '\ucf32';
    private static char cipherKeyB = '\u3b4d';
    private static char cipherKeyC = '\ufdd9';
    private static char cipherKeyD = '\u34e7';
    private ContextWrapper contextWrapper;
    private ActivityManager activityManager;
    /**
     * Decodes the text two chars at a time with CharBlockCipher and the four static keys, so the
     * input length must be even. The first decoded char gives the result length, and the result
     * starts at index 1; for example, a first char of 5 yields decoded chars 1 to 5.
     */
    private static String decodeString(String text) {
        char[] rawBytes = text != null ? text.toCharArray() : null;
        char[] outputBytes = new char[rawBytes.length];
        char[] tempArray = new char[2];
        for(int i =  0; i < rawBytes.length; i += 2){
            tempArray[0] = rawBytes[i];
            tempArray[1] = rawBytes[i + 1];
            CharBlockCipher.decrypt(tempArray, cipherKeyD, cipherKeyC, cipherKeyB, cipherKeyA);
            outputBytes[i] = tempArray[0];
            outputBytes[i+1] = tempArray[1];
        }
        // the first decoded char holds the string's length
        int lengthBytes = (int) outputBytes[0];
        return new String(outputBytes, 1, lengthBytes);
    }

    public ContextHelper(Context context) {
        contextWrapper = new ContextWrapper(context.getApplicationContext());
        String serviceName = decodeString("").intern();
        Object service;
        // The method is invoked on the context that was passed in, not on the wrapped application
        // context.
        try {
            service = Class.forName(decodeString("").intern())
                    .getMethod(decodeString("").intern(), String.class)
                    .invoke(context, serviceName);
        } catch (Throwable e) {
            // report the cause of a reflective failure instead of its wrapper
            Throwable cause = e.getCause();
            if (cause != null) {
                // Because sneakyThrow rethrows without wrapping, the constructor can throw checked
                // exceptions it does not declare.
                throw sneakyThrow(cause);
            }
            throw sneakyThrow(e);
        }
        // If the reflective call returns anything other than an ActivityManager, this cast throws
        // ClassCastException.
        activityManager = (ActivityManager) service;
    }

    @Override
    public final PackageManager getPackageManager() {
        return contextWrapper.getPackageManager();
    }

    /**
     * The activity manager obtained from the context.
     * @return the activity manager.
     * @see ActivityManager
     */
    @Override
    public final ActivityManager getActivityManager() {
        return activityManager;
    }

    @Override
    public final ContextWrapper getContext() {
        return contextWrapper;
    }

    // throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable passes through unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)" so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
