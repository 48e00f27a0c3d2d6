/*
 * Draws a measuring display whose content depends on an integer mode: a fixed on-screen ruler with
 * two markers and the gap between them, a scrollable ruler, a tick scale spanning that gap, and a
 * sliding tape that shows a length, all topped by an overlay of an angle bar, the angle and a
 * distance derived from it. onTouchEvent updates scrollOffset, the marker arrays or the last touch
 * position, and the draw helpers read these on every frame, with updateNearestPoint moving the
 * nearer marker to a single touch. The helpers share the canvas transform and the tickSpacing
 * field, so their call order in onDraw matters. The caller supplies unit, scale factor, length,
 * height, view angle, theme and mode through setters, and setUnit must run before the first draw
 * in modes 0 to 4 because they read unit.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.kaiboyule.c11120001.R;

import java.util.Calendar;

public class MeasureView extends View {

	private static final String TAG = "MeasureView";

	/**
	 * Returns 200 px when the parent sets no limit, otherwise the spec's size whether it is exact
	 * or an upper bound; onMeasure applies it to both axes.
	 */
	private static int resolveSize(int measureSpec) {
		// Default size if no limits are specified.
		return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? 200
				: MeasureSpec.getSize(measureSpec);
	}

	/**
	 * Selects what onDraw draws: 0 is the fixed ruler plus every helper, 1 the scrolling ruler,
	 * tick scale and tape, 2 the tick scale and tape, 3 the tape only, 4 the overlay only; any
	 * other value draws nothing.
	 */
	private int mode;
	/**
	 * Length in centimetres shown by drawAngleGauge, converted to inches there when the unit is
	 * not cm; every touch-down resets it to 0.
	 */
	private float length;
	private float[][] touchHistory = new float[2][2]; // x/y of the last two touch-downs
	private long[] touchTimes = new long[2]; // times of the last two touch-downs
	/**
	 * Set on a touch-down that lands within 50 px on both axes and 300 ms of the previous one; the
	 * following up event consumes it and resets the view.
	 */
	private boolean doubleTap = false;
	private boolean touching = false;

	/**
	 * Ruler offset in pixels; each move subtracts the finger's vertical travel, so dragging down
	 * lowers the value drawRuler shows.
	 */
	private float scrollOffset = 0;
	private float lastTouchY = 0;
	/**
	 * Scratch spacing with three writers: drawTicks sets it to the marker gap, while
	 * drawAngleGauge and the onDraw overlay set it to one eighth of the width; each assigns it
	 * before reading it.
	 */
	private int tickSpacing;
	/**
	 * Vertical travel of the last move event, zeroed on up so the offset stops changing.
	 */
	private float scrollDelta = 0;
	private float rulerSpacing;
	private float gridSpacing;
	private Paint valuePaint;
	private Paint tickPaint;
	private Paint backgroundPaint;
	private Paint textPaint;
	private Paint degreePaint;
	private Paint accentPaint;
	private Paint lengthPaint;
	private Paint guidePaint;
	private Paint pointerPaint;
	private Paint endMarkerPaint;
	private Paint distancePaint;
	private Paint redSubPaint;
	private String theme;
	/**
	 * Colours for the tape's fade overlay, set by setTheme; the centre colour has zero alpha so
	 * the middle of the tape stays visible.
	 */
	private int gradientEdgeColor;
	private int gradientCenterColor;
	/**
	 * Tilt in degrees, converted with toRadians for the distance and scaled against half of
	 * cameraViewAngle for the overlay bar.
	 */
	private float angle;
	/**
	 * Multiplies the dpi values so that one drawn unit can be calibrated to the physical screen; 1
	 * draws units at the nominal dpi.
	 */
	private float rulerScaleFactor;
	private String unit;
	private String guideText1;
	private String guideText2;
	private String guideText3;
	/**
	 * Marker positions in view pixels; setPoints may swap in longer arrays from a multi-touch
	 * event, and only entries 0 and 1 are read.
	 */
	private float[] pointX = new float[2];
	private float[] pointY = new float[2];
	/**
	 * Last single-touch position, the target that updateNearestPoint moves a marker to.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Full camera view angle in degrees; the overlay halves it so a tilt of half this angle lifts
	 * the bar by half the view height.
	 */
	private float cameraViewAngle;
	/**
	 * Opposite side of the distance calculation; the overlay divides the result by 100 to show
	 * metres, so it is read in centimetres.
	 */
	private float height;
	/**
	 * Pixels per hundredth of the view width, set by onMeasure; every text size derives from it.
	 */
	private float scale;
	private Paint touchPaint;
	/**
	 * Set by the first measure pass so the marker defaults are applied only once.
	 */
	private boolean initialized = false;
	/**
	 * True after a single touch, the only time updateNearestPoint acts; setPoints clears it so a
	 * stale touch position cannot overwrite multi-touch markers.
	 */
	private boolean pointsSet = false;
	/**
	 * When false, the ruler modes draw a two-line reset prompt in the middle of the view.
	 */
	private boolean isRulerCal = false;

	public MeasureView(Context context) {
		super(context);
		initPaints();
	}

	public MeasureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MeasureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	// Moves whichever of the two points is nearer to the last touch position.
	private void updateNearestPoint() {
		// Distances use components truncated to int; when point 0 is not strictly nearer, point 1
		// moves. The call repeats on every draw, but once a marker sits on the touch its distance
		// is 0 and it stays the one chosen.
		if (pointsSet == true) {
			if ((float) Math.sqrt(Math.pow((int) (pointX[0] - touchX), 2)
					+ Math.pow((int) (pointY[0] - touchY), 2)) < (float) Math.sqrt(Math.pow(
					(int) (pointX[1] - touchX), 2) + Math.pow((int) (pointY[1] - touchY), 2))) {
				pointX[0] = touchX;
				pointY[0] = touchY;
			} else {
				pointX[1] = touchX;
				pointY[1] = touchY;
			}
		}
	}

	/**
	 * Define an arrow head path pointing from start to end along the y axis.
	 */
	private static Path createTrianglePath(float start, float end, float size) {
		// drawAngleGauge passes an end 5*scale from start on each side of the tape, so both
		// triangles point inward toward its centre line; the base is 2*size wide.
		Path path = new Path();
		path.reset();

		path.moveTo(0, start);
		path.lineTo(0 + size, start);

		path.lineTo(0, end);
		path.lineTo(0 - size, start);

		path.close();
		return path;
	}

	/**
	 * Arrow with its tip at (center, 0), a head 4*width wide ending at y = 2*width and a shaft
	 * 2*width wide reaching y = end; drawRuler puts the tip on the value line and the shaft down
	 * to the touch row.
	 */
	private static Path createBarPath(float end, float center, float width) {
		Path path = new Path();
		path.reset();

		path.moveTo(center, 0);
		path.lineTo(center + 2 * width, 2 * width);
		path.lineTo(center + 1 * width, 2 * width);
		path.lineTo(center + 1 * width, end);
		path.lineTo(center + -1 * width, end);
		path.lineTo(center + -1 * width, 2 * width);
		path.lineTo(center + -2 * width, 2 * width);
		path.close();
		return path;
	}

	/**
	 * Double-headed arrow along x = center with tips at start and end and heads 4*width wide and
	 * 2*width deep; when end - start is under 4*width the two heads overlap.
	 */
	private static Path createBracketPath(float start, float end, float center,
			float width) {
		Path path = new Path();
		path.reset();

		path.moveTo(center, start);
		path.lineTo(center + 2 * width, start + 2 * width);
		path.lineTo(center + 1 * width, start + 2 * width);
		path.lineTo(center + 1 * width, end - 2 * width);
		path.lineTo(center + 2 * width, end - 2 * width);
		path.lineTo(center, end);
		path.lineTo(center + -2 * width, end - 2 * width);
		path.lineTo(center + -1 * width, end - 2 * width);
		path.lineTo(center + -1 * width, start + 2 * width);
		path.lineTo(center + -2 * width, start + 2 * width);
		path.close();
		return path;
	}

	/**
	 * Runs from every constructor and reads screen density and string resources. Colours here are
	 * defaults: setTheme later replaces the background, tick, text and guide colours, and
	 * onMeasure replaces every text size, including the 60 set on distancePaint.
	 */
	private void initPaints() {
		setFocusable(true);
		Resources res = getResources();
		// One inch in pixels across (angle gauge) and down (ruler); rulerScaleFactor calibrates it.
		rulerSpacing = res.getDisplayMetrics().xdpi;
		gridSpacing = res.getDisplayMetrics().ydpi;

		guideText1 = res.getString(R.string.measure_sweep_guide_string_1);
		guideText2 = res.getString(R.string.measure_sweep_guide_string_2);
		guideText3 = res.getString(R.string.measure_sweep_guide_string_3);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(res.getColor(R.color.white));
		backgroundPaint.setStrokeWidth(1);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(res.getColor(R.color.white));
		tickPaint.setStrokeWidth(1);
		tickPaint.setStyle(Paint.Style.STROKE);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(res.getColor(R.color.white));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStrokeWidth(0);
		textPaint.setStyle(Paint.Style.FILL);

		degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		degreePaint.setColor(res.getColor(R.color.red));
		degreePaint.setTextAlign(Paint.Align.RIGHT);
		degreePaint.setStrokeWidth(2);
		degreePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		lengthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lengthPaint.setColor(res.getColor(R.color.white));
		lengthPaint.setTextAlign(Paint.Align.CENTER);
		lengthPaint.setStrokeWidth(2);
		lengthPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		distancePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		distancePaint.setColor(res.getColor(R.color.red));
		distancePaint.setTextAlign(Paint.Align.RIGHT);
		distancePaint.setTextSize(60);
		distancePaint.setStrokeWidth(2);
		distancePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(res.getColor(R.color.red));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setStrokeWidth(1.5f);
		valuePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint.setColor(res.getColor(R.color.white));
		guidePaint.setStrokeWidth(1);
		guidePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		endMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		endMarkerPaint.setColor(res.getColor(R.color.arrow_color_red));
		endMarkerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setColor(res.getColor(R.color.android_blue));
		accentPaint.setTextAlign(Paint.Align.CENTER);
		accentPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointerPaint.setColor(res.getColor(R.color.red));
		pointerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		redSubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redSubPaint.setColor(res.getColor(R.color.red_sub));
		redSubPaint.setStyle(Paint.Style.FILL);

		touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		touchPaint.setColor(res.getColor(R.color.red));
		touchPaint.setStrokeWidth(1.5f);
		touchPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	/**
	 * Scrollable ruler along both edges whose value line sits one unit below the top and is
	 * labelled with the position there. It translates down one unit and then right to the centre
	 * without restoring, so whatever onDraw draws next starts from these offsets.
	 */
	private void drawRuler(Canvas canvas) {
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		int m = 0;
		float current = 0;

		canvas.drawRect(0, 0, w, h, backgroundPaint);

		// Longest tick is one centimetre in either unit; half of it marks the half division and a
		// quarter the other tenths.
		float tickLength = (float) (gridSpacing / 2.54);
		float length_double;

		// Pixels per unit: with ydpi 254 and factor 1 this is 100 for cm or 254 for inches; m
		// counts the units needed to cover the height, e.g. (int)(1 + 1920/100) = 20.
		if (unit.equals("cm")) {
			length_double = (float) (gridSpacing * rulerScaleFactor / 2.54);
			m = (int) (1 + h / (gridSpacing * rulerScaleFactor / 2.54));
		} else {
			length_double = gridSpacing * rulerScaleFactor;
			m = (int) (1 + h / (gridSpacing * rulerScaleFactor));
		}
		canvas.translate(0, length_double);

		if (unit.equals("cm")) {
			// Position at the value line in units, rounded to hundredths: scrollOffset 250 at 100
			// px per cm gives 2.5.
			current = Math.round(scrollOffset / (gridSpacing * rulerScaleFactor / 2.54) * 100) / 100F;
		} else {
			current = scrollOffset / (gridSpacing * rulerScaleFactor);
			current = Math.round(current * 100) / 100F;
		}

		// The fractional part shifts the ticks so the line reads current: for 2.5, afterdot 0.5
		// moves every tick up 50 px and label 2 (j=2) lands at y=-50, half a unit above the line.
		// Both % and the int cast truncate toward zero, so negative positions label consistently.
		float afterdot = current % 1;
		float scrolloffset_float = afterdot * length_double;

		// j starts two units above the line and runs to m+1 so ticks still fill the view after the
		// shift.
		for (int j = 0; j <= m + 1; j++) {
			for (int i = 0; i < 10; i++) {
				float y = (j - 2) * length_double + length_double / 10 * i
						- scrolloffset_float;

				switch (i) {
				case 0:
					canvas.drawLine(0, y, tickLength, y, tickPaint);
					canvas.drawLine(w - tickLength, y, w, y, tickPaint);
					canvas.drawText(String.valueOf((int) current + j - 2),
							tickLength, textPaint.getTextSize() + y, textPaint);
					canvas.drawText(String.valueOf((int) current + j - 2), w
							- tickLength, y + textPaint.getTextSize(), textPaint);
					break;
				case 5:
					canvas.drawLine(0, y, tickLength / 2, y, tickPaint);
					canvas.drawLine(w - tickLength / 2, y, w, y, tickPaint);
					break;
				default:
					canvas.drawLine(0, y, tickLength / 4, y, tickPaint);
					canvas.drawLine(w - tickLength / 4, y, w, y, tickPaint);
					break;
				}
			}
		}

		Resources res = getResources();
		canvas.translate(w / 2, 0);
		canvas.drawLine(-w / 2, 0, w / 2, 0, valuePaint);
		canvas.drawText(current + " " + unit, 0, valuePaint.getTextSize(),
				valuePaint);
		float triangle_width = gridSpacing * rulerScaleFactor / 2.54f / 10;
		// After the one-unit downward translate, touchY - length_double maps back to touchY when
		// the canvas entered untranslated, as in mode 1; the arrows appear only when the touch
		// lies more than a quarter tick below the line.
		Path endPathL = createBarPath(touchY - length_double,
				-w / 2.0f + tickLength / 4, triangle_width);
		Path endPathR = createBarPath(touchY - length_double,
				w / 2.0f - tickLength / 4, triangle_width);
		if (touchY - length_double > tickLength / 4) {
			canvas.drawPath(endPathL, endMarkerPaint);
			canvas.drawPath(endPathR, endMarkerPaint);
		}
		// The prompt is drawn larger and the size is then restored to the 4*scale that onMeasure
		// sets, because textPaint also draws the tick labels.
		textPaint.setTextSize(7 * scale);
		if (!isRulerCal) {
			canvas.drawText(
					res.getString(R.string.measure_reset_string_1),
					0,
					h / 2,
					textPaint);
			canvas.drawText(
					res.getString(R.string.measure_reset_string_2),
					0,
					h / 2 + 1.5f * textPaint.getTextSize(),
					textPaint);
		}
		textPaint.setTextSize(4 * scale);
	}

	/**
	 * Horizontal tape that shows length, with a pointer and guide text around the view centre;
	 * every size derives from f, one eighth of the width. Like drawRuler it leaves its translates
	 * on the canvas.
	 */
	private void drawAngleGauge(Canvas canvas) {
		int cx = this.getMeasuredWidth() / 2;
		int cy = this.getMeasuredHeight() / 2;
		float length_double;
		int m = 0;

		tickSpacing = this.getMeasuredWidth() / 8;
		// Uses xdpi because the tape runs horizontally; m units span the full width.
		if (unit.equals("cm")) {
			length_double = (float) (rulerSpacing * rulerScaleFactor / 2.54);
			m = (int) (1 + cx * 2 / (rulerSpacing * rulerScaleFactor / 2.54));
		} else {
			length_double = rulerSpacing * rulerScaleFactor;
			m = (int) (1 + cx * 2 / (rulerSpacing * rulerScaleFactor));
		}

		canvas.drawRect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight(),
				backgroundPaint);
		canvas.translate(cx, cy);
		float f = tickSpacing;
		// Block arrow pointing right from x = -3f to a tip at 3f, with every y shifted down by a
		// third of the length text size.
		int text_Size = (int) lengthPaint.getTextSize() / 3;

		Path pointer = new Path();

		pointer.moveTo(f * -3, f + text_Size);
		pointer.lineTo(f * -3, f * -1 + text_Size);
		pointer.lineTo(f * 1, f * -1 + text_Size);
		pointer.lineTo(f * 1, f * -2 + text_Size);
		pointer.lineTo(f * 3, text_Size);
		pointer.lineTo(f * 1, f * 2 + text_Size);
		pointer.lineTo(f * 1, f + text_Size);
		pointer.close();
		canvas.drawPath(pointer, pointerPaint);

		float shownLength;
		// cm shows the length rounded to a whole number; otherwise length/2.54 is shown in inches
		// to one decimal, e.g. 12.7 cm gives 5.0.
		if (unit.equals("cm")) {
			shownLength = length;
			canvas.drawText(Math.round(shownLength) + " " + unit, 0, lengthPaint
					.getTextSize() / 1.5f, lengthPaint);
		} else {
			shownLength = Math.round(10 * (length / 2.54f)) / 10f;
			canvas.drawText(shownLength + " " + unit, 0,
					lengthPaint.getTextSize() / 1.5f, lengthPaint);
		}
		canvas.drawText(guideText1, f * -3, 3.5f * f, guidePaint);
		canvas.drawText(guideText2, f * -3, 3.5f * f + 1.5f
				* guidePaint.getTextSize(), guidePaint);
		canvas.drawText(guideText3, f * -3, 3.5f * f + 3.0f
				* guidePaint.getTextSize(), guidePaint);

		canvas.translate(0, -3.7f * f);
		accentPaint.setStrokeWidth(scale);
		canvas.drawLine(f * -4, -1.5f * f, f * 4, -1.5f * f, accentPaint);
		canvas.drawLine(f * -4, 1.5f * f, f * 4, 1.5f * f, accentPaint);
		accentPaint.setStrokeWidth(0);

		Path endPathL = createTrianglePath(-1.5f * f, -1.5f * f + 5f * scale,
				4f * scale);
		Path endPathR = createTrianglePath(1.5f * f, 1.5f * f - 5f * scale,
				4f * scale);
		canvas.drawPath(endPathL, accentPaint);
		canvas.drawPath(endPathR, accentPaint);

		// Reading at the triangles: 12.34 cm gives afterdot 0.34, so every tick shifts left by
		// 0.34 of a unit and label 12 (j = m/2, i = 0) lands that far left of centre.
		float current = 0;
		if (unit.equals("cm")) {
			current = length;
		} else {
			current = (float) Math.round(100f * (length / 2.54f)) / 100f;
		}
		float afterdot = current % 1;
		float scrollY_float = afterdot * length_double;

		// j - m/2 runs the whole units from about half the width left of centre to half the width
		// right of it.
		for (int j = 0; j <= m; j++) {
			for (int i = 0; i < 10; i++) {
				float x = (j - m / 2) * length_double + i * length_double / 10
						- scrollY_float;

				switch (i) {
				case 0:
					canvas.drawLine(x, 0.4f * f, x, 1.2f * f, accentPaint);
					canvas.drawLine(x, -0.4f * f, x, -1.2f * f, accentPaint);
					canvas.drawText(String.valueOf(j - m / 2 + (int) shownLength),
							x,
							accentPaint.getTextSize() / 3.0f,
							accentPaint);
					break;
				case 5:
					canvas.drawLine(x, 0.75f * f, x, 1.2f * f, accentPaint);
					canvas.drawLine(x, -0.75f * f, x, -1.2f * f, accentPaint);
					break;
				default:
					canvas.drawLine(x, 0.95f * f, x, 1.2f * f, accentPaint);
					canvas.drawLine(x, -0.95f * f, x, -1.2f * f, accentPaint);
					break;
				}
			}
		}
		// The gradient goes edge, centre, centre, edge across the tape, so the ticks fade toward
		// both ends; the rect is inset by scale to stay inside the accent lines.
		Shader mShader = new LinearGradient(f * -4, -1.5f * f, f * 4,
				-1.5f * f, new int[] { gradientEdgeColor, gradientCenterColor,
						gradientCenterColor, gradientEdgeColor }, null,
				Shader.TileMode.MIRROR);
		Paint mPaint = new Paint();
		mPaint.setShader(mShader);
		RectF rectF = new RectF(f * -4, -1.5f * f + scale, f * 4, 1.5f * f
				- scale);
		canvas.drawRect(rectF, mPaint);

	}

	/**
	 * Scale whose unit is the vertical gap between the two markers: ticks run along the vertical
	 * midline between them, labelled 0 at the upper marker and 1 at the lower, with finer
	 * subdivisions as the gap grows.
	 */
	private void drawTicks(Canvas canvas) {
		int w = this.getMeasuredWidth();
		int h = this.getMeasuredHeight();
		updateNearestPoint();
		tickSpacing = (int) Math.abs(pointY[1] - pointY[0]);
		int baseLine = (int) Math.min(pointY[0], pointY[1]);
		int m = 0;
		int p = 0;
		// p puts tick 0 on the upper marker while j=0 starts one gap above the top: with baseLine
		// 250 and a gap of 100, p=3, so j=0 draws at -50 and j=3 at 250. A zero gap skips the
		// division and draws no ticks, since every branch needs a gap of at least 3.
		if (tickSpacing != 0) {
			p = baseLine / tickSpacing + 1;
			m = h / tickSpacing;
		} else {
			p = 1;
			m = 1;
		}

		// draw the two points with their crosshair lines
		for (int s = 0; s < 2; s++) {
			canvas.drawCircle(pointX[s], pointY[s], 5, touchPaint);
			canvas.drawLine(0, pointY[s], w, pointY[s], touchPaint);
			canvas.drawLine(pointX[s], 0, pointX[s], h, touchPaint);

		}
		// draw middle line
		canvas.drawLine((pointX[0] + pointX[1]) / 2, 0,
				(pointX[0] + pointX[1]) / 2, h, touchPaint);

		for (int j = 0; j <= m + 1; j++) {

			// Whole ticks need a 3 px gap and their labels a gap no smaller than the text size,
			// halves need 5, quarters 30 to 99, and tenths other than the half need 100 or more.
			if (tickSpacing >= 3) {
				canvas.drawLine((pointX[0] + pointX[1]) / 2 - 10, baseLine + (j - p)
						* tickSpacing, (pointX[0] + pointX[1]) / 2 + 10, baseLine
						+ (j - p) * tickSpacing, touchPaint);

				if (tickSpacing >= touchPaint.getTextSize()) {
					canvas.drawText(String.valueOf(j - p),
							(pointX[0] + pointX[1]) / 2 + 5,
							baseLine + (j - p) * tickSpacing - 2, touchPaint);
				}
			}
			if (tickSpacing >= 5) {
				canvas.drawLine((pointX[0] + pointX[1]) / 2 - 7, baseLine + (j - p)
						* tickSpacing + tickSpacing / 2, (pointX[0] + pointX[1]) / 2 + 7,
						baseLine + (j - p) * tickSpacing + tickSpacing / 2,
						touchPaint);
			}
			if (tickSpacing >= 30 && tickSpacing < 100) {
				canvas.drawLine((pointX[0] + pointX[1]) / 2 - 3, baseLine + (j - p)
						* tickSpacing + tickSpacing / 4, (pointX[0] + pointX[1]) / 2 + 4,
						baseLine + (j - p) * tickSpacing + tickSpacing / 4,
						touchPaint);
				canvas.drawLine((pointX[0] + pointX[1]) / 2 - 3, baseLine + (j - p)
						* tickSpacing + tickSpacing * 3 / 4, (pointX[0] + pointX[1]) / 2 + 4,
						baseLine + (j - p) * tickSpacing + tickSpacing * 3 / 4,
						touchPaint);
			}
			if (tickSpacing >= 100) {
				for (int k = 0; k < 10; k++) {
					if (k != 0 && k != 5)
						canvas.drawLine((pointX[0] + pointX[1]) / 2 - 4, baseLine
								+ (j - p) * tickSpacing + tickSpacing * k / 10,
								(pointX[0] + pointX[1]) / 2 + 4, baseLine + (j - p) * tickSpacing
										+ tickSpacing * k / 10, touchPaint);

				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w;
		int h;

		h = this.getMeasuredHeight();
		w = this.getMeasuredWidth();
		// Canvas state is saved before the helpers and restored before the overlay, but not
		// between helpers, so each helper draws in the coordinates left by the one before it.
		// Reordering the calls, or adding a translate, moves everything drawn after it.
		int saveCount = canvas.save();
		// Mode 0 draws a fixed ruler from 3 px below the top and measures the marker gap on it,
		// then runs the same three helpers as mode 1; modes 2 and 3 drop helpers from the front of
		// that chain, and mode 4 draws only the overlay below.
		switch (mode) {
		case 0:
			canvas.drawRect(0, 0, w, h, backgroundPaint);

			updateNearestPoint();

			float tickLength = (float) (gridSpacing / 2.54);
			float length_double;
			int m = 0;

			canvas.translate(0, 3);

			if (unit.equals("cm")) {
				length_double = (float) (gridSpacing * rulerScaleFactor / 2.54);
				m = (int) (1 + h / (gridSpacing * rulerScaleFactor / 2.54));
			} else {
				length_double = gridSpacing * rulerScaleFactor;
				m = (int) (1 + h / (gridSpacing * rulerScaleFactor));
			}

			// Fixed ruler labelled from 0 at the top; unlike drawRuler it ignores scrollOffset.
			for (int j = 0; j <= m; j++) {
				for (int i = 0; i < 10; i++) {
					float y = length_double / 10 * i + j * length_double;

					switch (i) {
					case 0:
						canvas.drawLine(0, y, tickLength, y, tickPaint);

						canvas.drawLine(w - tickLength, y, w, y, tickPaint);

						canvas.drawText(String.valueOf(j), tickLength,
								y + textPaint.getTextSize(), textPaint);
						canvas.drawText(String.valueOf(j), w - tickLength,
								y + textPaint.getTextSize(), textPaint);

						break;
					case 5:
						canvas.drawLine(0, y, tickLength / 2, y, tickPaint);

						canvas.drawLine(w - tickLength / 2, y, w, y, tickPaint);
						break;
					default:
						canvas.drawLine(0, y, tickLength / 4, y, tickPaint);

						canvas.drawLine(w - tickLength / 4, y, w, y, tickPaint);
						break;
					}

				}
			}
			Resources res = getResources();
			canvas.translate(w / 2, 0);
			textPaint.setTextSize(7 * scale);
			if (!isRulerCal) {
				canvas.drawText(
						res.getString(R.string.measure_reset_string_1),
						0,
						h / 2,
						textPaint);
				canvas.drawText(
						res.getString(R.string.measure_reset_string_2),
						0,
						h / 2 + 1.5f * textPaint.getTextSize(),
						textPaint);
			}
			textPaint.setTextSize(4 * scale);
			// Marker gap converted to units and rounded to hundredths: 300 px at 100 px per cm
			// gives 3.0 cm, or 300/254 rounds to 1.18 in.
			float i = Math.abs(pointY[1] - pointY[0]);
			float keta = 0;

			if (unit.equals("cm")) {
				keta = (float) (Math.round(i / (gridSpacing * rulerScaleFactor / 2.54) * 100.0) / 100.0f);
			} else {
				keta = (float) (Math.round(i / (gridSpacing * rulerScaleFactor) * 100.0f) / 100.0f);
			}
			// Markers hold view pixels but draw on a canvas shifted 3 px down and to the centre,
			// so the lines span -w/2 to w/2 and sit 3 px below the touch.
			canvas.drawLine(-w / 2, pointY[0], w / 2, pointY[0], valuePaint);
			canvas.drawLine(-w / 2, pointY[1], w / 2, pointY[1], valuePaint);
			Path endPathL = createBracketPath(Math.min(pointY[0], pointY[1]),
					Math.max(pointY[0], pointY[1]),
					-w / 2.0f + tickLength / 4, gridSpacing * rulerScaleFactor / 2.54f / 10);
			Path endPathR = createBracketPath(Math.min(pointY[0], pointY[1]),
					Math.max(pointY[0], pointY[1]),
					w / 2.0f - tickLength / 4, gridSpacing * rulerScaleFactor / 2.54f / 10);
			// Brackets appear only when the markers are more than half a tick, about half a
			// centimetre, apart.
			if (Math.abs(pointY[0] - pointY[1]) > tickLength / 2) {
				canvas.drawPath(endPathL, endMarkerPaint);
				canvas.drawPath(endPathR, endMarkerPaint);
			}
			float point2Y = Math.max(pointY[0], pointY[1]);
			// put the value below the lower line if there is room, else above it
			if (h - point2Y > 1.5f * valuePaint.getTextSize()) {
				canvas.drawText(keta + " " + unit, 0, point2Y
						+ valuePaint.getTextSize(),
						valuePaint);
				drawRuler(canvas);
				drawTicks(canvas);
				drawAngleGauge(canvas);
			} else {
				canvas.drawText(keta + " " + unit, 0,
						point2Y - 0.35f * valuePaint.getTextSize(),
						valuePaint);
				drawRuler(canvas);
				drawTicks(canvas);
				drawAngleGauge(canvas);
			}
			break;
		case 1:
			drawRuler(canvas);
			drawTicks(canvas);
			drawAngleGauge(canvas);
			break;
		case 2:
			drawTicks(canvas);
			drawAngleGauge(canvas);
			break;
		case 3:
			drawAngleGauge(canvas);
			break;
		case 4:

			break;
		default:
			return;
		}
		canvas.restoreToCount(saveCount);

		// Overlay centred in the view with w/8 as its unit: a cross reaching 3 units sideways and
		// 5 up and down, a bar for the angle, and the angle and distance texts.
		int cx = this.getMeasuredWidth() / 2;
		int cy = this.getMeasuredHeight() / 2;
		tickSpacing = this.getMeasuredWidth() / 8;
		canvas.translate(cx, cy);

		// draw center line
		canvas.drawLine(tickSpacing * -3, 0, tickSpacing * 3, 0, tickPaint);
		canvas.drawLine(0, tickSpacing * 5, 0, tickSpacing * -5, tickPaint);

		// The bar scales the angle so half the view angle reaches cy: with cy 960 and a 60 degree
		// view angle, 15 degrees gives 15 * 960/30 = 480 px above the centre.
		canvas.drawRect(new RectF(-tickSpacing / 4, -angle
				* (cy / (cameraViewAngle / 2)), tickSpacing / 4, 0),
				endMarkerPaint);

		canvas.drawText(Math.round(10 * angle) / 10.0 + "\u02da", tickSpacing * 3.5f,
				tickSpacing * 5, degreePaint);

		// Ground distance is height / tan(angle): height 150 at 30 degrees gives about 259.8,
		// shown as 2.6 m or (int) 8.52 = 8 ft. At 0 degrees the double division gives infinity,
		// which passes the 50000 cut-off and shows the infinity text; units other than cm and in
		// get no distance.
		double dist = height / Math.tan(Math.toRadians(angle));
		double dist_ft = (dist / 100) * 3.2808;
		if (unit.equals("cm")) {
			canvas.drawText(Math.abs(dist) > 50000 ? "∞ m" : Math.round(dist / 10.0) / 10.0 + " m", tickSpacing * 3.5f, tickSpacing * 4f,
					distancePaint);
		}
		if (unit.equals("in")) {
			canvas.drawText(Math.abs(dist) > 50000 ? "∞ ft" : (int) dist_ft + " ft", tickSpacing * 3.5f, tickSpacing * 4f,
					distancePaint);
		}

	}

	/**
	 * The smaller requested size becomes the width and the larger the height, so a wide request is
	 * measured tall.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(widthMeasureSpec);
		int height = resolveSize(heightMeasureSpec);

		int sizeToSet = Math.min(width, height);
		int heightToSet = Math.max(width, height);
		// Uses the requested width, with integer division before the float assignment: 1080 and
		// 1099 both give 10, and under 100 gives 0, which makes every text size 0.
		scale = width / 100;
        valuePaint.setTextSize(8f * scale);
        textPaint.setTextSize(4f * scale);
		touchPaint.setTextSize(3f * scale);
		lengthPaint.setTextSize(15 * scale);
		guidePaint.setTextSize(6f * scale);
		degreePaint.setTextSize(6f * scale);
		distancePaint.setTextSize(10f * scale);
		accentPaint.setTextSize(8f * scale);
		this.setMeasuredDimension(sizeToSet, heightToSet);
		// Only the first pass with a mode other than 0 spreads the points to the thirds of the
		// view. A first pass in mode 0 puts both points at the origin; later passes keep them.
		// setMode must run before the first measure for the spread to happen.
		if (!initialized && mode != 0) {
			pointX[0] = getMeasuredWidth() / 3;
			pointX[1] = getMeasuredWidth() * 2 / 3;
			pointY[0] = this.getMeasuredHeight() / 3;
			pointY[1] = this.getMeasuredHeight() * 2 / 3;
			initialized = true;
		} else if (!initialized) {
			pointX[0] = 0;
			pointX[1] = 0;
			pointY[0] = 0;
			pointY[1] = 0;
			initialized = true;
		}
	}

	/**
	 * Every event is consumed. All pointer positions are copied first; a multi-touch event hands
	 * these arrays to setPoints as the new markers, while a single-pointer event only records the
	 * touch position for updateNearestPoint.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float nowX = event.getX();
		float nowY = event.getY();
		float[] nowXs = new float[event.getPointerCount()];
		float[] nowYs = new float[event.getPointerCount()];
		for (int i = 0; i < event.getPointerCount(); i++) {
			nowXs[i] = event.getX(i);
			nowYs[i] = event.getY(i);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = nowY;
			touching = true;
			length = 0;
			long acttim = Calendar.getInstance().getTimeInMillis();
			// The previous touch-down shifts into slot 1 for comparison; times start at 0, so the
			// first tap is never a double tap.
			touchHistory[1][0] = touchHistory[0][0];
			touchHistory[1][1] = touchHistory[0][1];
			touchHistory[0][0] = nowX;
			touchHistory[0][1] = nowY;

			touchTimes[1] = touchTimes[0];
			touchTimes[0] = acttim;

			// two touch-downs close in place and time count as a double tap
			if (Math.abs(touchHistory[0][0] - touchHistory[1][0]) < 50
					&& Math.abs(touchHistory[0][1] - touchHistory[1][1]) < 50
					&& (touchTimes[0] - touchTimes[1]) < 300) {
				doubleTap = true;
			} else {
				doubleTap = false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			scrollDelta = 0;
			touching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollDelta = nowY - lastTouchY;
			lastTouchY = nowY;
			break;
		}
		// Runs on every event; up has just zeroed the delta, so moves are what change the offset.
		scrollOffset = scrollOffset - scrollDelta;

		if (event.getPointerCount() > 1) {
			setPoints(nowXs, nowYs);
		} else {
			setTouchPosition(nowX, nowY);
		}

		// On the up that ends a double tap, scroll returns to 0 and both markers move to the
		// origin; the touch position at (0,0) with pointsSet true keeps them there on the next
		// draw.
		if (doubleTap == true && event.getAction() == MotionEvent.ACTION_UP) {
			if (doubleTap == true) {
				scrollOffset = 0;
				// pointX and pointY get separate zeroed arrays.
				float[] point = {0, 0};
				setPoints(point, new float[] {0, 0});
				setTouchPosition(0,0);
			}
			doubleTap = false;
		}

		invalidate();
		return true;
	}

	/**
	 * Keeps the given arrays themselves as pointX and pointY rather than copies; clearing
	 * pointsSet stops updateNearestPoint from moving a marker until the next single touch.
	 */
	private void setPoints(float[] x, float[] y) {
		pointX = x;
		pointY = y;
		pointsSet = false;
	}

	/**
	 * The marker moves on the next draw, in updateNearestPoint, not here.
	 */
	private void setTouchPosition(float nowX, float nowY) {
		touchX = nowX;
		touchY = nowY;
		pointsSet = true;
	}

	/**
	 * Centimetres for the tape; any touch-down resets it to 0.
	 */
	public void setLength(float length) {
		this.length = length;
	}

	/**
	 * Drawing compares against "cm" and "in": the rulers and tape treat any other value like
	 * inches, while the overlay distance is shown only for those two.
	 */
	public void setUnit(String str) {
		this.unit = str;
	}

	/**
	 * No invalidate is requested here, so the new mode shows on the next redraw.
	 */
	public void setMode(int status) {
		this.mode = status;
	}

	/**
	 * "dark" gives a black background with white ticks, text and guide lines; any other value
	 * gives the reverse. A null theme fails at equals.
	 */
	public void setTheme(String theme) {
		this.theme = theme;
		Resources res = getResources();
		Log.d(TAG, "mTheme = " + this.theme);

		if (this.theme.equals("dark")) {
			backgroundPaint.setColor(res.getColor(R.color.black));
			tickPaint.setColor(res.getColor(R.color.white));
			textPaint.setColor(res.getColor(R.color.white));

			guidePaint.setColor(res.getColor(R.color.white));

			gradientEdgeColor = res.getColor(R.color.black);
			gradientCenterColor = 0x00000000;
		} else {
			backgroundPaint.setColor(res.getColor(R.color.white));
			tickPaint.setColor(res.getColor(R.color.black));
			textPaint.setColor(res.getColor(R.color.black));

			guidePaint.setColor(res.getColor(R.color.black));

			gradientEdgeColor = res.getColor(R.color.white);
			gradientCenterColor = 0x00ffffff;
		}
	}

	public void setRulerScaleFactor(float scale) {
		rulerScaleFactor = scale;
	}

	/**
	 * True hides the reset prompt in the ruler modes.
	 */
	public void setIsRulerCal(boolean isCal) {
		isRulerCal = isCal;
	}

	/**
	 * Read in centimetres by the overlay's distance text.
	 */
	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * Full angle in degrees; the overlay bar uses half of it as its reach to cy.
	 */
	public void setCameraViewAngle(float viewAngle) {
		cameraViewAngle = viewAngle;
	}

}
