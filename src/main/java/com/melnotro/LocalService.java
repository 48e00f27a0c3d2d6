/*
 * Bound service that returns a LocalBinder exposing the service instance itself, so a client in
 * the same process, such as BaseActivity's connection, calls its methods directly. onCreate gets
 * the notification manager and onDestroy cancels the notification held under notificationId. Each
 * lifecycle step is logged under logTag.
 */
package com.melnotro;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class LocalService extends Service {
    /**
     * Created once in the constructor, so every bind receives the same binder object.
     */
    private final IBinder binder;

    private String logTag = "DDCommon|LocalService";

    private NotificationManager notificationManager;
    /**
     * Identifier used to cancel this service's notification in onDestroy.
     */
    private int notificationId = 1;

    // -------------------------------------------------------
    // LocalBinder
    // -------------------------------------------------------
    public final class LocalBinder extends Binder {
        /**
         * Refers to the enclosing service instance, so it is only useful to a client running in
         * the same process.
         */
        public final LocalService service = LocalService.this;
    }
    // - end of class

    public LocalService() {
        super();
        this.binder = new LocalBinder();
    }

    // -------------------------------------------------
    // @Override onBind
    // -------------------------------------------------
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "onBind");

        return this.binder;
    }
    // -------------------------------------------------

    // -------------------------------------------------
    // @Override onCreate
    // -------------------------------------------------
    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Log.i(logTag, "onCreate");
    }
    // -------------------------------------------------

    // -------------------------------------------------
    // @Override onDestroy
    // -------------------------------------------------
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes any notification posted under notificationId.
        notificationManager.cancel(notificationId);
        Log.i(logTag, "removeNotification");
        Log.i(logTag, "onDestroy");
    }
    // -------------------------------------------------

    // -------------------------------------------------
    // @Override onStart
    // -------------------------------------------------
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        Log.i(logTag, "onStart");
    }
}
