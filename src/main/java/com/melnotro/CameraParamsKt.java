/*
 * Writes "orientation" and "rotation" parameters to a camera for a given display rotation and
 * returns a rotation value for the caller.
 */
package com.melnotro;

import android.hardware.Camera;

public final class CameraParamsKt {
    public static final int applyCameraRotation(Camera applyCameraRotation, int rotation) {
        Camera.Parameters parameters;

        // Stays 90 for an input of 0 or an unrecognised angle; inputs of 90, 180 and 270 change it
        // to 180.
        int resultRotation = 90;
        try {
            parameters= applyCameraRotation.getParameters();

            int iLevel = rotation;
            // Maps 0 to 1, 90 to 2, 180 to 3 and 270 to 4, and any other value to 0, which matches
            // no case and writes the parameters back unchanged. For example, 180 gives case 3:
            // portrait, rotation 90, result 180.
            int iType = iLevel != 0 ? iLevel != 90 ? iLevel != 180 ? iLevel != 270 ? 0 : 4 : 3 : 2 : 1;
            switch (iType) {
                case 1:
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 0);
                    break;
                case 2:
                    parameters.set("orientation", "landscape");
                    parameters.set("rotation", 0);
                    resultRotation = 180;
                    break;
                case 3:
                    parameters.set("orientation", "portrait");
                    parameters.set("rotation", 90);
                    resultRotation = 180;
                    break;
                case 4:
                    parameters.set("orientation", "landscape");
                    parameters.set("rotation", 90);
                    resultRotation = 180;
                    break;
            }
            applyCameraRotation.setParameters(parameters);
        } catch (Exception ex) {}
        return resultRotation;

    }
}
