/*
 * Draws a ring centred in the view and square whatever the view's shape: a translucent white full
 * circle with a round-capped arc over it whose sweep follows the progress value. setProgress
 * clamps the value and asks for a redraw, and onDraw works out the oval again from the current
 * size on every pass.
 */
package com.melnotro.pulse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing the measurement's progress, 0 to 100: a grey circle with a red arc from the top,
 * clockwise, over progress percent of it.
 */
public class CircularSeekBar extends View {
    private static final int MAX = 100;

    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six dp in pixels, e.g. 12 px at density 2; both paints use it so the arc lies exactly
        // over the grey ring.
        float width = 6 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.argb(80, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0xef, 0x53, 0x50));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are pinned, so -5 becomes 0 and 150 becomes 100; invalidate then
        // schedules onDraw.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by a whole stroke width, so the stroke, which is centred on the oval's
        // edge, stays inside the square. For a 300x200 view with a 12 px stroke, size is 200 and
        // the oval is 62,12 to 238,188.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(oval, ringPaint);
        // -90 degrees is twelve o'clock, and the sweep is 360 * progress / 100, so progress 25
        // draws a quarter turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
