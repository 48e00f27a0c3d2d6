/*
 * Records a token together with the time it was created and exposes both as a map through
 * ItemInfo. Equality and hashing use the token and the timestamp, so two records made from the
 * same token in different milliseconds are unequal.
 */
package com.selrotor;

import java.util.HashMap;
import java.util.Map;

final class TokenRecord implements ItemInfo {

    private static char[] encryptedChars1 = new char[]{};

    private final String token;
    private final long timestamp;

    TokenRecord(String token) {
        this.token = token;
        // Captured once at construction and never changed, which keeps hashCode stable.
        this.timestamp = System.currentTimeMillis();
    }

    // Decodes a string from the encrypted character table
    private static String decrypt(int[] args, boolean flag, String text) {
        try {

            byte[] bytes = text != null ? text.getBytes("ISO-8859-1") : (byte[]) (Object) text;
            int offset = args[0];
            int len = args[1];
            int param2 = args[2];
            int moveLen = args[3];
            char[] chars = encryptedChars1;
            char[] chs = new char[len];
            System.arraycopy(chars, offset, chs, 0, len);
            chars = chs;

            if (bytes != null) {
                char[] decryptedBytes;

                decryptedBytes = new char[len];

                char suffix = 0;

                for (int i = 0; i < len; ++i) {
                    if ((bytes[i] == 1)) {

                        decryptedBytes[i] = (char) ((((int) ((chars[i] << 1) + 1))) - suffix);

                    } else {
                        decryptedBytes[i] = (char) (((int) ((chars[i] << 1))) - suffix);
                    }

                    suffix = decryptedBytes[i];
                }
                chars = decryptedBytes;
            }

            // Rotates left by moveLen, so "abcde" with moveLen 2 becomes "cdeab".
            if (moveLen > 0) {
                char[] toMove = new char[len];
                System.arraycopy(chars, 0, toMove, 0, len);
                System.arraycopy(toMove, 0, chars, len - moveLen, moveLen);
                System.arraycopy(toMove, moveLen, chars, 0, len - moveLen);
            }

            if (flag) {
                char[] newChars;

                newChars = new char[len];

                for (int i = 0, j = len - 1; i < len;) {
                    newChars[i++] = chars[j--];
                }
                chars = newChars;
            }

            if (param2 > 0) {
                int offsetLen = args[2];
                for (int i = 0; i < len; i++) {
                    chars[i] = (char) (chars[i] - offsetLen);
                }
            }

            return new String(chars);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public final Map<String, Object> toMap() {
        // A fresh map is built on each call, and timestamp is stored as a boxed Long.
        Map<String, Object> map = new HashMap<>();
        map.put(decrypt(new int[]{}, true, "").intern(), 1);
        map.put(decrypt(new int[]{}, true, "").intern(), decrypt(new int[]{}, true, "").intern());

        map.put(decrypt(new int[]{}, true, null).intern(), token);
        map.put(decrypt(new int[]{}, true, "").intern(), timestamp);

        return map;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result;

        result = this == o;
        if (!(result)) {
            result = o != null;
            if ((result)) {
                // Exact class comparison, so no subclass instance compares equal.
                result = getClass() == o.getClass();
                if ((result)) {
                    TokenRecord that = (TokenRecord) o;

                    result = timestamp == that.timestamp;

                    if (result) {
                        result = token.equals(that.token);
                    }

                }
            }
        }

        return result;

    }

    @Override
    public final int hashCode() {
        int i;

        // Folds the 64-bit timestamp into 32 bits the way Long.hashCode does, then combines it
        // with the token hash using the multiplier 31.
        i = (int) (timestamp ^ (timestamp >>> 32));
        i = token.hashCode() * 31 + i;

        return i;
    }

}
