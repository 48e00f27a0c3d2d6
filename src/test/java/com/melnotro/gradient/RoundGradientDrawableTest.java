package com.melnotro.gradient;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundGradientDrawableTest {
    /** A bead: white rim of the corner radius, gradient inside from the first colour to the solid last one. */
    @Test public void whiteRimAroundGradientWithSolidLowerHalf() {
        RoundGradientDrawable d = new RoundGradientDrawable(RoundGradientDrawable.redPalette, 5f);
        d.setBounds(0, 0, 100, 40);
        Bitmap bmp = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bmp));
        assertEquals(0xffffffff, bmp.getPixel(50, 2));    // rim
        assertEquals(0xffffffff, bmp.getPixel(2, 20));
        assertEquals(0xffa40000, bmp.getPixel(50, 30));   // lower half: last colour
        int top = bmp.getPixel(50, 6);                    // upper half: from 0xe6 at y 0 to 0xa4 at y 20
        assertEquals(0xe6 - (0xe6 - 0xa4) * 6 / 20, (top >> 16) & 0xff, 4);
    }

    /** Drawn before layout, with empty bounds: nothing is drawn, and the draw doesn't throw. */
    @Test public void emptyBoundsDrawNothing() {
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        new RoundGradientDrawable(RoundGradientDrawable.redPalette, 5f).draw(new Canvas(bmp));
        assertEquals(0, bmp.getPixel(5, 5));
    }
}
