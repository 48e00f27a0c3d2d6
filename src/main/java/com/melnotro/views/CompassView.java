package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kaiboyule.c11120001.R;

/**
 * Compass dial drawn around the view centre: a fixed ring of 24 ticks every 15 degrees, a filled
 * arc for the bearing, and a second ring turned by -bearing. None of the setters invalidate, so
 * new values show on the next draw the caller triggers.
 */
public class CompassView extends View {
	private Path needlePath = new Path();
	private Path ringPath = new Path();
	private int radius;
	private float bearing;
	private float declination;
	private Paint redArrowPaint;
	private Paint blueArrowPaint;
	private int tickSize;
	private String northLabel;
	private String eastLabel;
	private String southLabel;
	private String westLabel;
	private Paint ringPaint;
	private int labelTextSize;
	private Paint whitePaint;
	private boolean trueNorth;
	private Paint textPaint;
	private int mode;
	private Paint fillPaint;
	private Paint marketTextPaint;
	private int nightColorMode;

	/*
	 * constructor
	 */
	public CompassView(Context context) {
		super(context);

		// init paint settings
		initPaints();
	}

	public CompassView(Context context, AttributeSet aSet) {
		super(context, aSet);

		// init paint settings
		initPaints();
	}

	public CompassView(Context context, AttributeSet aSet, int defaultStyle) {
		super(context, aSet, defaultStyle);

		// init paint settings
		initPaints();
	}

	/*
	 * measure size
	 */
	private static int measureSize(int aSpec) {
		int result = 0;
		// Decode the measurement specifications.
		int specSize = MeasureSpec.getSize(aSpec);
		int specMode = MeasureSpec.getMode(aSpec);

		// UNSPECIFIED falls back to 200 px. AT_MOST and EXACTLY both take the spec size as is.
		if (specMode == MeasureSpec.UNSPECIFIED) {
			result = 200;
		} else {
			result = specSize;
		}
		return result;
	}

	/*
	 * initialize paint settings when view is created
	 */
	private void initPaints() {
		// set up as focusable for the compass view
		setFocusable(true);

		Resources colours = this.getResources();

		// white paint
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(colours.getColor(R.color.white));
		whitePaint.setStrokeWidth(1);
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		// strings for cardinal points
		northLabel = colours.getString(R.string.compass_act_cardinal_north);
		eastLabel = colours.getString(R.string.compass_act_cardinal_east);
		southLabel = colours.getString(R.string.compass_act_cardinal_south);
		westLabel = colours.getString(R.string.compass_act_cardinal_west);

		// basic text colour
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(colours.getColor(R.color.basic_text));

		// fill for needle arrow
		redArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redArrowPaint.setColor(colours.getColor(R.color.arrow_color_red));

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setTextAlign(Paint.Align.CENTER);
		ringPaint.setStyle(Paint.Style.STROKE);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		// fill for bearing arrow
		blueArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueArrowPaint.setColor(colours.getColor(R.color.arrow_color_blue));

		// paint for market color
		marketTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		marketTextPaint.setColor(colours.getColor(R.color.market_color));
		marketTextPaint.setTextSize(30); // adjust later on resize
		marketTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/*
	 * get the bearing
	 * 
	 * @return bearing in degrees
	 */
	public float getBearing() {
		return bearing;
	}

	/*
	 * onDraw method to draw the compass view
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// dynamic fields
		int xCenter = getMeasuredWidth() / 2;
		// Radius is 90% of the smaller half-side, and tickSize is a fifth of it, both truncated to
		// int. For example, a 400 px square gives centre 200, radius 180 and tickSize 36.
		int yCenter = getMeasuredHeight() / 2;

		// add margin to use entire width
		radius = (int) Math.round(0.9 * Math.min(xCenter, yCenter));

		// tick size depending on ring size
		tickSize = radius / 5;

		// move origin to the center
		canvas.translate(xCenter, yCenter);

		// set color according to mode
		int colorIndex = nightColorMode;
		Resources myColor = this.getResources();
		// Modes 0 and 1 share the white ring and comp_blue fill. Any other value leaves the
		// colours from the previous draw.
		switch (colorIndex) {
		case 0:
		case 1:
			ringPaint.setColor(myColor.getColor(R.color.white));
			fillPaint.setColor(myColor.getColor(R.color.comp_blue));

			break;
		case 2:
			ringPaint.setColor(myColor.getColor(R.color.red));
			fillPaint.setColor(myColor.getColor(R.color.red_sub));
			break;
		case 3:
			ringPaint.setColor(myColor.getColor(R.color.green));
			fillPaint.setColor(myColor.getColor(R.color.green_sub));
			break;
		case 4:
			ringPaint.setColor(myColor.getColor(R.color.blue));
			fillPaint.setColor(myColor.getColor(R.color.blue_sub));
			break;
		}

		// painter for ring
		canvas.drawCircle(0, 0, radius - tickSize / 2, ringPaint);

		// paint tick marks on ring
		for (int i = 0; i < 24; i++) {
			// label index at a place based on the bearing
			String myLabel;
			// 0 degrees is labelled "N" and the rest are multiples of 15 up to 345. Each is drawn
			// on the rotated canvas, so it sits on its own spoke.
			if (i == 0) {
				myLabel = "N";
			} else {
				myLabel = String.valueOf(i * 15);
			}

			// draw tick
			canvas.drawLine(0, -radius + tickSize / 2, 0, -radius - tickSize / 5
					+ tickSize / 2, ringPaint);
			// Text needs a fill style to render solid. The next label then switches back to a 5 px
			// stroke, so after the first tick every ring stroke is 5 px, not the width set in
			// onMeasure.
			ringPaint.setStrokeWidth(0);
			ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			// draw label
			canvas.drawText(myLabel, 0, -radius - tickSize / 3 + tickSize / 2,
					ringPaint);
			ringPaint.setStrokeWidth(5);
			ringPaint.setStyle(Paint.Style.STROKE);

			// rotate for next time
			canvas.rotate(15, 0, 0);
		}

		//
		// DRAW BEARING ARC
		//
		RectF oval = new RectF(-radius + tickSize / 2, -radius + tickSize / 2,
				radius - tickSize / 2, radius - tickSize / 2);
		// The 24 turns of 15 degrees add up to 360, so the canvas is back north-up here and -90 is
		// the top. The sweep ends where the turned ring's N lies, going the shorter way. Bearing
		// 270 sweeps 90 clockwise, and bearing 90 sweeps -90.
		if (bearing >= 180)
			canvas.drawArc(oval, -90f, 360f - bearing, true, fillPaint);
		else
			canvas.drawArc(oval, -90f, -bearing, true, fillPaint);

		//
		// END OF DRAWING BEARING ARC
		//

		canvas.rotate(-bearing, 0, 0);

		// paint tick marks on ring that rotate with bearing
		for (int i = 0; i < 24; i++) {
			// label index at a place based on the bearing
			String myLabel;
			// This ring is drawn after the -bearing turn, so its N sits at the end of the arc. Its
			// ticks point inward and its labels sit inside the circle, unlike the first ring.
			if (i == 0) {
				myLabel = "N";
			} else {
				myLabel = String.valueOf(i * 15);
			}

			// draw tick
			canvas.drawLine(0, -radius + tickSize / 2, 0, -radius + tickSize / 5
					+ tickSize / 2, ringPaint);
			ringPaint.setStrokeWidth(0);
			ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// draw label
			canvas.drawText(myLabel, 0, -radius
					+ (int) (tickSize / 1.5) + tickSize / 2, ringPaint);

			ringPaint.setStrokeWidth(5);
			ringPaint.setStyle(Paint.Style.STROKE);

			// rotate
			canvas.rotate(15, 0, 0);
		}
	}

	/*
	 * 
	 * onMeasure method
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// get size measurements
		int measureWidth = measureSize(widthMeasureSpec);
		// Pen and text sizes follow the requested width, not the final square side. For example,
		// width 600 gives a ring stroke of 6, text 15, ring text 20 and market text 40.
		int measureHeight = measureSize(heightMeasureSpec);

		// adjust pen sizes
		ringPaint.setStrokeWidth(measureWidth / 100f);
		textPaint.setTextSize(measureWidth / 40f);
		ringPaint.setTextSize(measureWidth / 30f);
		marketTextPaint.setTextSize(measureWidth / 15f);

		labelTextSize = (int) textPaint.getTextSize();

		// set to smallest dimension
		int minimum = Math.min(measureWidth, measureHeight);

		// set the dimensions
		setMeasuredDimension(minimum, minimum);
	}

	/*
	 * setters and getters
	 */
	// set bearing based on heading
	public void setBearing(float heading) {
		// Declination is added only if trueNorth is set at the moment of this call, and the sum is
		// not wrapped. Heading 355 with declination 10 stores 365.
		if (trueNorth) {
			bearing = heading + declination;
		} else {
			bearing = heading;
		}
	}

	// set declination
	public void setDeclination(float newDeclination) {
		declination = newDeclination;
	}

	public void setMode(int aMode) {
		mode = aMode;
	}

	public void setModeNightColor(int colorMode) {
		nightColorMode = colorMode;
	}

	// set true north
	public void setTrueNorth(boolean useTrueNorth) {
		trueNorth = useTrueNorth;
	}
}
