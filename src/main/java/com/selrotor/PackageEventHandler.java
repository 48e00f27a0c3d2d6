/*
 * Turns package added, updated and removed intents into timestamped AppInfoDiff records and
 * appends them to an AppInfoDiffList kept in the inherited persistence. The three callback fields
 * are the entry points: each onFinished casts its result to an Intent and passes it to
 * handleAdded, handleUpdated or handleRemoved. The replacedCallback field is a
 * PackageRemovedCallback that calls back into handleRemoved on this instance. Each handler reads
 * the package name from the intent data, builds one diff and hands it to saveEvent, which reads
 * the stored list, appends the diff and overwrites the whole list.
 */
package com.selrotor;

import android.content.Intent;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.util.IContext;
import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

final class PackageEventHandler extends BaseRepository<AppInfoDiffList>{

    private static final long DATA_KEY = -3645968338103409431L;
    private static final char[] DATA = {};

    private static final int ADDED_LENGTH_OFFSET = 25;
    private static final int ADDED_INDEX_OFFSET = -1615705343;
    private static final int ADDED_CHAR_BASE = 372943457;
    private static final byte[] ADDED_BYTES = {};

    private static final long CHANGED_KEY = -3360944617449666941L;

    /**
     * These are assigned in the constructor only after super has run, so persistence and
     * appContext are already set when any handler runs.
     */
    final ICallback<Intent> addedCallback;
    final ICallback<Intent> replacedCallback;
    final ICallback<Intent> changedCallback;

    PackageEventHandler(IPersistence persistence, IContext appContext) {
        super(persistence, appContext);

        // A raw ICallback whose onFinished needs an Intent result, since any other type fails the
        // cast before handleAdded is reached; onError only builds a string and discards it.
        addedCallback = new ICallback() {
		    @Override
		    public void onError(Object result) {
		    	decodeBytes((byte) 0, 1615705386, (short) 0, -372943345, 1).intern();
		    }
		    @Override
		    public void onFinished(Object result) {
		    	decodeBytes((byte) 0, 1615705343, (short) 0, -372943345, 19).intern();
		        handleAdded((Intent)result);
		    }
		};
        replacedCallback = new PackageRemovedCallback(this);
        // Same shape as addedCallback but routes finished results to handleUpdated, which also
        // looks up current app info.
        changedCallback =  new ICallback() {
		    @Override
		    public void onError(Object result) {
		    	decodeChars("").intern();
		    }
		    @Override
		    public void onFinished(Object result) {
		    	decodeChars("").intern();
		        handleUpdated((Intent)result);
		    }
		};

    }

    // Decodes an obfuscated string from a byte table, each char built on the previous one
    private static String decodeBytes(byte mask, int index, short shift, int base, int length) {
        StringBuilder builder = new StringBuilder();
        int count = length + ADDED_LENGTH_OFFSET;
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            count = (byte) (ADDED_BYTES[ADDED_INDEX_OFFSET + index] + ADDED_LENGTH_OFFSET);
        }
        if (count > 0) {
            int position = (lengthFromTable ? 1 : 0) + (ADDED_INDEX_OFFSET + (index + count - 2));
            char c = (char) (ADDED_CHAR_BASE + base);
            builder.append(c);
            for (int n = 1; n < count; n++) {
                c = (char) (((byte) (ADDED_BYTES[position] + shift) ^ mask) + c);
                builder.append(c);
                position--;
            }
        }
        return builder.toString();
    }

    // Decodes an obfuscated string whose first char is the XOR seed
    private static String decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        char seed = chars[0];
        char[] decoded = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            decoded[i - 1] = (char) (int) (chars[i] ^ i * seed ^ CHANGED_KEY);
        }
        return new String(decoded);
    }

    // Decodes an obfuscated string of the given length from DATA
    private static String decode(int length, char key, int offset) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (DATA[offset + i] ^ i * DATA_KEY ^ key);
        }
        return new String(chars);
    }

    
    /**
     * Uses read, append, overwrite, so the stored list grows by one entry per event; for example,
     * a stored list of three diffs is saved back with four.
     */
    private void saveEvent(AppInfoDiff diff){
        AppInfoDiffList list = null;
        try {
            list = persistence.read();
        } catch (FileNotFoundException ignored) {} catch (Throwable throwable) {
            CaughtExceptionManager.handleException(throwable);
            decode(38, '\u8b76', 44).intern();
            try {
                persistence.delete();
            } catch (FileNotFoundException e) {
                CaughtExceptionManager.handleException(e);
                decode(63, '\u7349', 82).intern();
            }
        }
        if (list == null)
        {
            decode(35, '\0', 145).intern();
            list = new AppInfoDiffList();
        }
        list.add(diff);

        // Save failures are reported and the event is dropped; nothing is retried.
        try {
            persistence.save(list); // Attention, model is been overwrite
        } catch (SerializeException ex) {
            CaughtExceptionManager.handleException(ex);
            decode(37, '\u2244', 180).intern();
        } catch (IOException ex) {
            CaughtExceptionManager.handleException(ex);
            decode(37, '\u2244', 180).intern();
        }
    }

    final void handleRemoved(Intent intent) {
        decode(26, '\u8d61', 335).intern();
        // For package broadcasts the data URI has the form package:com.example.app, so the
        // scheme-specific part is com.example.app; an intent without data throws here.
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        decode(38, '\ud763', 361).intern();
        // The removed package's info is not looked up, so removal diffs carry a null app info.
        IAppInfo appInfo = null;
        AppInfoDiff diff = new AppInfoDiff(packageName,
                AppInfoDiff.PackageEventType.REMOVED,
                System.currentTimeMillis(),
                appInfo);
        saveEvent(diff);
    }

    final void handleUpdated(Intent intent) {
        decode(23, '\0', 277).intern();
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        decode(35, '\0', 300).intern();
        // Looks up the package's current info through appContext, unlike handleRemoved.
        IAppInfo appInfo = AppInfoUtils.getAppInfo(appContext ,packageName);
        AppInfoDiff diff = new AppInfoDiff(packageName,
                AppInfoDiff.PackageEventType.UPDATED,
                System.currentTimeMillis(),
                appInfo);
        saveEvent(diff);
    }

    final void handleAdded(Intent intent) {
        decode(24, '\u41a1', 217).intern();
        final String packageName = intent.getData().getEncodedSchemeSpecificPart();
        decode(36, '\0', 241).intern();
        IAppInfo appInfo = AppInfoUtils.getAppInfo(appContext ,packageName);
        AppInfoDiff diff = new AppInfoDiff(packageName,
                AppInfoDiff.PackageEventType.ADDED,
                System.currentTimeMillis(),
                appInfo);
        saveEvent(diff);
    }
}
