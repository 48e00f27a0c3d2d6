/*
 * Negative-button handler for the dialog offering storage settings: it only cancels the dialog,
 * and the row stays unchecked.
 */
package com.melnotro.ram;

import android.content.DialogInterface;

final class StorageCancelListener implements DialogInterface.OnClickListener {
    final ClearAppsCache cache;

    StorageCancelListener(ClearAppsCache cache) {
        this.cache = cache;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
