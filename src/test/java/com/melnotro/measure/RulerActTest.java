/*
 * Checks the on-screen ruler: how a touch converts to centimetres and inches, and how the
 * calibration panel scales the ruler and stores it. drawnTexts draws a view into a small canvas
 * and collects every string it drew, which is how the readouts are inspected. RulerAct keeps its
 * scale, unit and touch state in static fields, so the tests read them directly and a second
 * activity picks up what the first one saved.
 */
package com.melnotro.measure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.kaiboyule.c11120001.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class RulerActTest {
    private static List<String> drawnTexts(View v) {
        // The bitmap is only 10 × 10, but ShadowCanvas records every text drawn, including text
        // outside it.
        Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        v.draw(c);
        ShadowCanvas sc = shadowOf(c);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < sc.getTextHistoryCount(); i++) texts.add(sc.getDrawnTextEvent(i).text);
        return texts;
    }

    /** Touch marks a length: the readout shows it in cm, then in inches after the unit button. */
    @Test public void touchShowsLengthInCmAndInches() {
        RulerAct act = Robolectric.buildActivity(RulerAct.class).setup().get();
        // The ruler view is the first child of the layout that holds distance_control.
        View ruler = ((ViewGroup) act.findViewById(R.id.distance_control).getParent()).getChildAt(0);
        assertTrue(ruler instanceof ScRuler);
        double pxPerMm = RulerAct.pixelsPerMm;
        // The formula reduces to xdpi / 25.4 pixels per mm; at 160 dpi, for example, that is about
        // 6.299.
        assertEquals(RulerAct.widthPixels / (RulerAct.widthPixels / act.getResources().getDisplayMetrics().xdpi * 25.4), pxPerMm, 1e-6);

        MeasureRenderer.initPaints();   // done by the surface callback on a device
        // At 6.299 px/mm, 35 mm is 220.47 px, floored to 220, plus 1 gives 221 px, which reads as
        // 221 / 6.299 / 10 ≈ 3.51 cm.
        float x = (float) Math.floor(35 * pxPerMm) + 1;   // 35 mm and a bit
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        String cm = String.format("%.2f", x / pxPerMm / 10);
        assertTrue(cm.startsWith("3.5"));
        assertTrue(drawnTexts(ruler).contains(cm));

        act.findViewById(R.id.ruler_cn).performClick();
        // Unit mode 1 means inches; the button then shows "cm" as the unit to switch back to, and
        // 221 px reads as about 1.38 in.
        assertEquals(1, RulerAct.unitMode);
        assertEquals("cm", ((TextView) act.findViewById(R.id.ruler_cn)).getText().toString());
        assertTrue(drawnTexts(ruler).contains(String.format("%.2f", x / pxPerMm / 25.4)));
    }

    /** Calibration: + steps the scale, Save keeps it for the next start (shown formatted), Cancel restores it. */
    @Test public void calibrationIsSavedAndCancelRestoresIt() {
        ActivityController<RulerAct> c = Robolectric.buildActivity(RulerAct.class).setup();
        RulerAct act = c.get();
        double base = RulerAct.pixelsPerMmBase;
        // Opening the calibration panel also turns off touch measuring.
        act.findViewById(R.id.ruler_more).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.distance_control).getVisibility());
        assertFalse(ScRuler.touchEnabled);
        // The plus button is the third child beside tv_size; each press adds 0.01, so twenty
        // presses take 1.00 to 1.20.
        View plus = ((ViewGroup) act.findViewById(R.id.tv_size).getParent()).getChildAt(2);
        for (int i = 0; i < 20; i++) plus.performClick();
        TextView size = act.findViewById(R.id.tv_size);
        assertEquals("1.20", size.getText().toString());
        act.findViewById(R.id.ok_save).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.distance_control).getVisibility());
        // Saving scales the base pixel density by the factor and stores the factor as a string
        // under prefer_size.
        assertEquals(base * 1.2, RulerAct.pixelsPerMm, 1e-6);
        assertEquals(1.2, Double.parseDouble(act.getSharedPreferences("RULER_PREF", Context.MODE_PRIVATE).getString("prefer_size", "")), 1e-9);
        c.pause().stop().destroy();

        act = Robolectric.buildActivity(RulerAct.class).setup().get();
        size = act.findViewById(R.id.tv_size);
        assertEquals("1.20", size.getText().toString());
        act.findViewById(R.id.ruler_more).performClick();
        // Reset shows 1.00 without applying it, and Cancel restores both the shown 1.20 and the
        // scale.
        act.findViewById(R.id.rule_reset).performClick();
        assertEquals("1.00", size.getText().toString());
        act.findViewById(R.id.cancel).performClick();
        assertEquals("1.20", size.getText().toString());
        assertEquals(base * 1.2, RulerAct.pixelsPerMm, 1e-6);

        shadowOf(act).clickMenuItem(R.id.ruler_help);
        MeasureHelpAct help = Robolectric.buildActivity(MeasureHelpAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
        assertNotNull(((TextView) help.findViewById(R.id.measure_help_tv_cont_ruler)).getText());
    }
}
