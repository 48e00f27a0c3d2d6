package com.melnotro.recorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.LinkedList;

/**
 * Level meter drawn from a list of normalized amplitudes. Old samples are dropped from the head,
 * so the newest bar ends up rightmost.
 */
public class VolumeAmplitudeView extends View {
	private Paint fillPaint;
	private Paint gridPaint;
	private Paint barPaint;
	/*
	 * We keep a buffer of all the sample we already drew so we don't need to
	 * calculate them all the time.
	 */
	private LinkedList<Float> amplitudes = new LinkedList<Float>();
	private int viewWidth = 0;
	private float density;

	/*
	 * The color gradient from heighest to lowest at 0, 0.1, 0.55, 1
	 */
	private int[] gradientColors = { Color.parseColor("#99cc00"),
			Color.parseColor("#99cc00"), Color.parseColor("#fff440"),
			Color.parseColor("#ff0000") };
	private float[] gradientPositions = { 0f, 0.1f, 0.55f, 1f };
	private int sampleCount = 0;

	public VolumeAmplitudeView(Context context) {
		super(context);
		initPaints();
	}

	public VolumeAmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		initPaints();
		final TypedArray color = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.color });
		final int value = color.getColor(0, 0xff000000);
		setColor(value);
		color.recycle();
	}

	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(false);
		fillPaint.setColor(0xFF000000);
		gridPaint = new Paint();
		gridPaint.setColor(0xFFEEEEEE);
		barPaint = new Paint();
	}

	public final void clearAmplitudes() {
		amplitudes.clear();
		invalidate();
	}

	/*
	 * To draw the bars of the equalizer
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// newY0 is the largest half-height a bar may take (half the padded height). newY1 is the
		// vertical centre of the whole view, and bars grow equally above and below it.
		int cHeight = getHeight() - getPaddingBottom() - getPaddingTop();

		int newY0 = cHeight / 2;
		int newY1 = getHeight() / 2;

		// The gradient runs from the centre up newY0 pixels. MIRROR repeats it reversed below the
		// centre, so both halves get matching colours.
		LinearGradient gradient = new LinearGradient(0, newY1, 0, newY1
				- newY0, gradientColors, gradientPositions, Shader.TileMode.MIRROR);

		barPaint.setShader(gradient);

		float barWidth = density;
		int x1 = -1;
		int x0 = 0;

		for (Float newAmp : amplitudes) {
			// For example, amplitude 0.5 with newY0 = 100 gives a bar from 50 above to 51 below
			// the centre.
			int newY = (int) (newAmp * newY0);
			x1++;

			// Draw the rectangle
			canvas.drawRect(x1, newY1 - newY, x0 + 1, newY1 + newY + 1, barPaint);

			int nextX0 = x0 + (int) barWidth;
			// carry the fractional part of the bar width over
			barWidth = barWidth % 1 + barWidth;

			Log.w(VolumeAmplitudeView.class.getName(),
					"X: " + nextX0 + " Fault: " + barWidth);

			Log.w(VolumeAmplitudeView.class.getName(), "Fault: " + barWidth);

			x1 = x0;
			x0 = nextX0;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		/* update the width of the view */
		viewWidth = (w - getPaddingLeft() - getPaddingRight()) / 1;
	}

	public void setColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/*
	 * newVolume is the newly recorded volume by the AudioRecord
	 */
	public void setNewVolume(int newVolume) {
		// For example, newVolume 10000 gives 100 / 164.32 - 0.06, about 0.55. Very small inputs
		// can give slightly negative values. A 0 repeats the last sample, and nothing is added
		// while the list is empty.
		Log.w("VolumeAmplitudeView",
				"Value: " + (Math.sqrt(newVolume) / 164.31980895996094));
		if (newVolume != 0) {
			// Normalize the value to roughly between 0 and 1
			amplitudes.add((float) (Math.sqrt(newVolume) / 164.31980895996094
					- 0.06f));
		} else {
			/* just copy the previous value to create a continue line */
			if (!amplitudes.isEmpty()) {
				amplitudes.add(amplitudes.getLast());
			}
		}

		// Trims from the oldest end until fewer than viewWidth / density samples remain. For
		// example, 720 px at density 2 keeps at most 359.
		if (amplitudes.size() >= viewWidth / density) {
			/*
			 * TODO instead of removing the head at every add(), do it only when
			 * you reach the view width
			 */
			while (!amplitudes.isEmpty()) {
				amplitudes.remove();
				if (amplitudes.size() < viewWidth / density) {
					break;
				}
			}

		}

		/*
		 * Redraw is an expansive operation, so we only redraw on every second
		 * request
		 */
		if (sampleCount < 2) {
			// The counter runs 0, 1, 2, then wraps to 1. So the first redraw comes on the third
			// call and then on every second call.
			sampleCount++;
		} else {
			sampleCount = 1;
			invalidate();
		}
	}
}
