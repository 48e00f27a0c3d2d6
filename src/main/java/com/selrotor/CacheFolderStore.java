package com.selrotor;

import android.content.Context;

import com.selrotor.core.io.BaseRestrictedFolder;
import com.selrotor.core.io.JsonRequestItem;
import com.selrotor.core.util.Utility;

import java.io.File;
import java.io.IOException;

/**
 * The cache folder of requests that wait for upload, the same folder that the upload jobs read
 * for that name. Each request is stored under its time and stays valid for a week.
 */
final class CacheFolderStore extends BaseRestrictedFolder<JsonRequestItem> {
    private static final long EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static long lastKey;

    CacheFolderStore(Context context, String name) throws IOException {
        super(new File(JobScheduleHelper.getStoragePath(context), Utility.md5(name)), 10L * 1024 * 1024);
    }

    void storeWithExpiry(String json, String url) throws IOException {
        long now = System.currentTimeMillis();
        long key;
        synchronized (CacheFolderStore.class) {
            key = lastKey = Math.max(lastKey + 1, now);
        }
        put(String.format("%020d", key), new JsonRequestItem(url, json, now, now + EXPIRY_MILLIS));
    }
}
