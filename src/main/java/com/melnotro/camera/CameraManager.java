package com.melnotro.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera behind the compass's camera view: opens it onto a preview surface and closes it,
 * through the one camera that CameraController holds.
 */
public final class CameraManager {
    private static CameraManager instance;

    /** True while an autofocus run is in progress or just finished. */
    public boolean focusLocked;

    private CameraManager() {
    }

    public static void init(Context context) {
        CameraController.init(context);
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        CameraController.get().open(holder);
    }

    public void closeDriver() {
        CameraController.get().close();
        focusLocked = false;
    }
}
