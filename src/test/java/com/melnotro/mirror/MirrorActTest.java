/*
 * Checks the mirror screen, which uses the front camera: wake lock, preview, zoom, light toggle,
 * freeze and play, menus, and release on stop. The first test registers camera 0 as front-facing
 * and gives it exposure and zoom parameters before the activity opens it. The second registers no
 * camera and checks that the screen still copes. Robolectric makes no surface, so both tests call
 * the preview's surface callbacks themselves.
 */
package com.melnotro.mirror;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.SeekBar;
import com.kaiboyule.c11120001.R;
import com.melnotro.CameraPreview;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MirrorActTest {
    @Test public void frontCameraLightFreezeAndZoom() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is front-facing, with exposure compensation from -2 to 2 set at 0 and zoom up
        // to 30; it is released before the activity opens it.
        ShadowCamera.addCameraInfo(0, front);
        Camera c = Camera.open(0);
        Camera.Parameters p = c.getParameters();
        p.set("min-exposure-compensation", -2);
        p.set("max-exposure-compensation", 2);
        p.set("exposure-compensation", 0);
        p.set("zoom-supported", "true");
        p.set("max-zoom", 30);
        c.setParameters(p);
        c.release();

        ActivityController<MirrorAct> ctl = Robolectric.buildActivity(MirrorAct.class).setup();
        MirrorAct a = ctl.get();
        Camera cam = a.camera;
        assertNotNull(cam);
        // The activity holds a wake lock while it runs.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // the system creates the preview surface: the preview runs
        CameraPreview preview = (CameraPreview) ((ViewGroup) a.findViewById(R.id.mirror_cameraLayout)).getChildAt(0);
        SurfaceView sv = (SurfaceView) preview.getChildAt(0);
        // Each callback gets format 17 (NV21) and a 480 × 640 surface.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
            cb.surfaceChanged(sv.getHolder(), 17, 480, 640);
        }
        assertTrue(shadowOf(cam).isPreviewing());

        // zoom bar: moving it sets the camera's zoom and the bar's maximum to the maximum zoom
        SeekBar bar = a.findViewById(R.id.seekBarMirror);
        // Moving the bar to 3 sets the zoom to 3 and leaves exposure compensation at 0.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals(3, cam.getParameters().getZoom());
        assertEquals(30, bar.getMax());
        assertEquals(0, cam.getParameters().getExposureCompensation());

        // Light toggles lightOn and asks the user in a toast to come closer; a second press turns
        // it off.
        a.findViewById(R.id.buttonLight).performClick();
        assertTrue(a.lightOn);
        assertEquals(a.getString(R.string.come_close), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.buttonLight).performClick();
        assertFalse(a.lightOn);

        // freeze: the next preview frame becomes the picture; play goes live again
        a.findViewById(R.id.buttonPausePlay).performClick();
        Camera.Size size = cam.getParameters().getPreviewSize();
        // A full NV21 frame of constant bytes is delivered as the next preview frame.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 100);
        shadowOf(cam).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.playing);
        // Frozen, the overlay shows the frame as a BitmapDrawable; play removes it and sets
        // playing again.
        assertTrue(a.findViewById(R.id.mirror_overlayLayout).getBackground() instanceof BitmapDrawable);
        a.findViewById(R.id.buttonPausePlay).performClick();
        assertTrue(a.playing);
        assertFalse(a.findViewById(R.id.mirror_overlayLayout).getBackground() instanceof BitmapDrawable);

        // settings and help from the menu
        shadowOf(a).clickMenuItem(R.id.mirror_setup);
        MirrorSetupAct setup = Robolectric.buildActivity(MirrorSetupAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertNotNull(setup.findPreference(a.getString(R.string.pref_mirror_rotation)));
        shadowOf(a).clickMenuItem(R.id.mirror_help);
        assertEquals(MirrorHelpAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(MirrorHelpAct.class).setup();

        // Pausing and stopping releases both the wake lock and the camera.
        ctl.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(cam).isReleased());
    }

    /** Without a front camera the screen still opens and survives its preview surface. */
    @Test public void noFrontCamera() {
        // With no camera info registered no front camera is found, so camera stays null, and the
        // surface callbacks and the light button must still work.
        MirrorAct a = Robolectric.buildActivity(MirrorAct.class).setup().get();
        assertNull(a.camera);
        CameraPreview preview = (CameraPreview) ((ViewGroup) a.findViewById(R.id.mirror_cameraLayout)).getChildAt(0);
        SurfaceView sv = (SurfaceView) preview.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
            cb.surfaceChanged(sv.getHolder(), 17, 480, 640);
        }
        a.findViewById(R.id.buttonLight).performClick();
        assertTrue(a.lightOn);
    }
}
