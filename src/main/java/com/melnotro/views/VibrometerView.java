package com.melnotro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

/**
 * Scrolling graph of the last acceleration samples (x, y, z in m/s², relative to an origin), one
 * sample per step pixels from graphOffsetX on. The vertical range is +-range; with auto scale it
 * grows to hold the largest value. While holding, a cursor marks touchX.
 */
public class VibrometerView extends View {
    /** Samples kept and shown. */
    static final int WINDOW = 200;
    /** Vertical range after a reset, in m/s². */
    static final float DEFAULT_RANGE = 1f;

    public ArrayList<Float> x = new ArrayList<Float>();
    public ArrayList<Float> y = new ArrayList<Float>();
    public ArrayList<Float> z = new ArrayList<Float>();

    public int touchX;
    public int touchY;
    /** Left inset of the plot, in pixels. */
    public int graphOffsetX;

    private float range = DEFAULT_RANGE;
    private boolean autoScale = true;
    private boolean hold;

    private final Paint axisPaint = new Paint();
    private final Paint[] tracePaints = new Paint[3];

    public VibrometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        graphOffsetX = (int) (24 * getResources().getDisplayMetrics().density);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
        int[] colors = { R.color.app_green, R.color.app_blu, R.color.app_red };
        for (int i = 0; i < 3; i++) {
            tracePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
            tracePaints[i].setColor(getResources().getColor(colors[i]));
            tracePaints[i].setStrokeWidth(2f);
        }
    }

    /** Adds one sample (values are copied; the caller reuses its array). */
    public void setSensorValue(float[] values) {
        x.add(values[0]);
        y.add(values[1]);
        z.add(values[2]);
        while (x.size() > WINDOW) {
            x.remove(0);
            y.remove(0);
            z.remove(0);
        }
        if (autoScale) {
            for (int i = 0; i < 3; i++) {
                range = Math.max(range, Math.abs(values[i]));
            }
        }
    }

    public void resetScale() {
        range = DEFAULT_RANGE;
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    public void setHold(boolean hold) {
        this.hold = hold;
    }

    /** Width of one sample on the plot. */
    private float step() {
        return Math.max(1f, (getWidth() - graphOffsetX) / (float) WINDOW);
    }

    /** Index of the stored sample under touchX. */
    public int getGraphPositionX() {
        return (int) ((touchX - graphOffsetX) / step());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        float half = getHeight() / 2f - 2f;
        canvas.drawLine(graphOffsetX, mid, getWidth(), mid, axisPaint);
        canvas.drawLine(graphOffsetX, 0, graphOffsetX, getHeight(), axisPaint);
        canvas.drawText(String.valueOf(range), 0, axisPaint.getTextSize(), axisPaint);
        float step = step();
        ArrayList<?>[] traces = { x, y, z };
        for (int t = 0; t < 3; t++) {
            @SuppressWarnings("unchecked")
            ArrayList<Float> values = (ArrayList<Float>) traces[t];
            for (int i = 1; i < values.size(); i++) {
                canvas.drawLine(graphOffsetX + (i - 1) * step, mid - values.get(i - 1) / range * half,
                        graphOffsetX + i * step, mid - values.get(i) / range * half, tracePaints[t]);
            }
        }
        if (hold) {
            canvas.drawLine(touchX, 0, touchX, getHeight(), axisPaint);
        }
    }
}
