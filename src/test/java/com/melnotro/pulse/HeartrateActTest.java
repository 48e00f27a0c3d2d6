package com.melnotro.pulse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HeartrateActTest {
    /** An NV21 frame of a fingertip over the lit lens: luma y, red chroma v (more v, more red). */
    private static byte[] frame(Camera.Size s, int y, int v) {
        byte[] f = new byte[s.width * s.height * 3 / 2];
        int size = s.width * s.height;
        for (int i = 0; i < size; i++) f[i] = (byte) y;
        for (int i = size; i < f.length; i += 2) { f[i] = (byte) v; f[i + 1] = (byte) 128; }
        return f;
    }

    @Test public void pulseInPreviewFramesGivesBpmResultAndHistory() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        HeartrateAct a = Robolectric.buildActivity(HeartrateAct.class).setup().get();
        Camera cam = startPreview(a);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, cam.getParameters().getFlashMode());
        Camera.Size size = cam.getParameters().getPreviewSize();

        // no finger on the lens: too little red
        shadowOf(cam).invokePreviewCallback(frame(size, 60, 128));
        assertEquals(a.getString(R.string.heart_place_finger), ((TextView) a.findViewById(R.id.counterH)).getText().toString());

        // 96 frames at 15 per second (6.4 s) with a pulse every 12 frames: 8 beats, 75 BPM
        // (the screen times the frames by the clock: the last one comes 6.37 s after the start)
        for (int i = 0; i < 96; i++) {
            if (i == 95) ReflectionHelpers.setStaticField(HeartrateAct.class, "lastSampleTime", System.currentTimeMillis() - 6370);
            shadowOf(cam).invokePreviewCallback(frame(size, 100, 200 + (int) Math.round(6 * Math.cos(2 * Math.PI * i / 12))));
        }
        assertEquals("75", ((TextView) a.findViewById(R.id.textViewRate)).getText().toString());
        assertEquals(a.getString(R.string.plz_wait), ((TextView) a.findViewById(R.id.counterH)).getText().toString());
        // the signal is charted
        android.view.ViewGroup graph = a.findViewById(R.id.graph1);
        assertTrue(graph.getChildAt(0) instanceof org.achartengine.GraphicalView);

        // the ring fills in 20 s, then the result is shown and stored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(result).getTitle().toString().contains("75 BPM"));
        assertTrue(shadowOf(result).getMessage().toString().contains(a.getString(R.string.bpm_avg_avg)));
        assertEquals("75", new HeartRateDbHelper(a).getHeartRates().get(0).bpm);

        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PulseHistoryActivity h = Robolectric.buildActivity(PulseHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ListView list = h.findViewById(R.id.pulse_history_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("75 BPM \u00B7 Normal"));
    }

    @Config(instrumentedPackages = "com.melnotro.pulse") // the screen times its frames by the simulated clock
    @Test public void leavingMidMeasurementStoresNoResult() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        org.robolectric.android.controller.ActivityController<HeartrateAct> c = Robolectric.buildActivity(HeartrateAct.class).setup();
        Camera cam = startPreview(c.get());
        Camera.Size size = cam.getParameters().getPreviewSize();
        CircularSeekBar ring = c.get().findViewById(R.id.circularSeekBar1);
        // 80 beats a minute until the ring is a quarter full, then the user leaves the screen
        for (long t = 0; ring.getProgress() < 25 && t < 60000; t += 1000 / 15) {
            shadowOf(cam).invokePreviewCallback(frame(size, 100, 200 + (int) Math.round(6 * Math.cos(2 * Math.PI * 80 * t / 60000))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 15));
        }
        assertEquals(25, ring.getProgress());
        c.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(new HeartRateDbHelper(c.get()).getHeartRates().isEmpty());
    }

    /** Starts the preview as the surface does and returns the camera it opened. */
    private static Camera startPreview(HeartrateAct a) {
        SurfaceView pv = a.findViewById(R.id.preview);
        for (SurfaceHolder.Callback cb : shadowOf(pv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(pv.getHolder());
            cb.surfaceChanged(pv.getHolder(), 17, 640, 480);
        }
        return ReflectionHelpers.getStaticField(HeartrateAct.class, "camera");
    }

    @Config(instrumentedPackages = "com.melnotro.pulse") // the screen times its frames by the simulated clock
    @Test public void ringTakesTwentySecondsAndTheResultLeavesTheWarmUpOut() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        HeartrateAct a = Robolectric.buildActivity(HeartrateAct.class).setup().get();
        Camera cam = startPreview(a);
        Camera.Size size = cam.getParameters().getPreviewSize();
        // frames about 1/15 s apart whose red level rises and falls 80 times a minute, until the result
        long start = SystemClock.uptimeMillis(), t = 0;
        while (ReflectionHelpers.getStaticField(HeartrateAct.class, "camera") != null && t < 60000) {
            shadowOf(cam).invokePreviewCallback(frame(size, 100, 200 + (int) Math.round(6 * Math.cos(2 * Math.PI * 80 * t / 60000))));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / 15));
            t = SystemClock.uptimeMillis() - start;
        }
        assertTrue("measured for " + t + " ms", t >= 20000);
        String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        assertEquals(title, 80, Integer.parseInt(title.replaceAll("\\D", "")), 2);
    }

    @Test public void muteIsRememberedAndHistoryOpensFromMenu() {
        HeartrateAct a = Robolectric.buildActivity(HeartrateAct.class).setup().get();
        a.findViewById(R.id.muteCardio).performClick();
        assertFalse(a.getSharedPreferences("preferences", 0).getBoolean("On", true));
        shadowOf(a).clickMenuItem(R.id.menu_pro);
        PulseHistoryActivity h = Robolectric.buildActivity(PulseHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(0, ((ListView) h.findViewById(R.id.pulse_history_list)).getAdapter().getCount());
        assertTrue(h.findViewById(R.id.pulse_history_empty).isShown());
    }

    /** The red mean of an NV21 frame: each luma row with the chroma row below it (w x h frame). */
    @Test public void sumRedPairsRowsWithTheirChroma() {
        // 4 x 2 frame: one chroma row for both luma rows; left pair red, right pair neutral
        byte[] f = { 116, 116, 116, 116, 116, 116, 116, 116, (byte) 200, (byte) 128, (byte) 128, (byte) 128 };
        int left = (1192 * 100 + 1634 * 72) >> 10, neutral = (1192 * 100) >> 10;
        assertEquals(4 * left + 4 * neutral, YuvConverter.sumRed(f, 4, 2));
    }
}
