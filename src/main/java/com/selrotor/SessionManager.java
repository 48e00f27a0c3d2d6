package com.selrotor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state that an upload job reads when it starts.
 */
final class SessionManager {
    private final boolean connected;
    private final boolean unmetered;

    SessionManager(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        unmetered = connected && !cm.isActiveNetworkMetered();
    }

    /** @return true when a network is connected */
    boolean isFlagged() {
        return connected;
    }

    /** @return true when the connected network is not metered */
    boolean isSecure() {
        return unmetered;
    }
}
