/*
 * Maps three screen events (on, off, on-by-user) to handlers that pass the event type on to one
 * callback given by the caller, then registers each handler with the EventManager singleton under
 * one string identifier. A static method removes all three registrations under that same
 * identifier. The constructor fills the map that attachCallbacks later reads. All text is built at
 * run time by two static helpers from the class-level character and key tables.
 */
package com.selrotor;

import android.content.Intent;

import com.cipher.block.BlockCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.async.SuccessCallback;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.GenericEventType;

import java.util.HashMap;
import java.util.Map;

final class ScreenStateRegistrar {
    private static long charMask = -1054160865284932458L;
    private static char[] encodedChars = {};
    private static int[] blockKey = {};
    /**
     * Filled only in the constructor, with exactly three entries; attachCallbacks walks it in
     * HashMap iteration order, not insertion order.
     */
    private Map<GenericEventType, SuccessCallback<Intent>> callbacks;
    private static final ILogger logger = new Logger();
    private final ICallback<GenericEventType> callback;

    ScreenStateRegistrar(final ICallback<GenericEventType> callback) {
        this.callback = callback;
        callbacks = new HashMap<>();
        final GenericEventType screenOn = GenericEventType.ScreenOn;
        callbacks.put(screenOn, new SuccessCallback<Intent>() {
            @Override
            public final void onFinished(final Intent data) {
                // With a null callback the handler does nothing more; the type it forwards is the
                // enclosing final local, and the Intent is never read.
                if (callback != null) {
                    decodeBlocks(new int[]{}, 49).intern();
                    callback.onFinished(screenOn);
                }
            }
        });
        final GenericEventType screenOff = GenericEventType.ScreenOff;
        callbacks.put(screenOff, new SuccessCallback<Intent>() {
            @Override
            public final void onFinished(final Intent data) {
                if (callback != null) {
                    decodeBlocks(new int[]{}, 49).intern();
                    callback.onFinished(screenOff);
                }
            }
        });
        final GenericEventType screenOnUser = GenericEventType.ScreenOnUser;
        callbacks.put(screenOnUser, new SuccessCallback<Intent>() {
            @Override
            public final void onFinished(final Intent data) {
                if (callback != null) {
                    decodeBlocks(new int[]{}, 49).intern();
                    callback.onFinished(screenOnUser);
                }
            }
        });
    }

    // Decodes a string packed two chars per int, deciphering four chars at a time.
    private static String decodeBlocks(int[] packed, int length) {
        char[] block = new char[4];
        char[] out = new char[packed.length << 1];
        // Cloned so that anything decrypt does to its key array stays off the shared static table.
        int[] key = (int[]) blockKey.clone();
        // Each step reads two ints and writes four chars, e.g. ints 0-1 fill out[0..3] and ints
        // 2-3 fill out[4..7], so out is twice the array length.
        for (int i = 0; i < packed.length; i += 2) {
            block[0] = (char) (packed[i] >> 16);
            block[1] = (char) packed[i];
            block[2] = (char) (packed[i + 1] >> 16);
            block[3] = (char) packed[i + 1];
            BlockCipher.decrypt(block, key);
            out[i << 1] = block[0];
            out[(i << 1) + 1] = block[1];
            out[(i << 1) + 2] = block[2];
            out[(i << 1) + 3] = block[3];
        }
        // Keeps only the first length chars, dropping padding from the last four-char block.
        return new String(out, 0, length);
    }

    // Decodes a string stored as XOR-masked characters.
    private static String decodeString(char key, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // The mask differs at each position because i multiplies charMask before the XOR, and
            // the long result is cut to its low 16 bits.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * charMask ^ key);
        }
        return new String(chars);
    }

    final void attachCallbacks() {
        try {
            decodeString('\ua7af', 0, 46).intern();
            for (Map.Entry<GenericEventType, SuccessCallback<Intent>> entry : callbacks.entrySet()) {
                // Every handler uses the same identifier (key, offset 46, length 31), the one
                // registerScreenListeners passes when it unregisters.
                EventManager.getInstance().register(entry.getKey(), decodeString('\uf60f', 46, 31).intern(), entry.getValue());
            }
        } catch (IllegalAccessException e) {
            // The exception ends the loop, so handlers after the one that failed are not
            // registered.
            CaughtExceptionManager.handleException(e);
            decodeString('\uee3b', 77, 50).intern();
        }
    }

    static void registerScreenListeners() {
        try {
            decodeString('\u80ad', 127, 52).intern();
            // Removal runs ScreenOff, ScreenOn, ScreenOnUser; an exception skips those that
            // remain.
            EventManager.getInstance().unregister(GenericEventType.ScreenOff, decodeString('\uf60f', 46, 31).intern());
            EventManager.getInstance().unregister(GenericEventType.ScreenOn, decodeString('\uf60f', 46, 31).intern());
            EventManager.getInstance().unregister(GenericEventType.ScreenOnUser, decodeString('\uf60f', 46, 31).intern());
        } catch (IllegalAccessException e) {
            CaughtExceptionManager.handleException(e);
            decodeString('\0', 179, 52).intern();
        }
    }
}
