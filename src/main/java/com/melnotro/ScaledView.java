/*
 * Abstract view base that stores its current size and, on every size change, works out pixels per
 * millimetre from the display metrics given to its constructor. Subclasses read viewWidth,
 * viewHeight and pixelsPerMm after the first layout.
 */
package com.melnotro;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class ScaledView extends View {
        protected DisplayMetrics displayMetrics = null;
        /**
         * Multiplies ydpi; a change is only picked up at the next onSizeChanged. For example, ydpi
         * 254 at scale 1 gives 254 / 25.4 = 10 pixels per millimetre.
         */
        protected float scale;

        protected int viewWidth;
        protected int viewHeight;
        protected float pixelsPerMm;

        public ScaledView(Context context, DisplayMetrics dm) {
            super(context);
            // Must not be null, because onSizeChanged reads ydpi from it.
            displayMetrics = dm;
            scale = 1.0f;
        }

        @Override
        protected void onSizeChanged(int width, int height, int oldw, int oldh) {
            super.onSizeChanged(width, height, oldw, oldh);

            viewHeight = height;
            viewWidth = width;

            //-- vertical pixels per millimetre (25.4 mm per inch)
            pixelsPerMm = (displayMetrics.ydpi * scale) / 25.4f;            
        }
    }
