/*
 * Robolectric tests of helpers in Static: number formatting across the plain and E-notation
 * ranges, two-digit padding, colour complement, and bitmap rotation.
 */
package com.melnotro.helper;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticTest {

    @Test
    public void numbersSwitchToScientificOutsideThePlainRange() {
        Locale before = Locale.getDefault();
        // The output uses the default locale's grouping and decimal marks, so the locale is pinned
        // to US and restored in finally, leaving other tests unaffected.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("1,234.5678", Static.formatChangeToDecimal(1234.5678));
            assertEquals("0", Static.formatChangeToDecimal(0));
            assertEquals("-0.25", Static.formatChangeToDecimal(-0.25));
            // Large magnitudes such as 1e13 and -1.5e12, and tiny ones such as 1e-13, come out in
            // E notation without trailing zeros.
            assertEquals("1E13", Static.formatChangeToDecimal(1e13));
            assertEquals("-1.5E12", Static.formatChangeToDecimal(-1.5e12));
            assertEquals("1E-13", Static.formatChangeToDecimal(1e-13));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void smallHelpers() {
        assertEquals("07", Static.pad(7));
        assertEquals("123", Static.pad(123));
        // Each channel becomes 255 minus its input: 0x33 gives 0xcc, 0x66 gives 0x99, 0x99 gives
        // 0x66. The 0x80 alpha gives way to an opaque result.
        assertEquals(Color.rgb(0xcc, 0x99, 0x66), Static.complementaryColor(0x80336699));
        // Rotating a 4 by 2 bitmap by 90 degrees swaps its sides to 2 by 4.
        Bitmap turned = Static.rotate(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888), 90);
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
    }
}
