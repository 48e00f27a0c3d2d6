/*
 * Turns alarm broadcasts into job starts: createIntent builds an explicit intent aimed at this
 * receiver with the job id under a key from decodeString, and onReceive reads that id back and
 * starts PlatformAlarmService with it. The extra key is rebuilt and interned at every use rather
 * than read from a stored constant. The static counters are rewritten along both paths but carry
 * no data between them.
 */
package com.selrotor.com.evernote.android.job.v14;

import android.content.Context;
import android.content.Intent;

import android.support.v4.content.WakefulBroadcastReceiver;
import com.selrotor.core.log.ILogger;
import com.selrotor.core.log.Logger;

public class PlatformAlarmReceiver extends WakefulBroadcastReceiver {

    static final String EXTRA_JOB_ID = "";
    // Counters behind opaque predicates; their parity keeps the guarded branches from running.
    private static int opaqueSeed = 1;
    private static int opaqueState = 0;

    private static boolean useStringSource = true;
    private static boolean useByteSource = true;
    private static char[] charTable = new char[] {};
    private static int keyOffset = 122;
    /**
     * The logger tag is built with the same arguments as the extra key, during class
     * initialization.
     */
    private static final ILogger logger = new Logger(decodeString(null, null, 127, "").intern());

    static {
        int next = opaqueSeed + 87;
        opaqueState = next % 128;
        if (next % 2 != 0) {
            ((PlatformAlarmReceiver) null).superHashCode();
        }
    }

    /**
     * The explicit component means only this receiver gets the broadcast; the key is interned so
     * equal keys share one String instance.
     */
    static Intent createIntent(Context context, int jobId) {
        Intent intent = new Intent(context, PlatformAlarmReceiver.class)
                .putExtra(decodeString(null, null, 127, "").intern(), jobId);

        opaqueState = (opaqueSeed + 123) % 128;

        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        opaqueSeed = (opaqueState + 91) % 128;

        // A null intent carries no job, so nothing is started.
        if (intent == null){
            return;
        }

        opaqueState = (opaqueSeed + 3) % 128;

        // Without the key there is no job id to forward, so the broadcast is dropped.
        if (!intent.hasExtra(decodeString(null, null, 127, "").intern())) {
            return;
        }

        // getIntExtra yields -1 if the value under the key is not an int, and that -1 is passed on
        // to the service unchanged.
        Intent serviceIntent = PlatformAlarmService.createIntent(context, intent.getIntExtra(decodeString(null, null, 127, "").intern(), -1));
        context.startService(serviceIntent);

        opaqueState = (opaqueSeed + 99) % 128;

        if (opaqueState % 2 != 0) {
            ((PlatformAlarmReceiver) null).superHashCode();
        }
    }

    // Decodes an obfuscated string by reversed lookup in the character table.
    private static String decodeString(int[] intData, String stringData, int shift, String def) {
        try {
            char[] chars;
            byte[] bytes = def != null ? def.getBytes("") : null;
            if (stringData != null) {

                opaqueState = (opaqueSeed + 121) % 128;
                chars = stringData.toCharArray();

            } else {
                chars = null;
            }
            char[] charSeq = chars;
            char[] charList = charTable;
            int charsOffset = keyOffset;
            // The byte source is checked first, so while useByteSource is true the other two
            // branches never run.
            if (useByteSource) {
                int length = bytes.length;
                char[] data = new char[length];
                for (int i = 0; i < length; i++) {
                    // Java bytes are signed, so a byte of -5 with shift 127 reads charTable[122].
                    data[i] = (char) (charList[bytes[(length - 1) - i] + shift] - charsOffset);
                    opaqueState = (opaqueSeed + 81) % 128;
                }
                return new String(data);
            } else if (useStringSource) {
                int length2 = charSeq.length;
                char[] data2 = new char[length2];
                for (int i2 = 0; i2 < length2; i2++) {
                    data2[i2] = (char) (charList[charSeq[(length2 - 1) - i2] - shift] - charsOffset);
                }
                return new String(data2);
            } else {
                int length3 = intData.length;
                char[] data3 = new char[length3];
                for (int i3 = 0; i3 < length3; i3++) {
                    data3[i3] = (char) (charList[intData[(length3 - 1) - i3] - shift] - charsOffset);
                }
                return new String(data3);
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as those getBytes can throw, leave without being declared
            // or wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged, including checked ones.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast never fails and the original throwable propagates
        // as is.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
