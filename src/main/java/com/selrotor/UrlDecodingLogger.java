/*
 * A logger whose debug output URL-decodes each message before passing it on, using a charset whose
 * name comes from decodeString. decodeString rebuilds a string from the shared static character
 * table in fixed stages: it copies a slice, optionally undoes a running difference, rotates left,
 * optionally reverses, then subtracts a constant from each char.
 */
package com.selrotor;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

final class UrlDecodingLogger extends Logger {
    private static char[] charTable;

    @Override
    public final void d(String msg, Object... data) throws UnsupportedEncodingException {
        // Messages pass only when logging is enabled and the current level is 4 or lower.
        if (this.mIsEnabled) {
            if (this.mCurrentLevel <= 4) {
                try {
                    super.d(URLDecoder.decode(msg, Charset.forName(decodeString(new int[]{}, false, "").intern()).name()), data);
                } catch (UnsupportedEncodingException e) {
                    // When decoding fails, super.d is never called, so the message is dropped
                    // after the exception is handed to CaughtExceptionManager.
                    CaughtExceptionManager.handleException(e);
                    decodeString(new int[]{}, false, "").intern();
                } catch (IllegalArgumentException e) {
                    CaughtExceptionManager.handleException(e);
                    decodeString(new int[]{}, false, "").intern();
                }
            }
        }
    }

    static {
        charTable = new char[] {};
    }

    /**
     * Decodes a string from the character table.
     * params holds the table offset, the length, a value subtracted from every char and a rotation.
     * The flag bytes choose per char whether one is added while undoing the running difference.
     */
    private static String decodeString(int[] params, boolean reverse, String flags) throws UnsupportedEncodingException
    {
        byte[] flagBytes = flags != null ? flags.getBytes("ISO-8859-1") : null;
        int offset = params[0];
        int length = params[1];
        int subtrahend = params[2];
        int rotation = params[3];
        char[] source = new char[length];
        // The slice must fit the table (offset plus length no more than its size), or arraycopy
        // throws.
        System.arraycopy(charTable, offset, source, 0, length);
        char[] decoded;
        if (flagBytes != null)
        {
            decoded = new char[length];
            char previous = '\000';
            // flagBytes must hold at least length entries.
            for (int i = 0; i < length; i++)
            {
                if (flagBytes[i] == 1)
                {
                    decoded[i] = ((char)((source[i] << 1) + 1 - previous));
                }
                else
                {
                    decoded[i] = ((char)((source[i] << 1) - previous));
                }
                previous = decoded[i];
            }
        }
        else
        {
            decoded = source;
        }
        if (rotation > 0)
        {
            char[] copy = new char[length];
            System.arraycopy(decoded, 0, copy, 0, length);
            // This rotates left by rotation, so "abcde" with 2 becomes "cdeab"; rotation must not
            // exceed length.
            System.arraycopy(copy, 0, decoded, length - rotation, rotation);
            System.arraycopy(copy, rotation, decoded, 0, length - rotation);
        }
        char[] result;
        if (reverse)
        {
            result = new char[length];
            for (int i = 0; i < length; i++)
            {
                result[i] = decoded[(length - i - 1)];
            }
        }
        else
        {
            result = decoded;
        }
        // Subtraction runs last, after rotation and reversal, and only for positive values.
        if (subtrahend > 0) {
            for (int i = 0; i < length; i++)
            {
                result[i] -= params[2];
            }
        }
        return new String(result);
    }

    UrlDecodingLogger(String tag) {
        this.setTag(tag);
    }
}
