/*
 * Abstract base for the app's screens: onCreate builds the log tag from the subclass's
 * getScreenName, detects an emulator from the build product and model, loads the default shared
 * preferences and registers the activity as their change listener. It also resets the orientation,
 * rotation, service and state fields. The wake-lock pair keeps the screen on at full brightness:
 * acquireWakeLock creates the lock on first use and takes it once, and releaseWakeLock gives it
 * back and returns brightness to the system setting. The back key finishes the screen through
 * exit(), which subclasses may override. The service connection fills and clears the LocalService
 * reference.
 */
package com.melnotro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Random;

public abstract class BaseActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Replaced in onCreate by "SwissArmy|" plus the screen name, so this value only applies before
     * onCreate runs.
     */
    protected String logTag = "DDCommon|BaseActivity";

    /**
     * True when the build product is "sdk" or the model is "sdk" or "google_sdk"; set in onCreate.
     */
    protected boolean isEmulator = false;
    /**
     * Created in onCreate only when isEmulator is true, so it stays null on real devices.
     */
    protected Random random;

    /**
     * Created lazily by acquireWakeLock and then reused for every later acquire and release.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * Tracks whether this screen currently holds the lock, so acquire and release each happen once
     * per cycle.
     */
    protected boolean wakeLockHeld = false;

    /**
     * Written by MenuDialogActivity.onWindowFocusChanged with the window's current focus state.
     */
    protected boolean windowFocused;
    protected boolean stateFlag;

    protected SharedPreferences prefs;
    protected int screenOrientation;
    // menu resource inflated by the options menu (0 = none)
    protected int screenRotation;

    /**
     * Null until the connection below reports a connected LocalService, and null again after a
     * disconnect.
     */
    protected LocalService service;

    // -------------------------------------------------------
    // ServiceConnection (re-use stuff)
    // -------------------------------------------------------
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                String s = "getInterfaceDescriptor() " + binder.getInterfaceDescriptor();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The cast only succeeds for the LocalBinder that LocalService returns from onBind to
            // a client in the same process; any other binder throws ClassCastException here.
            final LocalService.LocalBinder lb = ((LocalService.LocalBinder)binder);
            service = lb.service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field means callers must check for null before using the service.
            service = null;
        }
    };
    // -------------------------------------------------------
    // ServiceConnection (re-use stuff)
    // -------------------------------------------------------

    /**
     * Screen name to be shown as title
     */
    protected abstract String getScreenName();

    // -------------------------------------------------------
    // setScreenBrightness
    // -------------------------------------------------------
    private void setScreenBrightness(float f) {
        // Attributes are read, changed and written back, because the window only applies
        // brightness changes passed through setAttributes; 1 means full brightness and a negative
        // value means follow the user's setting.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = f;
        getWindow().setAttributes(layoutParams);
    }

    // -------------------------------------------------------
    // Activity exit
    // -------------------------------------------------------
    public void exit() {
        finish();
    }

    // -------------------------------------------------------
    // acquireWakeLock
    // -------------------------------------------------------
    protected final void acquireWakeLock() {
        // Built once; later calls skip straight to the held check.
        if (wakeLock == null) {
            // SCREEN_BRIGHT keeps the screen on at full level, ACQUIRE_CAUSES_WAKEUP turns it on
            // when the lock is taken, and ON_AFTER_RELEASE lets it stay on a little after release.
            final int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
            final PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(levelAndFlags, "melnotro");
        }

        // Wake locks are reference counted by default, so a second acquire without this guard
        // would need a second release before the screen could turn off.
        if (!wakeLockHeld) {
            wakeLock.acquire();
            wakeLockHeld = true;
            setScreenBrightness(1);
        }
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // releaseWakeLock
    // -------------------------------------------------------
    protected final void releaseWakeLock() {
        // The null check covers a release that comes before any acquire.
        if (wakeLockHeld && (wakeLock != null)) {
            wakeLock.release();
            wakeLockHeld = false;
            // -1 hands brightness back to the system setting that was overridden on acquire.
            setScreenBrightness(-1);
        }
    }

    // -------------------------------------------------------
    // afterResume / beforeStop: a screen calls these at the end of onResume and at the start of
    // onStop, so the screen stays on while it is shown
    // -------------------------------------------------------
    protected void afterResume() {
        acquireWakeLock();
    }

    protected void beforeStop() {
        releaseWakeLock();
    }

    // -------------------------------------------------------
    // public void onCreate()
    // -------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logTag = "SwissArmy|" + getScreenName();

        final String product = Build.PRODUCT;
        final String model = Build.MODEL;

        // Exact string comparisons, so any other product or model value counts as a real device.
        isEmulator = product.equals("sdk") || model.equals("sdk") || model.equals("google_sdk");
        if (isEmulator) {
            random = new Random();
        }

        final Context context= getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // From here on, preference changes reach onSharedPreferenceChanged, which is empty here
        // and left for subclasses.
        prefs.registerOnSharedPreferenceChangeListener(this);

        screenOrientation = 0;
        screenRotation = 0;

        service = null;

        stateFlag = false;
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onDestroy()
    // -------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public boolean onKeyDown
    // -------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key returns false without calling super, so
        // the Activity's default key handling is not run.
        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                handled = true;
                break;
        }

        return handled;
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onNewIntent
    // -------------------------------------------------------
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onPause()
    // -------------------------------------------------------
    @Override
    protected void onPause() {
        super.onPause();
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onResume()
    // -------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
    }
    // -------------------------------------------------------

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    @Override
    protected void onStart() {
        super.onStart();
    }
    // -------------------------------------------------------

    // -------------------------------------------------------
    // public void onStop()
    // -------------------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
    }
    // -------------------------------------------------------

    // - end of class
}
