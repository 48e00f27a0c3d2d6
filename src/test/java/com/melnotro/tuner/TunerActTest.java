/*
 * Robolectric tests cover the tuner. microphonePlays feeds ShadowAudioRecord a sine tone, paced
 * like live 44.1 kHz audio. The start button runs the activity's detectorThread, and the result is
 * read from private TunerView fields through field. PitchDetector.detect is also called directly,
 * on a low tone with strong overtones and on silence. A further test checks the keep-screen-on
 * flag and that a reference pitch chosen in TunerSetupAct is applied after a pause and resume.
 */
package com.melnotro.tuner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.WindowManager;
import android.widget.Button;
import com.example.AndroidTuner.PitchDetector;
import com.kaiboyule.c11120001.R;
import com.melnotro.views.TunerView;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class TunerActTest {

    /** A tone at the microphone, paced like a real one at 44.1 kHz. */
    static void microphonePlays(double hz) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter carries over from one read to the next, so the phase stays
            // continuous across buffers.
            long t;

            @Override
            public int readInShortArray(short[] a, int off, int n, boolean blocking) {
                for (int i = 0; i < n; i++, t++) {
                    // The amplitude of 8000 stays well inside the short range of ±32767.
                    a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * t / 44100));
                }
                try {
                    // Sleeps for as long as n samples last at 44.1 kHz; for example, 4096 samples
                    // take about 92 ms.
                    Thread.sleep(n * 1000L / 44100);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again, so the reading thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, not at inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @After
    public void tearDown() {
        // Clearing the source keeps the tone from reaching later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aToneAtTheMicrophoneShowsItsNoteAndCents() throws Exception {
        microphonePlays(445);
        TunerAct act = Robolectric.buildActivity(TunerAct.class).setup().get();
        Button start = act.findViewById(R.id.tuner_act_btn_start);
        start.performClick();
        assertEquals("Stop", start.getText().toString());
        TunerView view = act.findViewById(R.id.tuner_act_view);
        // Polls for up to 100 × 50 ms = 5 s until the view shows a frequency.
        for (int i = 0; i < 100 && (double) field(view, "frequency") == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        start.performClick();
        // Stopping must end the detector thread within 2 s.
        act.detectorThread.join(2000);
        assertFalse(act.detectorThread.isAlive());
        assertEquals("Start", start.getText().toString());
        assertEquals(445, (double) field(view, "frequency"), 1);
        assertEquals("A4", field(view, "noteName"));
        assertEquals(19.6, (double) field(view, "cents"), 2); // 1200 * log2(445 / 440)
    }

    @Test
    public void detectorFindsTheFundamentalOfALowRichToneAndNothingInSilence() {
        short[] s = new short[4096];
        for (int i = 0; i < s.length; i++) { // low E string: fundamental plus strong overtones
            double p = 2 * Math.PI * 82.41 * i / 44100;
            // The second harmonic, at 5000, is stronger than the fundamental, at 3000, so
            // reporting the strongest peak would give about 164.8 Hz and fail the check for 82.41
            // Hz.
            s[i] = (short) (3000 * Math.sin(p) + 5000 * Math.sin(2 * p) + 3000 * Math.sin(3 * p));
        }
        PitchDetector.FrequencyResult r = PitchDetector.detect(s, 44100);
        assertEquals(82.41, r.frequency, 0.5);
        assertTrue(r.likelihood > 0.5);
        // An all-zero buffer must give frequency 0.
        assertEquals(0, PitchDetector.detect(new short[4096], 44100).frequency, 0);
    }

    @Test
    public void settingsSetTheReferencePitch() throws Exception {
        ActivityController<TunerAct> c = Robolectric.buildActivity(TunerAct.class).setup();
        // The tuner screen sets the keep-screen-on flag on its window.
        assertNotEquals(0, c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.tuner_setup));
        Intent setup = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TunerSetupAct.class.getName(), setup.getComponent().getClassName());
        TunerSetupAct settings = Robolectric.buildActivity(TunerSetupAct.class, setup).setup().get();
        ((ListPreference) settings.findPreference("pref_tuner_pitch")).setValue("432");
        // A pause and resume make the activity read the stored reference pitch again.
        c.pause().resume();
        assertEquals(432.0, (double) field(c.get().tunerView, "referencePitch"), 0);
    }
}
