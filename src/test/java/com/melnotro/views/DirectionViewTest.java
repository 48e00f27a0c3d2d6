/*
 * Checks the compass readout that DirectionView draws for a heading: each label call builds a
 * view, sets the bearing, draws it on a 200 by 100 bitmap and returns the first text drawn.
 */
package com.melnotro.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirectionViewTest {
    private static String label(float heading) {
        DirectionView v = new DirectionView(RuntimeEnvironment.getApplication(), null);
        v.setBearing(heading);
        Canvas c = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c).getDrawnTextEvent(0).text;
    }

    /** The compass readout: heading to one of 16 points, sector upper bounds inclusive, negatives wrapped once. */
    @Test public void headingMapsToPointAndDegrees() {
        // 22.5° sectors put N's upper bound at 11.25, so 11.25 is N and 11.3 is NNE; the degree
        // figure is rounded, so 11.3 shows 11.
        assertEquals("N 11\u02DA ", label(11.25f));
        assertEquals("NNE 11\u02DA ", label(11.3f));
        // -45 + 360 = 315, which lies in the NW sector.
        assertEquals("NW 315\u02DA ", label(-45f));
        // NNW's sector ends at 348.75, so 348.9 is N again, shown rounded to 349.
        assertEquals("N 349\u02DA ", label(348.9f));
    }
}
