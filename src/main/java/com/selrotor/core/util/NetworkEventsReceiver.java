/*
 * Listens for connectivity broadcasts. For each one it asks ConnectivityManager which network is
 * active at that moment, without reading the intent's extras. Every broadcast dispatches
 * AllNetworkEvents, preceded by a specific type when the network is Wi-Fi, mobile or absent.
 * registerReceiver and unregisterReceiver must be paired on a context, because Android throws when
 * unregistering a receiver that is not registered.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrotor.core.async.ICallback;

/**
 * Connectivity changes: connected by Wi-Fi, by mobile data, or not connected.
 */
public class NetworkEventsReceiver extends EventBroadcastReceiver {
    private final ConnectivityManager connectivityManager;

    public NetworkEventsReceiver(Context context) {
        // The service is looked up once, at construction, and reused for every broadcast.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    void onEventReceived(Context context, Intent intent) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        GenericEventType type;
        // No active network, or one that is not yet connected, counts as NotConnected.
        if (info == null || !info.isConnected()) {
            type = GenericEventType.NotConnected;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = GenericEventType.ConnectedByWiFi;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = GenericEventType.ConnectedByMobile;
        } else {
            // Other transports, such as Ethernet, get no specific event but still reach
            // AllNetworkEvents below.
            type = null;
        }
        if (type != null) {
            dispatchEvent(type, intent);
        }
        dispatchEvent(GenericEventType.AllNetworkEvents, intent);
    }

    @Override
    boolean isTypeSupported(GenericEventType eventType) {
        return eventType == GenericEventType.ConnectedByWiFi || eventType == GenericEventType.ConnectedByMobile
                || eventType == GenericEventType.NotConnected || eventType == GenericEventType.AllNetworkEvents;
    }

    @Override
    void storeCallback(GenericEventType type, ICallback<Intent> callback) {
    }

    @Override
    public void registerReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }
}
