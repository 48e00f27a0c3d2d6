/*
 * Draws a half-circle protractor dial that hangs down from a point near the top centre of the
 * screen, and handles its touch controls. In line mode, two draggable lines mark an angle, and the
 * difference between them is printed in degrees or radians. In sensor mode, an accelerometer
 * listener turns the device's tilt into a rotated arrow and a verticality reading. The constructor
 * reads preferences and the display size, then builds every size, paint, scaled bitmap and button
 * rectangle once; onDraw and onTouchEvent only read that geometry. Both onDraw and onTouchEvent
 * read and write state on the hosting ProtractorAct (mode, overlayVisible, unusedFlag3,
 * modeView.camera), so the context must be that activity.
 */
package com.melnotro.protractor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

import java.text.NumberFormat;

final public class ProtractorView extends View
{
	//**************************************************
	//* ProtractorView members
	private Context activity;
	/**
	 * Display size minus 40 px in each direction; every other size and position below is derived
	 * from these two values.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	private int buttonHeight = 0;
	private int buttonWidth = 0;
	/**
	 * Radius of the outer dial. The inner scale and the hub are fixed fractions of it (0.70 and
	 * 0.15).
	 */
	private int dialRadius = 0;
	private int innerRadius = 0;
	private int hubRadius = 0;
	/**
	 * Pivot of the dial. centerY is set to topMargin, so arcs drawn from 0 to 180 degrees form the
	 * lower half of the circle.
	 */
	private int centerX, centerY;
	private int topMargin = 0;
	private int spacing = 0;
	private float smallTextSize = 0.0f;
	private float mediumTextSize = 0.0f;
	private float labelTextSize = 0.0f;
	private float largeTextSize = 0.0f;
	/**
	 * Line angles are in degrees from 0 at the left end of the dial to 180 at the right end.
	 * onTouchEvent keeps leftAngle <= rightAngle.
	 */
	private float leftAngle = 0.0f;
	float centerLabelWidth;
	float textWidth;
	private float rightAngle = 120.0f;
	/**
	 * At most one of these is set at a time; a drag hands over from one line to the other when the
	 * lines cross.
	 */
	private boolean leftDragging = false;
	private boolean rightDragging = false;
	String textColorName = "White";
	String lineColorName = "Red";
	String themeName = "White";
	private int textColor = Color.BLACK;
	private int lineColor = Color.parseColor("#ff0000");
	private int backgroundColor = 0xffdbeeff;
	
	/**
	 * Only the value "rad" switches the readout to radians; the unit suffix is chosen by testing
	 * for "deg".
	 */
	String angleUnit = "deg"; //deg or rad
	int decimalPlaces = 2;
	int lineWidth = 2;
	int shortTickLength;
	int longTickLength;
	int extraLongTickLength;
	int labelTickOffset;
	int mediumTickLength;
	
	/**
	 * While set, drags and sensor updates are ignored, which freezes the displayed reading.
	 */
	private boolean locked = false;
	/**
	 * Tracks whether sensorListener is registered, so setMode never registers or unregisters it
	 * twice.
	 */
	private boolean sensorMode = false;

	private Paint dialOutlinePaint;
	private Paint wedgePaint;
	private Paint greyLinePaint;
	Paint linePaint;
	private Paint backgroundPaint;
	private Paint whitePaint;
	private Paint labelPaint;
	private Paint headingPaint;
	private Paint lightTextPaint;
	private Paint anglePaint;
	private Paint lockedPaint;
	private Paint verticalityPaint;
	private Paint bitmapPaint;

	private Bitmap flashOffBitmap;
	private Bitmap flashOnBitmap;
	private Bitmap modeOffBitmap;
	private Bitmap modeOnBitmap;
	private Bitmap lockBitmap;
	private Bitmap unlockBitmap;
	private Bitmap menuBitmap;
	private Bitmap sensorArrowBitmap;
	/**
	 * Hit areas for the on-screen buttons, also used as the destination rectangles when their
	 * bitmaps are drawn.
	 */
	private Rect flashButtonRect;
	private Rect lockButtonRect;
	private Rect modeButtonRect;
	private Rect menuButtonRect;
	
	/**
	 * Bounding squares of the outer dial, inner scale and hub circles, all centred on (centerX,
	 * centerY).
	 */
	private RectF outerArcRect;
	private RectF innerArcRect;
	private RectF hubArcRect;
	
	SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;
	//**************************************************

	private float sensorX = 0.0f;
	private float sensorY = 0.0f;
	private float sensorZ = 0.0f;
	/**
	 * Angle in degrees derived from the normalised z component of gravity. onDraw shows 90 minus
	 * its absolute value.
	 */
	private float verticalityAngle = 0.0f;
	/**
	 * Device tilt in degrees, clamped to -90..90, used to rotate the sensor arrow.
	 */
	private float tiltAngle = 0.0f;
	private float reservedFloatA = 0.0f;
	private float reservedFloatB = 0.0f;
	private float reservedFloatC = 0.0f;
	private float reservedFloatD = 0.0f;
	private float reservedFloatE = 0.0f;
	private float[] sensorValues;
	
	/**
	 * Accelerometer listener registered by setMode("Sensor Mode"). Each reading updates the tilt
	 * values and requests a redraw, unless the view is locked.
	 */
	private SensorEventListener sensorListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		public void onSensorChanged(SensorEvent event)
		{
			if(!locked)
			{
				sensorValues = event.values;
				
				//Obtain verticality and tilt
				
				sensorX = sensorValues[0];
				sensorY = sensorValues[1];
				sensorZ = sensorValues[2];
				
				float[] values = new float[3];
				// Magnitude of the acceleration vector. Dividing by it gives a unit vector, so
				// acos and atan2 below work on direction only.
				float g = (float) Math.sqrt(sensorX * sensorX + sensorY * sensorY + sensorZ * sensorZ);
				//Normalize the gravity vector
				values[0] = sensorX / g;
				values[1] = sensorY / g;
				values[2] = sensorZ / g;
				
				// Example: lying flat, z is 1 and acos gives 0, so this is 90. Held upright, z is
				// 0 and acos gives 90, so this is 0.
				verticalityAngle = 90 - Math.round(Math.toDegrees(Math.acos(values[2])));
				// Example: upright with x = 0 and y = g, atan2(0, 1) is 0, so the tilt is 90.
				// Turned so that x = g and y = 0, atan2 gives 90, so the tilt is 0.
				tiltAngle = -Math.round(Math.toDegrees(Math.atan2(values[0], values[1]))) + 90;
				// Clamp to the range the half-dial can show.
				if(tiltAngle > 90) tiltAngle = 90;
				if(tiltAngle < -90) tiltAngle = -90;
				
				invalidate();
			}
		}
	};

	/**
	 * Everything is sized once from the display at construction, so a later change in display size
	 * is not reflected until a new view is built.
	 */
	public ProtractorView(Context context)
	{
		super(context);
		activity = context;
		
		// Numeric preferences are stored as strings and parsed; a non-numeric stored value makes
		// parseInt throw NumberFormatException here.
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		preferencesEditor = preferences.edit();
		
		angleUnit = preferences.getString("AngleUnitPref", "deg");
		decimalPlaces = Integer.parseInt(preferences.getString("DecimalPointPref", "2"));
		lineWidth = Integer.parseInt(preferences.getString("LineWidthPref", "2"));
		
		themeName = preferences.getString("ThemePref", "Grey");
		lineColorName = preferences.getString("LineColorPref", "Red");
		textColorName = preferences.getString("TextColorPref", "Black");
		
		// Runs before any Paint exists, so only the colour fields are set now; the paints below
		// pick them up as they are created.
		applyThemeColors();

		// Casts the context to ProtractorAct; any other context type throws ClassCastException.
		Display display = ((ProtractorAct) activity).getWindowManager().getDefaultDisplay();
		contentWidth = display.getWidth() - 40;
		contentHeight = display.getHeight() - 40;
		
		buttonWidth = contentHeight / 5;
		buttonHeight = buttonWidth;
		// The dial centre sits this far below the top, leaving a strip that onDraw fills as
		// background.
		topMargin = contentHeight / 16;
		
		// Fit the dial to whichever dimension is the limiting one
		if(contentHeight - topMargin > contentWidth / 2)
		{
			// Width-limited case: the half-circle needs 2 * radius horizontally. Example with an
			// 800x480 display: content is 760x440, topMargin is 27, 413 > 380, so the radius is
			// 378.
			dialRadius = contentWidth / 2 - 2;
		}
		else if(contentHeight - topMargin < contentWidth / 2)
		{
			// Height-limited case: the half-circle hangs down by its radius from topMargin. The
			// equal case below uses the same formula.
			dialRadius = contentHeight - topMargin - 2;
		}
		else if(contentHeight - topMargin == contentWidth / 2)
		{
			dialRadius = contentHeight - topMargin - 2;
		}
		spacing = contentHeight / 24;
		
		// Integer arithmetic truncates before conversion to float. Example: radius 378 gives 6804
		// / 400 = 17, so the size is 17.0.
		smallTextSize = dialRadius * 18 / 400;
		mediumTextSize = dialRadius * 26 / 400;
		labelTextSize = dialRadius * 36 / 400;
		largeTextSize = dialRadius * 80 / 400;
		
		// The dial is centred horizontally in the content area.
		centerX = contentWidth / 2;
		centerY = topMargin;
		
		innerRadius = (int) (dialRadius * 0.70f);
		hubRadius = (int )(dialRadius * 0.15f);
		
		// Tick lengths scale with the radius, so the dial keeps its proportions on any screen.
		shortTickLength = (int) (dialRadius * 0.070);
		longTickLength = (int) (dialRadius * 0.105);
		extraLongTickLength = (int) (dialRadius * 0.14);
		labelTickOffset = (int) (dialRadius * 0.055);
		mediumTickLength = (int) (dialRadius * 0.035);

		dialOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dialOutlinePaint.setStrokeWidth(2);
		dialOutlinePaint.setStyle(Paint.Style.STROKE);
		dialOutlinePaint.setColor(Color.parseColor("#dac484"));
		
		wedgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wedgePaint.setStyle(Paint.Style.FILL);
		wedgePaint.setColor(Color.parseColor("#00000000"));
		
		greyLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greyLinePaint.setStrokeWidth(1);
		greyLinePaint.setStyle(Paint.Style.STROKE);
		greyLinePaint.setColor(0xff999999);
		
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Stroke width comes from the LineWidthPref preference; highlightLines later widens it by
		// one.
		linePaint.setStrokeWidth(lineWidth);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(lineColor);
		
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(backgroundColor);
		
		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setStyle(Paint.Style.FILL);
		whitePaint.setColor(Color.WHITE);
		
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(smallTextSize);
		labelPaint.setColor(textColor);

		headingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		headingPaint.setTextSize(mediumTextSize);
		headingPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		headingPaint.setColor(textColor);
		
		lightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightTextPaint.setTextSize(labelTextSize);
		lightTextPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		lightTextPaint.setColor(0xffe8e8e8);
		
		anglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		anglePaint.setTextSize(largeTextSize);
		anglePaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		anglePaint.setColor(textColor);
		
		lockedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lockedPaint.setTextSize(labelTextSize);
		lockedPaint.setTypeface(Typeface.create("null", Typeface.BOLD));
		lockedPaint.setTextSkewX(-0.25f);
		lockedPaint.setColor(0xffe67803);
		
		verticalityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		verticalityPaint.setTextSize(mediumTextSize);
		verticalityPaint.setTextSkewX(-0.25f);
		verticalityPaint.setColor(textColor);
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);


		Resources r = ((ProtractorAct) activity).getResources();
		//showFlashButton
		flashOffBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_flash);
		// Each button image is rescaled to a square one fifth of the content height.
		flashOffBitmap = Bitmap.createScaledBitmap(flashOffBitmap, buttonWidth, buttonHeight, true);

		flashOnBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_flash_selected);
		flashOnBitmap = Bitmap.createScaledBitmap(flashOnBitmap, buttonWidth, buttonHeight, true);
		//changeModeButton
		modeOffBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_mode);
		modeOffBitmap = Bitmap.createScaledBitmap(modeOffBitmap, buttonWidth, buttonHeight, true);

		modeOnBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_mode_selected);
		modeOnBitmap = Bitmap.createScaledBitmap(modeOnBitmap, buttonWidth, buttonHeight, true);
		//showLockButton
		lockBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_lock);
		lockBitmap = Bitmap.createScaledBitmap(lockBitmap, buttonWidth, buttonHeight, true);

		unlockBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_unlock_selected);
		unlockBitmap = Bitmap.createScaledBitmap(unlockBitmap, buttonWidth, buttonHeight, true);
		//showMenuButton
		menuBitmap = BitmapFactory.decodeResource(r, R.drawable.btn_menu);
		menuBitmap = Bitmap.createScaledBitmap(menuBitmap, buttonWidth * 5 / 6, buttonHeight * 5 / 6, true);
		//sensor mode arrow
		sensorArrowBitmap = BitmapFactory.decodeResource(r, R.drawable.sensor_arrow);
		// Scaled to the full dial diameter so it fills outerArcRect exactly when drawn.
		sensorArrowBitmap = Bitmap.createScaledBitmap(sensorArrowBitmap, dialRadius * 2, dialRadius * 2, true);
		
		// Flash button sits at the left edge, one button-height above the bottom row.
		flashButtonRect = new Rect(contentHeight / 60, contentHeight - buttonHeight * 2, buttonWidth + contentHeight / 60, contentHeight - buttonHeight);
		// Lock button is centred half a button from the bottom-right corner and is 5/6 of a button
		// wide and tall.
		lockButtonRect = new Rect(contentWidth - buttonWidth / 2 - buttonWidth * 5 / 12, contentHeight - buttonHeight / 2 - buttonHeight * 5 / 12, contentWidth - buttonWidth / 2 + buttonWidth * 5 / 12, contentHeight - buttonHeight / 2 + buttonHeight * 5 / 12);
		// Mode button sits left of the lock button, inset 7 px from the right and bottom edges.
		modeButtonRect = new Rect(contentWidth - 7 - buttonWidth * 2, contentHeight - 7 - buttonHeight, contentWidth - 7 - buttonWidth, contentHeight - 7);
		// Menu button sits above the lock button at the right edge.
		menuButtonRect = new Rect(contentWidth - buttonWidth,  contentHeight - buttonHeight * 2, contentWidth, contentHeight - buttonHeight * 1);
		
		outerArcRect = new RectF(centerX - dialRadius, centerY - dialRadius, centerX + dialRadius, centerY + dialRadius);
		innerArcRect = new RectF(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
		hubArcRect = new RectF(centerX - hubRadius, centerY - hubRadius, centerX + hubRadius, centerY + hubRadius);
	}
	
	/**
	 * Makes the fills transparent and draws the lines in red, one pixel wider. applyThemeColors
	 * restores the colours but not the stroke width.
	 */
	public void highlightLines()
	{
		if(wedgePaint != null)
			wedgePaint.setColor(Color.parseColor("#00000000"));
		if(linePaint != null)
			linePaint.setColor(Color.parseColor("#ff0000"));
		if(whitePaint != null)
			whitePaint.setColor(Color.parseColor("#00000000"));
		if(backgroundPaint != null)
			backgroundPaint.setColor(Color.parseColor("#00000000"));
		if(linePaint != null)
			linePaint.setStrokeWidth(lineWidth + 1);
		invalidate();
	}

	/**
	 * Only the exact strings "Sensor Mode" and "Line Mode" change anything; any other value is
	 * ignored.
	 */
	public void setMode(String flag)
	{
		if(flag.equals("Sensor Mode"))
		{
			if(!sensorMode)
			{
				SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
				// Fastest sampling rate; each event triggers invalidate, so the arrow redraws as
				// often as readings arrive.
				sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
				sensorMode = true;
			}
		}
		else if(flag.equals("Line Mode"))
		{
			if(sensorMode)
			{
				SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
				// Unregistering stops updates, and clearing sensorMode makes onDraw return to the
				// line display.
				sensorManager.unregisterListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
				sensorMode = false;
			}
		}
	}
	
	/**
	 * Maps the stored colour names to colour values. An unrecognised name leaves the previous
	 * value in place. The null checks let this run from the constructor before the paints are
	 * created, and later to recolour existing paints.
	 */
	public void applyThemeColors()
	{
		// Every recognised text colour name maps to the same white (#ffffff).
		if(textColorName.equals("Black"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("Grey"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("White"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("Red"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("Blue"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("Green"))
			textColor = Color.parseColor("#ffffff");
		else if(textColorName.equals("Yellow"))
			textColor = Color.parseColor("#ffffff");
		
		if(lineColorName.equals("Red"))
			lineColor = 0xffff0000;
		else if(lineColorName.equals("Blue"))
			lineColor = 0xff1f42c2;
		else if(lineColorName.equals("Green"))
			lineColor = 0xff5dae21;
		else if(lineColorName.equals("Yellow"))
			lineColor = 0xfffff1b1;
		else if(lineColorName.equals("Grey"))
			lineColor = 0xff555555;
		else if(lineColorName.equals("Black"))
			lineColor = 0xff000000;
		
		// Background colour for the dial fill, chosen by theme name.
		if(themeName.equals("Black"))
			backgroundColor = 0xff000000;
		else if(themeName.equals("Grey"))
			backgroundColor = Color.parseColor("#00000000");
		else if(themeName.equals("White"))
			backgroundColor = 0xffffffff;
		else if(themeName.equals("Light Yellow"))
			backgroundColor = 0xfffffccb;
		else if(themeName.equals("Light Green"))
			backgroundColor = 0xffdfffcb;
		else if(themeName.equals("Light Red"))
			backgroundColor = 0xffffe1e0;
		else if(themeName.equals("Light Blue"))
			backgroundColor = 0xffdcecff;
		
		if(dialOutlinePaint != null)
			dialOutlinePaint.setColor(Color.parseColor("#dac484"));
		if(wedgePaint != null)
			wedgePaint.setColor(Color.parseColor("#00000000"));
		if(linePaint != null)
			linePaint.setColor(lineColor);
		if(whitePaint != null)
			whitePaint.setColor(Color.parseColor("#00000000"));
		if(backgroundPaint != null)
			backgroundPaint.setColor(backgroundColor);
		if(labelPaint != null)
			labelPaint.setColor(textColor);
		if(headingPaint != null)
			headingPaint.setColor(textColor);
		if(lightTextPaint != null)
			lightTextPaint.setColor(0xffe8e8e8);
		if(anglePaint != null)
			anglePaint.setColor(textColor);
		if(lockedPaint != null)
			lockedPaint.setColor(0xffe67803);
		if(verticalityPaint != null)
			verticalityPaint.setColor(textColor);
	}
	
	/**
	 * Draws in layers: background, fills, dial outlines, then the 181 scale positions, then the
	 * lines or the sensor arrow with the readout, and finally the buttons on top.
	 */
	public void onDraw(Canvas c)
	{
		//drawBackground
		c.drawRect(new Rect(centerX - dialRadius, 0, centerX + dialRadius, topMargin), backgroundPaint);
		c.drawArc(outerArcRect, 0, 180, true, backgroundPaint);
		c.drawArc(innerArcRect, 0, 180, true, whitePaint);
		if(!sensorMode)
		{
			// Android arcs run clockwise from the positive x axis, so a dial angle a lies at 180 -
			// a. The wedge starts at the right line and sweeps to the left line.
			c.drawArc(innerArcRect, 180 - rightAngle, rightAngle - leftAngle, true, wedgePaint);
			if(((ProtractorAct) activity).mode == 1 || ((ProtractorAct) activity).mode == 3)
			{
				c.drawColor(Color.parseColor("#00000000"));
			}
		}
		c.drawArc(hubArcRect, 0, 180, true, whitePaint);
		//drawDial
		c.drawArc(outerArcRect, 0, 180, false, dialOutlinePaint);
		
		//innerRectDraw
		c.drawArc(innerArcRect, 0, 180, true, dialOutlinePaint);
		
		//draw the hub base
		c.drawArc(hubArcRect, 0, 180, false, dialOutlinePaint);
		c.drawLine(centerX, centerY, centerX, centerY + hubRadius, dialOutlinePaint);
		
		// One pass per degree from 0 to 180 inclusive. Each branch picks the tick style, from the
		// most specific case (90) to the least (every degree).
		for(int i = 0; i <= 180; i++)
		{
			// Saving and restoring around each rotation keeps the rotations from adding up across
			// iterations.
			c.save();
			// Rotating by 90 - i turns the straight-down tick to Android angle 180 - i, so the
			// outer labels read 0 at the left end and 180 at the right end, matching the line
			// angles.
			c.rotate(90 - i, centerX, centerY);
			
			// The 90 mark gets the largest label, the extra-long tick, and a guide line to the hub
			// in either mode.
			if(i == 90)
			{
				//outer
				centerLabelWidth = lightTextPaint.measureText(String.valueOf(i));
				c.drawText(String.valueOf(i), centerX - centerLabelWidth / 2, centerY + dialRadius - extraLongTickLength - contentHeight * 9 / 480,
					lightTextPaint);
				//Ticks
				c.drawLine(centerX, centerY + dialRadius, centerX, centerY + dialRadius - extraLongTickLength, dialOutlinePaint); //outer ticks
				c.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + labelTickOffset, dialOutlinePaint); //inner Ticks
				if(!sensorMode)
				{
					c.drawLine(centerX, centerY + innerRadius, centerX, centerY + hubRadius, greyLinePaint);
				}
				else
				{
					c.drawLine(centerX, centerY + innerRadius, centerX, centerY + hubRadius, dialOutlinePaint);
				}
			}
			else if(i % 30 == 0)
			{
				//Numbers
				//outer
				textWidth = labelPaint.measureText(String.valueOf(i));
				c.drawText(String.valueOf(i), centerX - textWidth / 2, centerY + dialRadius - longTickLength - contentHeight * 7 / 480,
					labelPaint);
				//inner
				textWidth = labelPaint.measureText(180 - i + "");
				// The inner scale runs the other way (180 - i), and its text baseline sits one
				// text height below the inner tick.
				c.drawText(180 - i + "", centerX - textWidth / 2, centerY + innerRadius + labelTickOffset + labelPaint.getTextSize(),
					labelPaint);
	
				//Ticks
				c.drawLine(centerX, centerY + dialRadius, centerX, centerY + dialRadius - longTickLength, dialOutlinePaint); //outer ticks
				c.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + labelTickOffset, dialOutlinePaint); //inner Ticks
				c.drawLine(centerX, centerY + innerRadius, centerX, centerY + hubRadius, greyLinePaint);
			}
			else if(i % 10 == 0)
			{
				//Numbers
				//outer
				textWidth = labelPaint.measureText(String.valueOf(i));
				c.drawText(String.valueOf(i), centerX - textWidth / 2, centerY + dialRadius - longTickLength - contentHeight * 7 / 480,
					labelPaint);
				//inner
				textWidth = labelPaint.measureText(180 - i + "");
				c.drawText(180 - i + "", centerX - textWidth / 2, centerY + innerRadius + labelTickOffset + labelPaint.getTextSize(),
					labelPaint);
	
				//Ticks
				c.drawLine(centerX, centerY + dialRadius, centerX, centerY + dialRadius - longTickLength, dialOutlinePaint); //outer ticks
				// Tens that are not multiples of 30 get shorter inner ticks than the thirties.
				c.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + mediumTickLength, dialOutlinePaint); //inner Ticks
				if(i != 0 && i != 180)c.drawLine(centerX, centerY + innerRadius, centerX, centerY + hubRadius, greyLinePaint);
			}
			else if(i % 5 == 0)
			{
				//Ticks
				c.drawLine(centerX, centerY + dialRadius, centerX, centerY + dialRadius - longTickLength, dialOutlinePaint); //outer ticks
				c.drawLine(centerX, centerY + innerRadius, centerX, centerY + innerRadius + mediumTickLength, dialOutlinePaint); //inner Ticks
			}
			else
			{
				//Ticks
				c.drawLine(centerX, centerY + dialRadius, centerX, centerY + dialRadius - shortTickLength, dialOutlinePaint); //outer ticks
			}
			c.restore();
		}
		
		// Line mode: draw both lines, then the angle between them.
		if(!sensorMode)
		{
			c.save();
			// Same rotation rule as the ticks, so each line lies over its own value on the outer
			// scale.
			c.rotate(90 - leftAngle, centerX, centerY);
			// Drawn from the pivot out to y = 2 * contentWidth in the rotated frame, which runs
			// well past the dial.
			c.drawLine(centerX, centerY, centerX, contentWidth * 2, linePaint);
			c.restore();
	
			c.save();
			c.rotate(90 - rightAngle, centerX, centerY);
			c.drawLine(centerX, centerY, centerX, contentWidth * 2, linePaint);
			c.restore();
	
			// Example: with the defaults 0 and 120, this is 120 and displays as "120°". In radians
			// it is 2.094..., shown as "2.09rad" with 2 decimal places.
			float normalizedAngle = rightAngle - leftAngle;
	
			if(angleUnit.equals("rad"))
				normalizedAngle = (float) (normalizedAngle * Math.PI / 180);
	
			// The default-locale NumberFormat sets the decimal separator and grouping, and
			// setMaximumFractionDigits limits the decimals to the preference value.
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(decimalPlaces);
	
			String displayStr = format.format(normalizedAngle) + (angleUnit.equals("deg") ? "\u00B0" : "rad");
			Rect bounds = new Rect();
			anglePaint.getTextBounds(displayStr, 0, displayStr.length(), bounds);
	
			int displayX = centerX - bounds.width() / 2; // x is left edge of text
			// Baseline halfway between the hub and the inner scale, lowered by half the text
			// height so the text sits centred in that band.
			int displayY = centerY + hubRadius + (innerRadius - hubRadius) / 2 + bounds.height() / 2;
	
			c.drawText(displayStr, displayX, displayY, anglePaint);
		}
		else
		{
			c.save();
			c.rotate(-tiltAngle, centerX, centerY);
			// Rotating by -tiltAngle turns the arrow against the measured tilt; it fills the full
			// dial square.
			c.drawBitmap(sensorArrowBitmap, null, outerArcRect, bitmapPaint);
			c.restore();
			// Fixed vertical reference line from the pivot to the inner scale.
			c.drawLine(centerX, centerY, centerX, centerY + innerRadius, linePaint);
			
			float normalizedAngle = tiltAngle;
			
			if(angleUnit.equals("rad"))
				normalizedAngle = (float) (normalizedAngle * Math.PI / 180);
	
			NumberFormat format = NumberFormat.getInstance();
			// The sensor reading is whole degrees, since both tilt values are rounded in the
			// listener.
			format.setMaximumFractionDigits(0);
	
			String displayStr = format.format(normalizedAngle) + (angleUnit.equals("deg") ? "\u00B0" : "rad");
			Rect bounds = new Rect();
			anglePaint.getTextBounds(displayStr, 0, displayStr.length(), bounds);
	
			int displayX = centerX - bounds.width() / 2; // x is left edge of text
			int displayY = centerY + hubRadius + (innerRadius - hubRadius) / 2 + bounds.height() / 2;
	
			c.drawText(displayStr, displayX, displayY, anglePaint);
			
			// Example: flat, verticalityAngle is 90, so this shows 0°; upright, it is 0, so this
			// shows 90°. The text sits above the locked label's baseline by that label's text size
			// plus 8 px.
			c.drawText(this.activity.getString(R.string.verticality_string) + format.format(90 - Math.abs(verticalityAngle)) + "\u00B0", 15, contentHeight - 15 - lockedPaint.getTextSize() - 8, verticalityPaint);
		}
		
		if(this.locked)
		{
			// Drawn at the bottom-left corner while the view is locked.
			c.drawText(this.activity.getString(R.string.locked_string), 15, contentHeight - 15, lockedPaint);
		}
		
		// The mode button image shows whether the activity's overlay is visible.
		if(((ProtractorAct) activity).overlayVisible)
		{
			c.drawBitmap(modeOnBitmap, null, modeButtonRect, bitmapPaint);
		}
		else
		{
			c.drawBitmap(modeOffBitmap, null, modeButtonRect, bitmapPaint);
		}
		if(locked)
		{
			c.drawBitmap(unlockBitmap, null, lockButtonRect, bitmapPaint);
		}
		else
		{
			c.drawBitmap(lockBitmap, null, lockButtonRect, bitmapPaint);
		}
		c.drawBitmap(menuBitmap, null, menuButtonRect, bitmapPaint);
		// The flash button is drawn only in activity modes 2 and 4; onTouchEvent accepts flash
		// taps only in those modes as well.
		if(((ProtractorAct) activity).mode == 2 || ((ProtractorAct) activity).mode == 4)
		{
			if(!((ProtractorAct) activity).unusedFlag3)
			{
				c.drawBitmap(flashOffBitmap, null, flashButtonRect, bitmapPaint);
			}
			else
			{
				c.drawBitmap(flashOnBitmap, null, flashButtonRect, bitmapPaint);
			}
		}
		
		super.onDraw(c);
	}

	/**
	 * Handles a tap on a button or the start of a line drag on press, updates the dragged line on
	 * move, and ends the drag on release.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		// Get action number
		int action = event.getAction();
		// Get x, y Coordinates
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// MotionEvent action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
		if(action == 0)
		{
			String tag = "nothing";
			// Buttons are tested before the lines, so a press on a button never starts a drag.
			if(modeButtonRect.contains(x, y))
			{
				tag = "Change Mode";
			}
			else if(lockButtonRect.contains(x, y))
			{
				tag = "Locking";
			}
			else if(menuButtonRect.contains(x, y))
			{
				tag = "Open Menu";
			}
			else if(flashButtonRect.contains(x, y) && (((ProtractorAct) activity).mode == 2 || ((ProtractorAct) activity).mode == 4))
			{
				//showFlashButton
				tag = "Camera Flash";
			}
			else
			{
				// A line is hit when the touch lies within 30 px of the line through the centre at its angle
				boolean nearLeftLine = false;
				if(!sensorMode)
				{
					if(leftAngle != 90)
					{
						// A line at dial angle a points along Android angle 180 - a, with
						// direction (-cos a, sin a), so its slope is -tan a. The next line is the
						// point-to-line distance for y = slope * (x - centerX) + centerY.
						float slope = -(float) Math.tan(Math.PI * leftAngle / 180);
						// The line is treated as infinite, so a touch on its extension beyond the
						// pivot also counts.
						nearLeftLine = Math.abs((centerY - centerX * slope + (x * slope + -1.0f * y)) / (float) Math.sqrt(Math.pow(slope, 2) + Math.pow(-1, 2))) < 30;
					}
					else
					{
						nearLeftLine = Math.abs(x - centerX) < 30;
					}
				}
				if(nearLeftLine)
				{
					tag = "Left Line";
				}
				else
				{
					boolean nearRightLine;
					// tan is undefined at 90 degrees, so the vertical line uses the plain
					// horizontal distance instead.
					if(rightAngle != 90)
					{
						float slope = -(float) Math.tan(Math.PI * rightAngle / 180);
						nearRightLine = Math.abs((centerY - centerX * slope + (x * slope + -1.0f * y)) / (float) Math.sqrt(Math.pow(slope, 2) + Math.pow(-1, 2))) < 30;
					}
					else
					{
						nearRightLine = Math.abs(x - centerX) < 30;
					}
					if(nearRightLine)
					{
						tag = "Right Line";
					}
				}
			}
			
			// When both lines are within 30 px, such as near the pivot, the left line wins because
			// it is tested first.
			if(tag.equals("Left Line"))
			{
				leftDragging = true;
			}
			else if(tag.equals("Right Line"))
			{
				rightDragging = true;
			}
			else if(tag.equals("Locking"))
			{
				if(locked == false)
				{
					locked = true;
				}
				else if(locked == true)
				{
					locked = false;
				}
			}
			else if(tag.equals("Change Mode"))
			{
				// Toggles the activity overlay: hiding goes through hideOverlay, while showing
				// sets the view and the flag directly.
				if(((ProtractorAct) activity).overlayVisible)
				{
					((ProtractorAct) activity).hideOverlay();
				}
				else
				{
					((ProtractorAct) activity).overlayView.setVisibility(View.VISIBLE);
					((ProtractorAct) activity).overlayVisible = true;
				}
			}
			else if(tag.equals("Open Menu"))
			{
				((ProtractorAct) activity).showDialog(ProtractorAct.modeDialogId);
			}
			else if(tag.equals("Camera Flash"))
			{
				ProtractorAct act = (ProtractorAct) activity;
				PackageManager pm = act.getPackageManager();
				// Nothing happens on devices without a camera flash, or when there is no camera.
				if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) == true)
				{
					// unusedFlag3 records whether the torch is on. It is flipped only after the
					// camera call succeeds, so a failure leaves it unchanged.
					if(act.unusedFlag3)
					{
						// Switch the torch off
						if(act.modeView.camera != null)
						{
							// The preview is stopped around the parameter change and restarted
							// afterwards. Any exception is reported through onFlashError.
							try
							{
								act.modeView.camera.stopPreview();
								Camera.Parameters parameters = act.modeView.camera.getParameters();
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								act.modeView.camera.setParameters(parameters);
								act.modeView.camera.startPreview();
								((ProtractorAct) act.modeView.context).unusedFlag3 = false;
							}
							catch(Exception e)
							{
								((ProtractorAct) act.modeView.context).onFlashError();
							}
						}
					}
					else
					{
						// Switch the torch on
						if(act.modeView.camera != null)
						{
							// Same sequence as switching off, with FLASH_MODE_TORCH; on failure a
							// short toast is shown as well.
							try
							{
								act.modeView.camera.stopPreview();
								Camera.Parameters parameters = act.modeView.camera.getParameters();
								parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
								act.modeView.camera.setParameters(parameters);
								act.modeView.camera.startPreview();
								((ProtractorAct) act.modeView.context).unusedFlag3 = true;
							}
							catch(Exception e)
							{
								Toast.makeText(act.modeView.context, act.modeView.context.getString(R.string.fail_to_switch_on_flash_light), Toast.LENGTH_SHORT).show();
								((ProtractorAct) act.modeView.context).onFlashError();
							}
						}
					}
				}
			}
		}
		if(action == 2)
		{
			if(leftDragging == true && locked == false)
			{
				// Only touches at or below the pivot height move a line, because acos below cannot
				// tell a point above the pivot from its mirror image below it.
				if(y >= topMargin)
				{
					// The angle comes from acos of the horizontal offset over the distance to the
					// pivot, giving 0..180. Example: directly left is 0, directly below is 90,
					// directly right is 180.
					leftAngle = (float) (Math.acos((centerX - x) / (float) Math.sqrt(Math.pow(y - centerY, 2) + Math.pow(x - centerX, 2))) * 180 / Math.PI);
					
					// If the left line is dragged past the right one, it stops there and the drag
					// passes to the right line, so the finger pushes the right line onward and the
					// order is kept.
					if(leftAngle > rightAngle)
					{
						leftAngle = rightAngle;
						leftDragging = false;
						rightDragging = true;
					}
					
					// Keeps the left line from sitting exactly at 180.
					if(leftAngle == 180)
					{
						leftAngle = 179.99f;
					}
				}
			}
			else if(rightDragging == true && locked == false)
			{
				if(y >= topMargin)
				{
					rightAngle = (float) (Math.acos((centerX - x) / (float) Math.sqrt(Math.pow(y - centerY, 2) + Math.pow(x - centerX, 2))) * 180 / Math.PI);
				}
				
				// This crossing check runs even when the touch was above the pivot, because it
				// sits outside the y test.
				if(leftAngle > rightAngle)
				{
					rightAngle = leftAngle;
					leftDragging = true;
					rightDragging = false;
				}
				
				// Keeps the right line from sitting exactly at 0.
				if(rightAngle == 0)
				{
					rightAngle = 0.01f;
				}
			}
		}
		// Releasing the finger ends any drag, so the next press must hit a line again.
		if(action == 1)
		{
			leftDragging = false;
			rightDragging = false;
		}
		invalidate();// Force a re-draw
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}
}
