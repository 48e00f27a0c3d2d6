package com.melnotro.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera behind the compass's camera view: opens it onto a preview surface and closes it.
 */
public final class CameraManager {
    private static CameraManager instance;

    Camera camera;
    /** True while an autofocus run is in progress or just finished. */
    public boolean focusLocked;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        focusLocked = false;
    }
}
