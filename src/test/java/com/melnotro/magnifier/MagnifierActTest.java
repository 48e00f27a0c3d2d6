/*
 * Runs the magnifier screen end to end in a single test: preview, zoom bar, pinch zoom, torch,
 * freeze, the help and setup menus, and the zoom saved on stop. Flash modes and a zoom maximum of
 * 30 are set on a camera opened and released before the activity starts, and the later checks
 * expect the activity's camera to report them. Robolectric creates no surface, so the test calls
 * the surface callbacks itself. The camera is reached through the CameraController singleton.
 */
package com.melnotro.magnifier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import com.kaiboyule.c11120001.R;
import com.melnotro.camera.CameraController;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagnifierActTest {
    @Test public void zoomFocusTorchFreezeAndSettings() {
        Camera c = Camera.open();
        Camera.Parameters p = c.getParameters();
        shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        p.set("zoom-supported", "true");
        p.set("max-zoom", 30);
        c.setParameters(p);
        c.release();

        ActivityController<MagnifierAct> ctl = Robolectric.buildActivity(MagnifierAct.class).setup();
        MagnifierAct a = ctl.get();
        SurfaceView sv = a.findViewById(R.id.magnifier_act_preview_view);
        // Each registered callback is called by hand with format 17 (NV21) and a 480 x 640 surface
        // so the preview can start.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
            cb.surfaceChanged(sv.getHolder(), 17, 480, 640);
        }
        // Advancing the clock 50 ms runs any delayed work that starts the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Camera cam = CameraController.getInstance().camera;
        assertTrue(shadowOf(cam).isPreviewing());

        // zoom bar: the camera zooms and focuses
        SeekBar bar = a.findViewById(R.id.magnifier_act_sbar_zoom_control);
        assertEquals(30, bar.getMax());
        // The listener is called directly with fromUser true, as if the user had dragged the bar
        // to 5.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, cam.getParameters().getZoom());
        assertTrue(shadowOf(cam).hasRequestedAutoFocus());

        // pinch: two fingers spreading apart zoom further in
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        pp[0].id = 0; pp[1].id = 1;
        // The two fingers start 40 px apart and then move 260 px apart; these two move events
        // should raise the zoom above 5.
        MotionEvent.PointerCoords[] near = { coords(100, 300), coords(140, 300) }, far = { coords(40, 300), coords(300, 300) };
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, pp, near, 0, 0, 1, 1, 0, 0, 0, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, pp, far, 0, 0, 1, 1, 0, 0, 0, 0));
        int pinched = cam.getParameters().getZoom();
        assertTrue(pinched > 5);

        a.findViewById(R.id.magnifier_act_btn_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());

        // freeze: the next frame is shown still
        a.findViewById(R.id.magnifier_act_btn_pause).performClick();
        Camera.Size size = cam.getParameters().getPreviewSize();
        // An NV21 frame holds width × height luma bytes plus half as many chroma bytes, hence the
        // factor 3 / 2.
        shadowOf(cam).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.magnifier_act_iv_capture).getVisibility());

        // Menu ids 5 and 0 start the help and setup screens; each started intent is built into its
        // activity.
        a.onOptionsItemSelected(new RoboMenuItem(5));
        Robolectric.buildActivity(MagnifierHelpAct.class, shadowOf(a).getNextStartedActivity()).setup();
        a.onOptionsItemSelected(new RoboMenuItem(0));
        MagnifierSetupAct setup = Robolectric.buildActivity(MagnifierSetupAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertNotNull(setup.findPreference("pref_magnifier_use_exflash"));

        // Pausing and stopping should save the pinch zoom level under
        // pref_magnifier_last_zoom_level.
        ctl.pause().stop();
        assertEquals(pinched, PreferenceManager.getDefaultSharedPreferences(a).getInt("pref_magnifier_last_zoom_level", 0));
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        // Pressure and size are set to 1 so each pointer looks like a normal touch.
        c.x = x; c.y = y; c.pressure = 1; c.size = 1;
        return c;
    }
}
