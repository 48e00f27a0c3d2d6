package com.melnotro;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Display;

/**
 * This method works like a general-purpose method that will help with
 * finding the best orientation for the Activity.
 */
public final class CameraDisplayKt {
    public static final int applyDisplayOrientation(Activity applyDisplayOrientation, int cameraId, Camera camera, int lightOrientation) {
        int resuledOrientation;
        // See android.hardware.Camera.setDisplayOrientation for
        //   documentation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Display display = applyDisplayOrientation.getWindowManager().getDefaultDisplay();
        int rotation;

        switch(display.getRotation()) {
            case 1: // Surface.ROTATION_90
                rotation = 90;
                break;
            case 2: // Surface.ROTATION_180
                rotation = 180;
                break;
            case 3: // Surface.ROTATION_270
                rotation = 270;
                break;
            default: // Surface.ROTATION_0
                rotation = 0;
                break;
        }
        // Facing 1 is the front camera. Front 270 at display 90 gives (270+90)%360 = 0, mirrored
        // 0. Back 90 at display 270 gives (90-270+360)%360 = 180.
        if (info.facing == 1) {
            resuledOrientation = (info.orientation + rotation) % 360;
            resuledOrientation = (360 - resuledOrientation) % 360;  // compensate the mirror
        } else {  // back-facing
            resuledOrientation = (info.orientation - rotation + 360) % 360;
        }
        // This is added after wrapping, so the sum is wrapped again to stay in 0 to 359. An angle the camera
        // rejects is swallowed below and still returned.
        resuledOrientation += lightOrientation;
        resuledOrientation = ((resuledOrientation % 360) + 360) % 360;
        try {
            camera.setDisplayOrientation(resuledOrientation);

        } catch (Exception ex) {
        }
        return resuledOrientation;
    }
}
