/*
 * Maps screen broadcasts to event types: ACTION_SCREEN_ON to ScreenOn, ACTION_SCREEN_OFF to
 * ScreenOff, and ACTION_USER_PRESENT (the user has unlocked) to ScreenOnUser. Each is followed by
 * AllScreenEvents. isTypeSupported admits only these four types.
 */
package com.selrotor.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrotor.core.async.ICallback;

/**
 * Screen on, screen off and user present.
 */
public class ScreenEventsReceiver extends EventBroadcastReceiver {
    @Override
    void onEventReceived(Context context, Intent intent) {
        GenericEventType type;
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            type = GenericEventType.ScreenOn;
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            type = GenericEventType.ScreenOff;
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            type = GenericEventType.ScreenOnUser;
        } else {
            // Any other action dispatches nothing.
            return;
        }
        dispatchEvent(type, intent);
        dispatchEvent(GenericEventType.AllScreenEvents, intent);
    }

    @Override
    boolean isTypeSupported(GenericEventType eventType) {
        return eventType == GenericEventType.ScreenOn || eventType == GenericEventType.ScreenOff
                || eventType == GenericEventType.ScreenOnUser || eventType == GenericEventType.AllScreenEvents;
    }

    @Override
    void storeCallback(GenericEventType type, ICallback<Intent> callback) {
    }

    @Override
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Android delivers screen on and off broadcasts only to receivers registered at runtime,
        // which is why registration happens here in code.
        context.registerReceiver(this, filter);
    }

    @Override
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }
}
