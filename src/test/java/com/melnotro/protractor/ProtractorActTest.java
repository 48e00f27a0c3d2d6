/*
 * Robolectric tests of the protractor screen. They read its displayed values by drawing the
 * ProtractorView onto a shadow canvas and collecting every drawn text. They drive it with
 * synthetic touch events placed from its private centre and button rectangles, read by reflection.
 * One test covers the wake lock, camera preview, dragging the two lines, lock, torch and the angle
 * unit setting. The other switches to sensor mode and feeds in one accelerometer reading.
 */
package com.melnotro.protractor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.melnotro.flash.FlashActTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProtractorActTest {
    private static List<String> texts(ProtractorView v) {
        // The bitmap size does not matter here, because ShadowCanvas records each `drawText` call,
        // which is then read back in drawing order.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        v.draw(c);
        ShadowCanvas sc = shadowOf(c);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < sc.getTextHistoryCount(); i++) t.add(sc.getDrawnTextEvent(i).text);
        return t;
    }

    private static void tap(ProtractorView v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point and time, with no move in between.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags the line lying at dial angle from (counted from the left end of the base) to dial angle to. */
    private static void dragLine(ProtractorView v, double from, double to) {
        int cx = ReflectionHelpers.getField(v, "centerX"), cy = ReflectionHelpers.getField(v, "centerY");
        long t = SystemClock.uptimeMillis();
        double r = 80, a = Math.toRadians(from), b = Math.toRadians(to);
        // The point lies 80 px from the centre, with angle 0 at the left end of the base: x = cx -
        // 80·cos, y = cy + 80·sin. So 0° gives (cx-80, cy) and 90° gives (cx, cy+80).
        float x0 = Math.round(cx - r * Math.cos(a)), y0 = Math.round(cy + r * Math.sin(a));
        float x1 = Math.round(cx - r * Math.cos(b)), y1 = Math.round(cy + r * Math.sin(b));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A single move jumps straight to the end point, with no intermediate positions.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Taps the middle of the Rect held in the view's private field with the given name.
     */
    private static void center(ProtractorView v, String rect) {
        Rect r = ReflectionHelpers.getField(v, rect);
        tap(v, r.centerX(), r.centerY());
    }

    @Test public void angleBetweenDraggedLinesLockTorchAndUnits() {
        // The flash feature is reported before setup, so the screen sees a torch when it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        FlashActTest.backCameraWithTorch();
        org.robolectric.android.controller.ActivityController<ProtractorAct> ctl = Robolectric.buildActivity(ProtractorAct.class).setup();
        ProtractorAct a = ctl.get();
        // Opening the screen takes a wake lock that stays held.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        CameraPreview preview = a.modeView;
        // The fake surface holder never fires its callbacks on its own, so each one is called with
        // `surfaceCreated` to start the camera preview.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(preview.camera).isPreviewing());
        // Starting the preview stores a width greater than 0 under `previewWidthPrefKey`.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getInt(ProtractorAct.previewWidthPrefKey, 0) > 0);

        ProtractorView v = ReflectionHelpers.getField(a, "protractorView");
        assertTrue(texts(v).contains("120\u00B0"));
        dragLine(v, 120, 90);
        // The line at 120° moves to 90° and the line at 0° moves to 45°, leaving 90 - 45 = 45°.
        dragLine(v, 0, 45);
        assertTrue(texts(v).contains("45\u00B0"));

        center(v, "lockButtonRect");
        // While locked, this drag leaves the reading at 45° and "LOCKED" is drawn. The second tap
        // on the lock button unlocks.
        dragLine(v, 90, 150);
        List<String> locked = texts(v);
        assertTrue(locked.contains("45\u00B0"));
        assertTrue(locked.contains("LOCKED"));
        center(v, "lockButtonRect");

        center(v, "flashButtonRect");
        // The torch state is kept in `unusedFlag3`, which is true exactly while the flash mode is
        // TORCH.
        assertTrue(a.unusedFlag3);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.camera.getParameters().getFlashMode());
        center(v, "flashButtonRect");
        assertFalse(a.unusedFlag3);

        // settings from the on-screen menu: radians
        center(v, "menuButtonRect");
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first menu item starts the preference screen. It is built from the intent the
        // activity recorded as started.
        menu.getListView().performItemClick(null, 0, 0);
        ProtractorPreferenceActivity prefs = Robolectric.buildActivity(ProtractorPreferenceActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        @SuppressWarnings("deprecation")
        android.preference.ListPreference unit = (android.preference.ListPreference) prefs.findPreference("AngleUnitPref");
        unit.setValue("rad");
        // Pausing and resuming makes the screen read the unit again. 45° is π/4 ≈ 0.785 rad, which
        // is shown with two decimals as "0.79rad".
        ctl.pause().resume();
        assertTrue(texts(v).contains("0.79rad"));
    }

    @Test public void sensorModeShowsTilt() {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before setup so the screen can find it.
        shadowOf(sm).addSensor(acc);
        ProtractorAct a = Robolectric.buildActivity(ProtractorAct.class).setup().get();
        ProtractorView v = ReflectionHelpers.getField(a, "protractorView");
        // The mode button shows the mode overlay, and `onModeFourClick` then selects mode 4.
        center(v, "modeButtonRect");
        assertTrue(a.overlayVisible);
        a.onModeFourClick(null);
        assertEquals(4, a.mode);
        // atan2(8.496, 4.905) = 60°, since 8.496 / 4.905 ≈ 1.732 = tan 60°. The vector length is
        // about 9.81, one g. With z at 0, the expected verticality is 90°.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {4.905f, 8.496f, 0}).build());
        List<String> t = texts(v);
        // The assert message prints every drawn text, so a failure shows what was actually on
        // screen.
        assertTrue(t.toString(), t.contains("60\u00B0"));
        assertTrue(t.toString(), t.contains("Verticality: 90\u00B0"));
    }
}
