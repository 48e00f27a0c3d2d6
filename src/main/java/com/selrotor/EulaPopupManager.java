package com.selrotor;

import android.content.Context;

/**
 * The state of the SDK's EULA popup, kept in its preferences: 0 while it was never answered.
 */
final class EulaPopupManager {
    private EulaPopupManager() {
    }

    static int getEulaStatus(Context context) {
        return Preferences.openPreferences(context).getInt(EulaPopupManager.class.getName(), 0);
    }
}
