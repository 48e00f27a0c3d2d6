package com.melnotro.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one back camera shared by the camera screens: opens it onto a preview surface and closes it.
 */
public final class CameraController {
    private static CameraController instance;

    public Camera camera;
    /** True while an autofocus run is in progress. */
    public boolean focusing;

    private CameraController() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraController();
        }
    }

    public static CameraController get() {
        return instance;
    }

    public static CameraController getInstance() {
        return instance;
    }

    /** Opens the back camera if it is not open yet and starts its preview on the holder. */
    public void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void startPreview(SurfaceHolder holder) throws IOException {
        open(holder);
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        focusing = false;
    }

    public void release() {
        close();
    }
}
