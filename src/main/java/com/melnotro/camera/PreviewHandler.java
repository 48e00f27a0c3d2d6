/*
 * Main-thread handler that starts autofocus on the controller's camera for CameraManager's
 * preview, guarded by the manager's focusLocked flag. The focus callback leaves the flag set, so
 * after one run further requests are ignored until the flag is cleared, as
 * CameraManager.closeDriver or the failure path here does.
 */
package com.melnotro.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of the camera manager's preview: message 10 starts one autofocus run unless
 * focus is locked; the screen unlocks it later.
 */
public final class PreviewHandler extends Handler {
    public static final int DO_AUTO_FOCUS = 10;

    public PreviewHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        final CameraManager manager = CameraManager.get();
        // CameraController.get() is non-null whenever the manager is, because CameraManager.init
        // calls CameraController.init first.
        if (msg.what != DO_AUTO_FOCUS || manager == null || CameraController.get().camera == null || manager.focusLocked) {
            return;
        }
        manager.focusLocked = true;
        try {
            CameraController.get().camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        } catch (RuntimeException e) {
            manager.focusLocked = false;
        }
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
