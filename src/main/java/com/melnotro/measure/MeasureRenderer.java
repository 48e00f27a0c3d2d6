/*
 * Static helpers that draw a measuring screen onto a Canvas: a filled background rectangle, thin
 * or thick lines that start at the top edge, and text labels. All drawing methods share the static
 * paints, so initPaints must run before any of them. Each call restyles the shared paint it uses
 * before drawing, and that style stays in place for the next caller.
 */
package com.melnotro.measure;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public final class MeasureRenderer {

	public static ShapeDrawable backgroundShape;
	public static Paint measurePaint;

	public static Paint strokePaint;
	
	/**
	 * Only anti-aliasing is set on defaultPaint; the drawing methods here use the other paints
	 * instead.
	 */
	static Paint defaultPaint = new Paint();
	static
	{
		defaultPaint.setAntiAlias(true);
	}
	
	/**
	 * Creates each shared object only while it is still null, so repeated calls keep the existing
	 * paints and whatever settings they currently carry.
	 */
	public static void initPaints() {
		if (backgroundShape == null) {
			backgroundShape = new ShapeDrawable();
		}
		if (null == measurePaint) {
			measurePaint = new Paint();
			measurePaint.setAntiAlias(true);
		}
		
		if (null == strokePaint) {
			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
		}
		
	}

	/**
	 * Draws from (x1, 0) at the top edge to (x2, y2) with a 1.3-pixel stroke; measurePaint keeps
	 * this colour and width afterwards.
	 */
	public static void drawGuideLine(Canvas canvas, float x1, float x2, float y2) {
		Paint vertLinePaint = measurePaint;
		vertLinePaint.setColor(Color.parseColor("#010102"));
		vertLinePaint.setAntiAlias(true);
		vertLinePaint.setStrokeWidth(1.3f);
		canvas.drawLine(x1, 0.0f, x2, y2, vertLinePaint);
	}

	public static void drawBackground(Canvas canvas, int screenWidth,
			int screenHeight) {
		
		backgroundShape.getPaint().setColor(Color.parseColor("#dac484"));
		backgroundShape.setBounds(0, 0, screenWidth, screenHeight);
		backgroundShape.draw(canvas);
	}

	/**
	 * No stroke width is set here, so with FILL_AND_STROKE the text weight depends on the width
	 * left by the previous call; drawOutlinedLabel sets 1.2 explicitly.
	 */
	public static void drawLabel(Canvas canvas, int x, int y, String text,
			final int textSize, final Paint.Align align) {
		measurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		measurePaint.setColor(Color.parseColor("#2a333d"));
		measurePaint.setTextSize(textSize);
		measurePaint.setTextAlign(align);
		measurePaint.setAntiAlias(true);
		canvas.drawText(text, x, y, measurePaint);
	}

	
	
	/**
	 * Same line path as drawGuideLine, but red and 2.5 pixels wide.
	 */
	public static void drawRedLine(Canvas canvas, float x1, float x2, float y2) {
		Paint vertLinePaint = measurePaint;
		vertLinePaint.setColor(Color.RED);
		vertLinePaint.setAntiAlias(true);
		vertLinePaint.setStrokeWidth(2.5f);
		canvas.drawLine(x1, 0.0f, x2, y2, vertLinePaint);
	}

	
	public static void drawOutlinedLabel(Canvas canvas, int x, int y, String text,
			final int textSize, final Paint.Align align) {
		measurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		measurePaint.setColor(Color.parseColor("#2a333d"));
		measurePaint.setTextSize(textSize);
		measurePaint.setStrokeWidth(1.2f);
		measurePaint.setTextAlign(align);
		measurePaint.setAntiAlias(true);
		canvas.drawText(text, x, y, measurePaint);
	}

}
