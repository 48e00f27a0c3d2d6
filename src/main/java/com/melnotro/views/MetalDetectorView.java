/*
 * Shows the magnetic field as a polar plot, a percentage of change from a reference, and a
 * scrolling trace of recent field magnitudes. setSensorValue stores each three-axis reading and
 * appends its magnitude to a rolling history. setScaleFactor fixes the reference magnitude and the
 * pixels per microtesla used for the field vector. onDraw lays out axes and rings, colours them by
 * the relative change and then calls drawHistory for the trace. onMeasure sizes text from the
 * width, and onDraw computes unit and the buffer size that the setters rely on; only mode 0 draws
 * anything.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public class MetalDetectorView extends View
{
	// LOGGING
	private static final String logTag = MetalDetectorView.class.getSimpleName();

	private Paint		labelPaint;
	private Paint		valueTextPaint;
	private Paint		gaugePaint;
	private Paint		needlePaint;
	private Paint		tickPaint;
	private Paint		outlinePaint;
	private int			radius;
	private int			unit;
	private int			mode;
	private int			textHeight;

	private int			mgFieldTestScale = 1;
	private String 		theme;
	/**
	 * Rolling magnitudes in microtesla, oldest first, capped at bufSize by setSensorValue and
	 * plotted by drawHistory.
	 */
	private ArrayList<Float> 	history = new ArrayList<Float>();
	/**
	 * Zero until the first onDraw sets it to 20*unit; while it is zero, readings are not stored.
	 */
	private int 		bufSize;
	/**
	 * Pixels per microtesla for the history trace, chosen on each frame from the largest stored
	 * value.
	 */
	private float 		scaleY;
	/**
	 * Pixels per microtesla for the field vector, set by setScaleFactor from the reference
	 * reading.
	 */
	private float 		scaleX;
	private float		currentMagnitude;
	private float		referenceMagnitude;

	// Latest sensor reading
	private float[]		sensorValue = {0f, 0f, 0f};

	public MetalDetectorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints();
	}

	//---------------------------------------------
	// MEASUREMENT
	//---------------------------------------------

	private static int measureSize(int measureSpec)
	{
		int size;

		int specMode = MeasureSpec.getMode(measureSpec);

		// UNSPECIFIED falls back to 200 pixels; any other mode uses the size the parent offers.
		if (specMode == MeasureSpec.UNSPECIFIED)
		{
			// Use a default size
			size = 200;
		}
		else
		{
			// Measure the actual size
			size = MeasureSpec.getSize(measureSpec);
		}

		return size;
	}


	public float getPrecentOfMetalDetector() {
		float currentChange = currentMagnitude-referenceMagnitude;
		currentChange = Math.abs(currentChange);
		// Example: a reference of 40 and a current value of 50 give 25; with no reference yet (0),
		// the result is NaN or Infinity.
		return (currentChange/referenceMagnitude)*100;
	}


	//---------------------------------------------
	// OVERRIDDEN METHODS
	//---------------------------------------------

	@Override
	protected void onDraw(Canvas canvas)
	{
		int translateX = 0;
		int translateY = 0;

		//Layout Settings
		switch (mode)
		{
		case 0:

			// Example: a 1000x1500 view gives min(500, 600)*0.8 = 400, so unit is 80, the outer
			// ring has a radius of 400 and the centre sits 576 pixels down.
			radius = (int) (Math.min((float)getMeasuredWidth()/2.0F, (float)getMeasuredHeight()/2.5F)*0.8F);
			translateX = getMeasuredWidth()/2;

			translateY = (int) ((float)getMeasuredHeight()/2.6F);
			break;

		case 1:
			translateX = getMeasuredWidth()/2;
			translateY = (int) ((float)getMeasuredHeight()/1.7F);
			radius = (int)(translateX*0.8F);

		default: break;
		}

		//Set Units
		unit = radius/5;

		// Fixed at the first draw to 20*unit samples, which drawHistory spreads over 10*unit
		// pixels, two per pixel.
		if (bufSize == 0) bufSize = 20*unit;

		canvas.translate(translateX, translateY);

		//Find Max
		float max = 0;
		float yVal = 0;

		// An empty history leaves max at 0, which selects the first band.
		for (int i=0; i<history.size(); i++)
		{
			yVal = Math.abs(history.get(i));
			max = Math.max(max, yVal);
		}

		//Scale factor
		if (max>=0 && max<20)
		{
			// Each band's divisor d keeps max below 2*d, the value of the top gridline in
			// drawHistory: a max of 50 picks d = 40, giving gridline labels 40 and 80. Above 1280
			// the trace rises past the top line, and a NaN max matches no band and keeps the
			// previous scaleY.
			scaleY = (float)unit/10F;
		}

		if (max>=20 && max<40)
		{
			scaleY = (float)unit/20F;
		}

		if (max>=40 && max<80)
		{
			scaleY = (float)unit/40F;
		}

		if (max>=80 && max<160)
		{
			scaleY = (float)unit/80F;
		}

		if (max>=160 && max<320)
		{
			scaleY = (float)unit/160F;
		}

		if (max>=320 && max<640)
		{
			scaleY = (float)unit/320F;
		}

		if (max>=640)
		{
			scaleY = (float)unit/640F;
		}
			
			switch (mode)
			{
			case 0:
				float displayOutputMetalDetector = getPrecentOfMetalDetector();

				// The check uses the rounded value, so 100.4 rounds to 100 and passes through
				// unchanged, while anything that rounds above 100 is shown as 100.
				if(Math.round(displayOutputMetalDetector) > 100){
					displayOutputMetalDetector = 100;
				}

                // Digital Gauge values
				canvas.drawText(Math.round((float)currentMagnitude*100F)/100F + " μT", 5F*(float)unit, 6F*(float)unit, gaugePaint);
				// Both texts are drawn before the setColor below, so they use the colour set
				// during the previous frame, or the paint's initial colour on the first.
				canvas.drawText(Math.round(displayOutputMetalDetector) + " %", -3F*(float)unit, 6F*(float)unit, gaugePaint);

				//Set colour
				int red = (int) (2.55F * (Math.abs(referenceMagnitude - currentMagnitude) / referenceMagnitude * 100F));

				if (red>=255)
				{
					red = 255;
				}
				gaugePaint.setColor(Color.argb(255, 255, 255-red, 255-red));

				//Axes
				canvas.drawLine(-1.1F*radius, 0, 1.1F*radius, 0, gaugePaint);

				canvas.drawLine(0, -1.1F*radius, 0, 1.1F*radius, gaugePaint);

				//Draw magnetic field strength gauges
				for (int i=1; i<=5; i++)
				{
					// Rings at 1 to 5 units; the outer radius 5*unit equals radius up to integer
					// rounding.
					canvas.drawCircle(0, 0, i*unit, gaugePaint);

				}

				//Draw field vector
				canvas.drawLine(0, 0, sensorValue[0]*scaleX, -sensorValue[1]*scaleX, gaugePaint);

				// Switches to FILL for the tip dot and back to STROKE, because the next frame's
				// axes and rings use the same paint.
				gaugePaint.setStyle(Paint.Style.FILL);
				// The y value is negated because canvas y grows downward; a reading equal to the
				// reference's horizontal part ends on the second ring.
				canvas.drawCircle(sensorValue[0]*scaleX, -sensorValue[1]*scaleX, unit/7F, gaugePaint);
				gaugePaint.setStyle(Paint.Style.STROKE);

				// Moves the origin 5 units left and 8.5 units down from the centre, so the
				// 10-unit-wide trace sits centred below the rings.
				canvas.translate(-5*unit, 8.5F*unit);

				drawHistory(canvas);

				break;

			default:
				break;
			}
		}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int desiredWidth = measureSize(widthMeasureSpec);
		int desiredHeight = measureSize(heightMeasureSpec);

		// Use width measurement to draw text
		labelPaint.setTextSize(desiredWidth/35);
		valueTextPaint.setTextSize(desiredWidth/20);
		// A 1000-pixel width gives labels 28 and value and gauge text 50, replacing the gauge's
		// initial size of 45.
		gaugePaint.setTextSize(desiredWidth/20);

		textHeight = (int) labelPaint.getTextSize();

		setMeasuredDimension(desiredWidth, desiredHeight);
	}


	//---------------------------------------------
	// OTHERS METHODS
	//---------------------------------------------

	private void initPaints()
	{
		setFocusable(true);
		Resources r = this.getResources();

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(r.getColor(R.color.white));

		valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valueTextPaint.setTextAlign(Paint.Align.RIGHT);
		valueTextPaint.setColor(r.getColor(R.color.white));

		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setColor(r.getColor(R.color.app_blu)); //Line colour
		needlePaint.setStrokeWidth(2.0f); // Line thickness

		gaugePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gaugePaint.setTextAlign(Paint.Align.RIGHT);
		gaugePaint.setTextSize(45); //Text size for uT and %
		gaugePaint.setStyle(Paint.Style.STROKE);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(r.getColor(R.color.white));
		tickPaint.setTextAlign(Paint.Align.CENTER);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setColor(r.getColor(R.color.white));
		outlinePaint.setStrokeWidth(0F);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}

	private void drawHistory(Canvas canvas) {
		// Dashes of 5 pixels drawn, 5 skipped, for the gridlines.
		final float[] tickArray = {5, 5};

		// The x axis is 10 units long and the y axis 2.2 units tall, just above the top gridline
		// at 2 units.
		canvas.drawLine(0, 0, unit * 10, 0, tickPaint);
		canvas.drawLine(0, 0, 0, (float)-2.2F*unit, tickPaint );

		// Draw dotted lines
		outlinePaint.setPathEffect(new DashPathEffect(tickArray, 2F));

		labelPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(0), (float) -unit / 5F, textHeight / 3, labelPaint);

		for (int i = 1; i < 3; i++) {
			// Label i shows i*unit/scaleY, which equals i*d for the band divisor d, e.g. 40 and 80
			// when d = 40.
			canvas.drawText(String.valueOf(Math.round((i*unit)/scaleY)), (float)-unit/5F, -i*unit+textHeight/3, labelPaint);
			canvas.drawLine(0, -i*unit, 10*unit, -i*unit, outlinePaint);
		}

		// labelPaint is shared, so its alignment is set back after the right-aligned labels.
		labelPaint.setTextAlign(Paint.Align.CENTER);

		int i = 1;

		//Number of data points per pixel
		float n = (float)bufSize/(unit*10F);

		// Starts at 1 so each segment joins a sample to the one before; with fewer than two
		// samples nothing is drawn.
		while (i<history.size())
		{
			float x0 = (float)(i-1)/n;
			float y0 = -scaleY*history.get(i-1);
			float x1 = (float)i/n;
			float y1 = -scaleY*history.get(i);
			canvas.drawLine(x0, y0, x1, y1, needlePaint);
			i++;
		}
	}





	public MetalDetectorView(Context context)
	{
		super(context);
		initPaints();
	}

	public MetalDetectorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	public void setMgFieldTesterScale(int scale) {
		this.mgFieldTestScale = scale;
	}

	/**
	 * Set the view mode; 0 and 1 select different layouts.
	 * @param mode
	 * The mode that we'd like to use.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}

	public void setScaleFactor(float[] pSensorValues) {
		float distXY; // Distance in the X-Y plane
		float distXYZ; // Distance in XYZ space (i.e., the absolute of the 3 axis)
		distXY = (float) Math.sqrt(Math.pow(pSensorValues[0], 2) + Math.pow(pSensorValues[1], 2));
		distXYZ = (float) Math.sqrt(Math.pow(distXY, 2) + Math.pow(pSensorValues[2], 2));
		// Scales the vector so the reference's horizontal part reaches the second ring; before any
		// draw unit is 0, so the vector collapses to the centre.
		scaleX = 2*(float)unit/distXY;
		referenceMagnitude = distXYZ;
	}

	public void setSensorValue (float[] pSensorValues) {
		// Holds the caller's array rather than a copy, so the vector drawn follows any later
		// writes to it.
		this.sensorValue = pSensorValues;
		currentMagnitude = (float) Math.sqrt(Math.pow(sensorValue[0], 2)+Math.pow(sensorValue[1],2)+Math.pow(sensorValue[2], 2));
		// Keep a rolling buffer of at most bufSize values
		if (history.size()< bufSize)
		{
			history.add(currentMagnitude);
		}
		else
		{
			// With bufSize still 0 the reading is dropped; once the buffer is full, the oldest
			// sample goes so the trace scrolls left.
			if (bufSize>0)
			{
				history.remove(0);
				history.add(currentMagnitude);
			}
		}
	}

	public void setTheme (String theme) {
		this.theme = theme;
		Resources r = this.getResources();
		Log.d(logTag, "mTheme = "+ this.theme);

		// The theme name does not change the colours
		this.theme.equals("dark");

		//Axes
		tickPaint.setColor(r.getColor(R.color.white));
		// These are the colours initPaints assigns; gaugePaint and needlePaint are not touched
		// here.
		labelPaint.setColor(r.getColor(R.color.white)); //lables
		outlinePaint.setColor(r.getColor(R.color.white)); //Grid lines
		valueTextPaint.setColor(r.getColor(R.color.white));

	}

}
