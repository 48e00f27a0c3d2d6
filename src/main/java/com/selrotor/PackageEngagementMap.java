/*
 * Maps String keys to EventCollector values and takes all its storage from HashMap. Its toMap
 * collects every value's own map into a list and stores that list under one key built by
 * decodeString, dropping the original keys. The class declares only static fields, so the default
 * serialization calls cover no fields of its own, and the entries travel through HashMap's own
 * serialization.
 */
package com.selrotor;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class PackageEngagementMap extends HashMap<String, EventCollector> implements Serializable, MapSerializable<String, Object> {

    private static int stateHigh = 0;
    private static int stateLow = 1;
    private static int lengthBias = 17;
    private static int indexBase = -58188116;
    private static int charBase = -1807174260;
    private static byte[] text = {};

    static {
        stateHigh = 0;
        stateLow = 1;
    }

    // decodes an obfuscated string constant read backwards from the text table
    static private String decodeString(byte b, short s, int pos, int enc, int rpos) {
        boolean lengthStored = false;
        StringBuilder sbuf = new StringBuilder();
        // A pos of -18, as toMap passes, gives -1 with the bias of 17, which makes the length be
        // read from the table at indexBase + rpos.
        int length = pos + lengthBias;
        if (length == -1) {
            stateHigh = (stateLow + 71) % 128;
            lengthStored = true;
        }

        // the length itself is then taken from the table
        if (lengthStored) {
            stateHigh = (stateLow + 79) % 128;
            length = (byte) (text[indexBase + rpos] + lengthBias);
        }

        if (length > 0) {
            stateLow = (stateHigh + 79) % 128;
            // Reads length - 1 table bytes from the highest index downward. When the length was
            // stored in the table, the start moves one slot higher, so the length byte at
            // indexBase + rpos is never read as a char.
            int index = rpos + length - 2 + indexBase;
            if (lengthStored) {
                stateLow = (stateHigh + 33) % 128;
                index++;
            }

            char ch = (char) (charBase + enc);
            sbuf.append(ch);

            for (int ii = 1; ii < length; ii++) {
                stateLow = (stateHigh + 15) % 128;
                // Each char is the previous char plus the table byte shifted by s, truncated to a
                // byte and XORed with b. The first char comes from charBase + enc alone. A length
                // of zero or less returns an empty string.
                ch = (char) (((byte) (text[index] + s) ^ b) + ch);
                index--;
                sbuf.append(ch);
            }
        }

        stateHigh = (stateLow + 27) % 128;

        return sbuf.toString();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stateLow = (stateHigh + 101) % 128;
        stream.defaultReadObject();
        stateLow = (stateHigh + 109) % 128;

    }

    private void writeObject(java.io.ObjectOutputStream stream) throws IOException {
        stateLow = (stateHigh + 15) % 128;
        stream.defaultWriteObject();
        stateHigh = (stateLow + 83) % 128;

    }

    @Override
    public final Map<String, Object> toMap() {
        ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>(this.size());

        Iterator<EventCollector> iterator = this.values().iterator();
        while (iterator.hasNext()) {
            stateHigh = (stateLow + 29) % 128;

            array.add(iterator.next().toMap());
            stateLow = (stateHigh + 43) % 128;

        }

        final Map<String, Object> output = new HashMap<String, Object>();
        output.put( decodeString((byte)0x0,(short)0x0,-18,1807174357,58188116).intern(), array);
        stateHigh = (stateLow + 33) % 128;

        return output;
    }

}
