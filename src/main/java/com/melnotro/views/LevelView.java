/*
 * Draws a bubble level made of a vertical tube, a horizontal tube and a round dish, each with a
 * bubble that moves with pitch or roll. onMeasure turns the smaller side into a grid unit and a
 * pixels-per-degree scale, then builds every rectangle. onDraw reads those rectangles, so it needs
 * a measure pass first. Inside onDraw, shadeBubble recolours the shared market paint just before
 * each bubble is drawn. The setters only store values and never request a redraw.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.kaiboyule.c11120001.R;

/*
 * LevelView is the representation of the bubble level
 */

public class LevelView extends View {
	private String theme;
	private int textHeight; // text height for labels in read out
	/**
	 * Decoded once per instance when fields are initialised, which happens after super() so
	 * getResources() is already usable.
	 */
	private Bitmap vertBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_vert);
	private Bitmap horizBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_hori);
	private Bitmap circleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_circle);
	private Bitmap bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.level_bubble);
	private RectF bottomBarRect;
	private RectF bottomArcRect;
	private RectF vertBitmapRect;
	private RectF leftBarRect;
	private RectF bottomLeftArcRect;
	private RectF topLeftArcRect;
	private RectF horizBitmapRect;
	private RectF ovalRect;
	private RectF circleBitmapRect;
	private RectF bottomDotRect;
	/**
	 * One tenth of the smaller measured side; every shape position is expressed as a multiple of
	 * it.
	 */
	private float unit; // sub units of X and Y dimesnion
	private float pitch;
	private float roll;
	/**
	 * Pixels per degree, chosen so 45 degrees spans 2.25 units; with a 600 px side, unit is 60 and
	 * scale is 3, so 45 degrees moves a bubble 135 px.
	 */
	private float scale;

	private Paint whitePaint;
	private Paint marketPaint;
	private Paint greenPaint;
	private Paint textPaint;
	private Paint bitmapPaint;

	private int colorIndex;
	private int mode;

	/*
	 * Constructor
	 */

	public LevelView(Context context) {
		super(context);

		// initialize paint settings
		initPaints();
	}

	public LevelView(Context context, AttributeSet aSet) {
		super(context, aSet);

		// initialize paint settings
		initPaints();
	}

	public LevelView(Context context, AttributeSet aSet, int defaultStyle) {
		super(context, aSet, defaultStyle);

		// initialize paint settings
		initPaints();
	}

	private void initPaints() {
		// set up as focusable for the compass view
		setFocusable(true);

		Resources colours = this.getResources();

		// paint object for the market color
		marketPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		marketPaint.setColor(colours.getColor(R.color.market_color));

		// paint object for the level
		greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenPaint.setColor(colours.getColor(R.color.level_green));

		// white paint
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(colours.getColor(R.color.white));

		// text paint
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(colours.getColor(R.color.basic_text));
		Typeface typeFace = Typeface.create("null", Typeface.ITALIC);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTypeface(typeFace);

		// Bitmap filtering smooths the images when they are stretched to their destination
		// rectangles.
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	/*
	 * shade the bubble level depending on the magnitude of pitch and roll
	 */

	private void shadeBubble(float aPitch, float aRoll) {
		// Combined tilt in degrees, yet it is compared against a pixel length; with unit 60 the
		// fade threshold is 15.
		double magnitude = Math.sqrt(Math.pow(aPitch, 2) + Math.pow(aRoll, 2));

		// red when level, fading towards white as the tilt grows
		int blue, green;

		// Example with unit 60: magnitude 7.5 gives round(7.5 * 255 / 15) = 128, so the bubble is
		// (255,128,128); from 15 upward it stays white.
		if (magnitude < unit / 4) {
			blue = (int) Math.round((magnitude * (255.0 / (unit / 4))));
			green = blue;
		} else {
			blue = 255;
			green = 255;
		}

		// In mode 0 the fall-through means the final alpha is always 150; any mode other than 0 or
		// 1 leaves the paint untouched.
		switch (mode) {
		case 0:
			marketPaint.setARGB((int) (0.6f * (255 - green)), 255, green,
					blue);
			// falls through: the fixed alpha of case 1 is applied
		case 1:
			marketPaint.setARGB(150, 255, green, blue);
			break;
		}
	}

	/*
	 * getters and setters
	 */
	public float getPitch() {
		return pitch;
	}

	public float getRoll() {
		return roll;
	}

	/*
	 * onDraw
	 */

	protected void onDraw(Canvas canvas) {

		Resources colours = this.getResources();

		// Only mode 0 draws; any other mode leaves the view blank.
		switch (mode) {
		case 0:

			// draw arcs
			canvas.drawArc(topLeftArcRect, 180f, 360f, false, greenPaint);
			canvas.drawRect(leftBarRect, greenPaint);

			// same but different mirroring
			canvas.drawArc(bottomLeftArcRect, 0f, 180f, false, greenPaint);
			canvas.drawArc(bottomArcRect, 90f, 270f, false, greenPaint);
			canvas.drawRect(bottomBarRect, greenPaint);

			// draw the dot
			canvas.drawOval(bottomDotRect, greenPaint);

			// draw the main circle
			canvas.drawOval(ovalRect, greenPaint);

			// shade the bubble levels
			shadeBubble(pitch, 0);

			// Pitch bubbles
			RectF verticalBubbleBounds;

			// extremes
			if (pitch <= -45) {
				// Pitch is clamped to ±45 degrees, so the bubble centre stays between 2 and 6.5
				// units, the same span as the left bar.
				canvas.drawCircle(1.5f * unit, 4.25f * unit - 45 * scale, 0.9f
						* unit, marketPaint);
				verticalBubbleBounds = new RectF(0.55f * unit, 3.3f * unit - 45
						* scale, 2.45f * unit, 5.2f * unit - 45 * scale);
			} else if (pitch >= 45) {
				canvas.drawCircle(1.5f * unit, 4.25f * unit + 45 * scale, 0.9f
						* unit, marketPaint);
				verticalBubbleBounds = new RectF(0.55f * unit, 3.3f * unit + 45
						* scale, 2.45f * unit, 5.2f * unit + 45 * scale);
			} else {
				canvas.drawCircle(1.5f * unit, 4.25f * unit + pitch * scale,
						0.9f * unit, marketPaint);

				// The bubble image box is 1.9 units square and shares the circle's centre at x 1.5
				// units.
				verticalBubbleBounds = new RectF(0.55f * unit, 3.3f * unit
						+ pitch * scale, 2.45f * unit, 5.2f * unit + pitch
						* scale);
			}
			canvas.drawBitmap(bubbleBitmap, null, verticalBubbleBounds,
					bitmapPaint);

			// Roll bubbles
			RectF horizontalBubbleBounds;
			shadeBubble(0, roll);
			// Roll moves the bubble the opposite way to its sign; clamped, the centre runs from 4
			// to 8.5 units, matching the bottom bar.
			if (roll <= -45) {
				canvas.drawCircle(6.25f * unit + 45 * scale, 9f * unit, 0.9f
						* unit, marketPaint);
				horizontalBubbleBounds = new RectF(5.3f * unit + 45 * scale,
						8.05f * unit, 7.2f * unit + 45 * scale,
						9.95f * unit);
			} else if (roll >= 45) {
				canvas.drawCircle(6.25f * unit - 45 * scale, 9f * unit, 0.9f
						* unit, marketPaint);
				horizontalBubbleBounds = new RectF(5.3f * unit - 45 * scale,
						8.05f * unit, 7.2f * unit - 45 * scale,
						9.95f * unit);
			} else {
				canvas.drawCircle(6.25f * unit - roll * scale, 9f * unit, 0.9f
						* unit, marketPaint);

				horizontalBubbleBounds = new RectF(5.3f * unit - roll * scale,
						8.05f * unit, 7.2f * unit - roll * scale,
						9.95f * unit);
			}

			canvas.drawBitmap(bubbleBitmap, null, horizontalBubbleBounds,
					bitmapPaint);

			shadeBubble(pitch, roll);

			// bubble for both pitch and roll, kept inside the circle
			RectF bothBubbleBounds;
			float radCut = 0.9f;
			// Despite its name, this holds the bubble's distance from the dish centre in pixels.
			double angle = Math.pow((Math.pow(roll * scale, 2) + Math
					.pow(pitch * scale, 2)), (0.5));
			// Ratio of that distance to the 2.25-unit limit; dividing the offsets by it shrinks
			// them to exactly the limit.
			float angleCut = (float) (angle / (2.25 * unit));

			// Example with unit 60 and scale 3: roll 40 and pitch 30 give offsets 120 and 90,
			// distance 150 > 135, ratio 1.111, so the offsets become 108 and 81, length 135. At
			// zero tilt the ratio is 0, but this branch, the only one that divides by it, is
			// skipped then.
			if (Math.pow((roll * scale), 2) + Math.pow((pitch * scale), 2) > Math
					.pow((2.25 * unit), 2)) {
				canvas.drawCircle(6.25f * unit - roll * scale / angleCut,
						4.25f * unit + pitch * scale / angleCut, radCut * unit,
						marketPaint);
				bothBubbleBounds = new RectF(5.3f * unit - roll * scale
						/ angleCut, 3.3f * unit + pitch * scale / angleCut,
						7.2f * unit - roll * scale / angleCut,
						5.2f * unit + pitch * scale / angleCut);
			} else {
				canvas.drawCircle(6.25f * unit - roll * scale, 4.25f * unit
						+ pitch * scale, radCut * unit, marketPaint);
				bothBubbleBounds = new RectF(5.3f * unit - roll * scale, 3.3f
						* unit + pitch * scale, 7.2f * unit - roll * scale,
						5.2f * unit + pitch * scale);
			}

			canvas.drawBitmap(bubbleBitmap, null, bothBubbleBounds, bitmapPaint);
			// Puts the resource colour back after the three shaded bubbles.
			marketPaint.setColor(colours.getColor(R.color.market_color));

			// draw the bitmaps
			canvas.drawBitmap(vertBitmap, null, vertBitmapRect, bitmapPaint);
			canvas.drawBitmap(horizBitmap, null, horizBitmapRect, bitmapPaint);
			canvas.drawBitmap(circleBitmap, null, circleBitmapRect, bitmapPaint);

			textPaint.setTextAlign(Paint.Align.LEFT);

			// Values show one decimal place: 12.345 becomes round(123.45) / 10 = 12.3. With a 600
			// px side, textHeight is 34, so this baseline lands at 540 - 496.4 = 43.6 px.
			canvas.drawText(colours.getString(R.string.leveler_pitch) + " "
					+ (String.valueOf(Math.round(pitch * 10f) / 10f) + "\u02DA"),
					0.1f * unit, 9f * unit - textHeight * 14.6f, textPaint);

			canvas.drawText(colours.getString(R.string.leveler_roll) + " "
					+ (String.valueOf(Math.round(roll * 10f) / 10f) + "\u02DA"),
					0.1f * unit, 10f * unit - textHeight / 2f, textPaint);

			// Leaves the paint right-aligned; the next frame sets left alignment again before
			// drawing text.
			textPaint.setTextAlign(Paint.Align.RIGHT);

			break;
		}
	}

	/**
	 * onMeasure function
	 */

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// get size measurements
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

		// set to smallest dimension
		int minimum = Math.min(measureWidth, measureHeight);

		// adjust pen sizes
		textPaint.setTextSize(minimum / 17.5f);
		whitePaint.setStrokeWidth(minimum / 230f);

		// Truncated to whole pixels; a 600 px side gives 600 / 17.5 = 34.28, stored as 34.
		textHeight = (int) textPaint.getTextSize();

		// Fraction of a unit by which each frame bitmap extends past the shape it covers.
		float bitmapPadding = 0.12f;

		// bounds in variables
		unit = minimum / 10f;
		scale = 2.25f * unit / 45f;

		float bmPadding = (bitmapPadding * unit);

		// Layout on a 10 by 10 unit grid: left tube x 0.5 to 2.5 and y 1 to 7.5, dish x 3 to 9.5
		// and y 1 to 7.5 with centre (6.25, 4.25), bottom tube x 3 to 9.5 and y 8 to 10.
		topLeftArcRect = new RectF(0.5f * unit, unit, 2.5f * unit, 3f * unit);

		leftBarRect = new RectF(0.5f * unit, 2f * unit, 2.5f * unit, 6.5f
				* unit);

		bottomLeftArcRect = new RectF(0.5f * unit, 5.5f * unit, 2.5f * unit,
				7.5f * unit);

		bottomArcRect = new RectF(3f * unit, 8f * unit, 5f * unit,
				10f * unit);

		bottomBarRect = new RectF(4f * unit, 8f * unit, 8.5f * unit, 10f
				* unit);

		bottomDotRect = new RectF(7.5f * unit, 8f * unit, 9.5f * unit,
				10f * unit);

		ovalRect = new RectF(3f * unit, unit, 9.5f * unit, 7.5f * unit);

		vertBitmapRect = new RectF(0.5f * unit - bmPadding, unit - bmPadding,
				2.5f * unit + bmPadding, 7.5f * unit + bmPadding);

		horizBitmapRect = new RectF(3f * unit - bmPadding, 8f * unit
				- bmPadding, 9.5f * unit + bmPadding, 10f * unit + bmPadding);

		circleBitmapRect = new RectF(3f * unit - bmPadding, unit - bmPadding,
				9.5f * unit + bmPadding, 7.5f * unit + bmPadding);

		// Height is 5 percent taller than the 10-unit grid, so a 600 px side measures 600 by 630.
		setMeasuredDimension(minimum, (int) (1.05 * minimum));

	}

	/*
	 * public methods
	 */

	// setters
	public void setColor(int colorID) {
		colorIndex = colorID;

		// change green paint color
		switch (colorIndex) {
		// Only indices 0 to 2 change the colour; any other value keeps the previous one. Nothing
		// redraws here.
		case 0:
			greenPaint.setColor(this.getResources().getColor(
					R.color.market_color));
			break;
		case 1:
			greenPaint.setColor(this.getResources().getColor(
					R.color.level_red));
			break;
		case 2:
			greenPaint.setColor(this.getResources().getColor(
					R.color.level_blue));
			break;
		}
	}

	public void setMode(int newMode) {
		mode = newMode;
	}

	public void setPitch(float newPitch) {
		pitch = newPitch;
	}

	public void setRoll(float newRoll) {
		roll = newRoll;
	}

	public void setTheme(String aTheme) {
		theme = aTheme;

		Resources colours = this.getResources();

		theme.equals("dark");
		// Text becomes white whatever theme string is passed.
		textPaint.setColor(colours.getColor(R.color.white));
	}
}
