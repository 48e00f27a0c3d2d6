package com.selrotor;

import android.content.Context;

/**
 * Where the SDK keeps its files: the app's private files folder.
 */
final class StoragePaths {
    private StoragePaths() {
    }

    static String getStoragePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
