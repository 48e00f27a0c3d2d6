package com.melnotro;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Display orientation for API 8, which has no Camera.getCameraInfo: the rotation is set through
 * the camera parameters.
 */
public final class CameraDisplayLegacyKt {
    public static final int applyDisplayOrientationLegacy(Activity activity, Camera camera, int degrees) {
        return CameraParamsKt.applyCameraRotation(camera, degrees);
    }
}
