/*
 * Upper-cases text itself before passing it to TextView, but only on platforms older than Ice
 * Cream Sandwich and only when the textAllCaps attribute is not false; otherwise text passes
 * through unchanged. The constructor reads the attribute into allCaps and then sets the current
 * text again. Text from later setText calls that reach the two-argument override is capitalized
 * the same way.
 */
package com.melnotro.timezones.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that upper-cases its text by hand on platforms without
 * textAllCaps support.
 */
public class CapitalizingTextView extends TextView {
    private static final boolean needsManualCaps = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private static final boolean supportsLocaleUpper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    private static final int[] allCapsAttr = new int[] {
        android.R.attr.textAllCaps,
    };
    private boolean allCaps;

    public CapitalizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapitalizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, allCapsAttr, defStyle, 0);
        // Defaults to true, so a view with no textAllCaps attribute is still capitalized on old
        // platforms.
        allCaps = a.getBoolean(0, true);
        a.recycle();

        // While the superclass constructor ran, allCaps was still false, so text from XML went in
        // unchanged; setting it again sends it through the override now that allCaps is known.
        if (needsManualCaps && allCaps && getText() != null) {
            CharSequence text = getText();
            setText(text);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (needsManualCaps && allCaps && text != null) {
            if (supportsLocaleUpper) {
                try {
                    super.setText(text.toString().toUpperCase(Locale.ROOT), type);
                } catch (NoSuchFieldError e) {
                    // fall back to the default locale when Locale.ROOT is unavailable
                    super.setText(text.toString().toUpperCase(), type);
                }
            } else {
                // Before Gingerbread, only the default-locale upper-casing is used.
                super.setText(text.toString().toUpperCase(), type);
            }
        } else {
            // Null text, and any text when manual caps are not needed, reaches TextView as given.
            super.setText(text, type);
        }
    }
}
