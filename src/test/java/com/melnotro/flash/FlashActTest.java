/*
 * Robolectric test of the flashlight screen: torch on and off, colour, brightness and flicker
 * gestures, settings, and release of the camera. backCameraWithTorch() prepares the shadow back
 * camera so the activity can choose the torch mode, and surfaceReady() fires the preview surface
 * callbacks the activity waits for before using the camera. The single test walks the gestures in
 * sequence because each step depends on the state the one before it left, such as flicker mode
 * being on before the swipe that changes its interval.
 */
package com.melnotro.flash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.kaiboyule.c11120001.R;
import com.melnotro.camera.CameraController;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashActTest {
    /** The device's back camera: a torch among its flash modes. */
    public static void backCameraWithTorch() {
        // The parameters are written back before release, so the activity's own open finds
        // FLASH_MODE_TORCH among the supported modes.
        Camera c = Camera.open();
        Camera.Parameters p = c.getParameters();
        shadowOf(p).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        c.setParameters(p);
        c.release();
    }

    /** The system creating the preview surface. */
    public static void surfaceReady(SurfaceView v) {
        SurfaceHolder h = v.getHolder();
        // Calls every callback registered on the fake holder, created then changed with a 640 by
        // 480 size, as the system would when the preview surface appears.
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(h);
            cb.surfaceChanged(h, 17, 640, 480);
        }
    }

    private static void touch(FlashAct a, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int screenColor(FlashAct a) {
        // Draws the flash view into a small canvas and reads the paint of the last rectangle
        // drawn, which is the screen's fill colour.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        a.findViewById(R.id.flashview).draw(c);
        return shadowOf(c).getDrawnRect(shadowOf(c).getRectPaintHistoryCount() - 1).paint.getColor();
    }

    @Test public void torchColoursBrightnessAndFlicker() throws InterruptedException {
        backCameraWithTorch();
        ActivityController<FlashAct> ctl = Robolectric.buildActivity(FlashAct.class).setup();
        FlashAct a = ctl.get();
        surfaceReady(a.findViewById(R.id.flash_act_preview_view));
        // Lets the camera start-up work posted after the surface callbacks run, after which the
        // torch is on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Camera cam = CameraController.get().camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());

        // The flash button switches the torch off and says so in a toast.
        a.findViewById(R.id.flash_act_btn_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, cam.getParameters().getFlashMode());
        assertEquals("Flash off", ShadowToast.getTextOfLatestToast());

        // swipe right from the first colour: back round to the last one (amber)
        assertEquals(Color.rgb(72, 85, 99), screenColor(a));
        // A 100 px swipe to the right steps back one colour; from the first colour it wraps round
        // to the last.
        touch(a, MotionEvent.ACTION_DOWN, 50, 100);
        touch(a, MotionEvent.ACTION_MOVE, 150, 100);
        touch(a, MotionEvent.ACTION_UP, 150, 100);
        assertEquals(Color.rgb(243, 151, 0), screenColor(a));

        // swipe down: darker window
        touch(a, MotionEvent.ACTION_DOWN, 250, 50);
        // A 400 px downward swipe lowers the window brightness to 0.9 and shows it as a
        // percentage.
        touch(a, MotionEvent.ACTION_MOVE, 250, 450);
        touch(a, MotionEvent.ACTION_UP, 250, 450);
        assertEquals(0.9f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("Brightness 90%", ShadowToast.getTextOfLatestToast());

        // double tap: flicker mode
        touch(a, MotionEvent.ACTION_DOWN, 20, 300);
        touch(a, MotionEvent.ACTION_UP, 20, 300);
        touch(a, MotionEvent.ACTION_DOWN, 22, 302);
        touch(a, MotionEvent.ACTION_UP, 22, 302);
        assertEquals("Flicker mode on", ShadowToast.getTextOfLatestToast());
        // in flicker mode a right swipe slows the flicker down; the interval is kept
        touch(a, MotionEvent.ACTION_DOWN, 60, 200);
        // A 150 px right swipe in flicker mode lengthens the interval, toasted in seconds as 0.31.
        touch(a, MotionEvent.ACTION_MOVE, 210, 200);
        touch(a, MotionEvent.ACTION_UP, 210, 200);
        assertEquals("0.31 sec.", ShadowToast.getTextOfLatestToast());

        shadowOf(a).clickMenuItem(R.id.flash_setup);
        FlashSetupAct setup = Robolectric.buildActivity(FlashSetupAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertNotNull(setup.findPreference("pref_flash_use_exflash"));
        // Pausing and stopping saves the interval in milliseconds, so 0.31 s is stored as 310.
        ctl.pause().stop();
        assertEquals(310, android.preference.PreferenceManager.getDefaultSharedPreferences(a).getInt("pref_flash_flicker_interval", 0));
        // Destroying the screen releases the camera and leaves the controller's camera null.
        ctl.destroy();
        assertNull(CameraController.get().camera);
        // the flicker thread stops after its current sleep: waited for, so it posts into no later test
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            if (java.util.Arrays.toString(t.getValue()).contains("FlickerThread")) t.getKey().join(1000);
    }
}
