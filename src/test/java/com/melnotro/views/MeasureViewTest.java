/*
 * Lays out a centimetre ruler at 320 by 470 pixels, draws it once and checks that drawing ends and
 * writes text.
 */
package com.melnotro.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureViewTest {
    /** The ruler's and the angle gauge's tick spacing come from the screen's density. */
    @Test(timeout = 20000) public void aCentimetreRulerDrawEnds() {
        MeasureView v = new MeasureView(RuntimeEnvironment.getApplication());
        // Unit, theme and a scale factor of 1 are set before measuring, so layout and drawing both
        // use them.
        v.setUnit("cm");
        v.setTheme("dark");
        v.setRulerScaleFactor(1);
        v.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 470);
        Canvas c = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        v.draw(c);
        // The 20 s timeout fails the test if drawing never returns; the assertion only needs some
        // text to have been drawn.
        assertTrue(shadowOf(c).getTextHistoryCount() > 0);
    }
}
