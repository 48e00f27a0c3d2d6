/*
 * Positive-button handler for that dialog: it opens internal storage settings through the
 * activity, which also shows a toast.
 */
package com.melnotro.ram;

import android.content.DialogInterface;

final class StorageProceedListener implements DialogInterface.OnClickListener {
    final ClearAppsCache cache;

    StorageProceedListener(ClearAppsCache cache) {
        this.cache = cache;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        cache.openStorageSettings();
    }
}
