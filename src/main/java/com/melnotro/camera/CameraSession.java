/*
 * Main-thread handler that starts autofocus on the camera CameraController holds. The controller's
 * focusing flag is the guard: it is set before autoFocus is called and cleared by the focus
 * callback or when autoFocus throws, so only one run is in flight. quit and release drop every
 * pending message and callback.
 */
package com.melnotro.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs camera requests of the controller's camera on the main thread: message 10 starts one
 * autofocus run unless one is already going.
 */
public final class CameraSession extends Handler {
    public static final int DO_AUTO_FOCUS = 10;

    public CameraSession() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != DO_AUTO_FOCUS) {
            return;
        }
        final CameraController controller = CameraController.get();
        // A request is dropped when there is no controller, no open camera, or a run already
        // going, so repeated messages never overlap.
        if (controller == null || controller.camera == null || controller.focusing) {
            return;
        }
        controller.focusing = true;
        try {
            controller.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    controller.focusing = false;
                }
            });
        } catch (RuntimeException e) {
            // Clearing the flag when autoFocus throws keeps later requests from being ignored for
            // good.
            controller.focusing = false;
        }
    }

    public void quit() {
        removeCallbacksAndMessages(null);
    }

    public void release() {
        quit();
    }
}
