/*
 * Maps package broadcasts to event types and dispatches the specific type followed by
 * AllPackageEvents. onEventReceived runs once per broadcast that matches the filter built in
 * registerReceiver, so the filter's actions bound which events can ever occur.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.async.ICallback;

/**
 * Packages installed, removed and updated (a removal or addition that is part of an update
 * counts only as the update).
 */
public class PackageEventsReceiver extends EventBroadcastReceiver {
    @Override
    void onEventReceived(Context context, Intent intent) {
        // A missing extra counts as false, so plain installs and uninstalls pass through.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        GenericEventType type;
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            type = GenericEventType.PackageUpdated;
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            type = GenericEventType.PackageInstalled;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
            type = GenericEventType.PackageRemoved;
        } else {
            // Ignored broadcasts dispatch nothing, not even AllPackageEvents; for example,
            // PACKAGE_ADDED with EXTRA_REPLACING set to true.
            return;
        }
        dispatchEvent(type, intent);
        dispatchEvent(GenericEventType.AllPackageEvents, intent);
    }

    @Override
    boolean isTypeSupported(GenericEventType eventType) {
        return eventType == GenericEventType.PackageInstalled || eventType == GenericEventType.PackageRemoved
                || eventType == GenericEventType.PackageUpdated || eventType == GenericEventType.AllPackageEvents;
    }

    @Override
    void storeCallback(GenericEventType type, ICallback<Intent> callback) {
    }

    @Override
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }
}
