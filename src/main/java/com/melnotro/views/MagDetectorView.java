/*
 * Draws a dial gauge of magnetic field strength. setSensorValue turns each three-axis reading into
 * a magnitude and appends it to a rolling history, and setScaleFactor records a reference
 * magnitude. onDraw renders a 120-degree tick scale with a needle and a numeric readout. onMeasure
 * sets the text sizes from the width before any draw, and onDraw computes radius and unit, which
 * setScaleFactor and the history buffer size depend on, so those stay zero until the first draw.
 * Only mode 0 draws anything.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public class MagDetectorView extends View
{
	// LOGGING
	private static final String logTag = MagDetectorView.class.getSimpleName();

	private Paint		labelPaint;
	private Paint		valueTextPaint, unitTextPaint;
	private Paint		gaugePaint;
	private Paint		needlePaint;
	private Paint		tickPaint;
	private Paint		outlinePaint;
	/**
	 * radius and unit are recomputed on every draw from the measured size, and unit is radius/5 in
	 * whole pixels.
	 */
	private int			radius;
	private int			unit;
	private int			mode;
	private int			textHeight;

	/**
	 * Tick i is labelled mgFieldTestScale*i and the needle turns currentMagnitude/mgFieldTestScale
	 * degrees, so the labels and the needle scale together.
	 */
	private int			mgFieldTestScale = 1;
	private String 		theme;
	public ArrayList<Float> 	history = new ArrayList<Float>();
	/**
	 * Zero until the first onDraw sets it to 20*unit; while it is zero, setSensorValue stores
	 * nothing.
	 */
	private int 		bufSize;
	private float 		scaleX;
	private float 		scaleY;
	private float		currentMagnitude;
	private float		referenceMagnitude;

	// Latest sensor reading
	private float[]		sensorValue = {0f, 0f, 0f};

	public MagDetectorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints();
	}

	//---------------------------------------------
	// MEASUREMENT
	//---------------------------------------------

	private static int measureSize(int measureSpec)
	{
		// UNSPECIFIED gets a 200-pixel default; EXACTLY and AT_MOST both take the offered size, so
		// the view fills whatever bound the parent gives.
		int size;

		int specMode = MeasureSpec.getMode(measureSpec);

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
		// Relative change from the reference set by setScaleFactor, in percent: a reference of 50
		// and a current value of 60 give 20. With no reference yet (0), float division yields NaN
		// or Infinity rather than throwing.
		float currentChange = currentMagnitude-referenceMagnitude;
		currentChange = Math.abs(currentChange);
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

			// Example: a 1000x900 view gives min(500, 500)*0.8 = 400, so unit is 80, the centre
			// sits 600 pixels down and the tick ring 560 pixels above it.
			radius = (int) (Math.min((float)getMeasuredWidth()/2.0F, (float)getMeasuredHeight()/1.8F)*0.8F);
			translateX = getMeasuredWidth()/2;
			translateY = (int) ((float)getMeasuredHeight()/1.5F);
			break;

		case 1:
			translateX = getMeasuredWidth()/2;
			translateY = (int) ((float)getMeasuredHeight()/1.3F);
			radius = (int)(translateX*0.8F);

		default: break;
		}

		//Set Units
		unit = radius/5;

		// Set once from the first layout; a later change in size does not resize the buffer.
		if (bufSize == 0) bufSize = 20*unit;

		canvas.translate(translateX, translateY);

		//Find Max
		float max = 0;
		float yVal = 0;

		for (int i=1; i<history.size(); i++)
		{
			yVal = Math.abs(history.get(i));
			max = Math.max(max, yVal);
		}

		//Scale factor
		if (max>=0 && max<20)
		{
			// The bands are disjoint, so at most one assigns; a NaN max matches none and leaves
			// scaleY as it was.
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

				// Digital Gauge value
				canvas.drawText(Math.round(currentMagnitude*100F)/100F + " μTesla", 2.8F*(float)unit, (float)unit*2.0F, valueTextPaint);

				// Dial ticks from -60 to +60 degrees
				canvas.rotate(-60F, 0, 0);

				// Rotation starts at -60 degrees and adds 1 degree per tick, so the 121 ticks
				// cover -60 to +60; ticks 0, 60 and 120 are labelled major ticks, and multiples of
				// 10 and then of 5 get shorter marks.
				for (int i=0; i<121; i++)
				{
					if (i%60 == 0)
					{
						canvas.drawLine(0, 1.4F*-radius, 0, -radius*1.4F + unit/2, tickPaint);
						float tickStart = -radius*1.4F;
						// This second line of a major tick runs from just inside the ring down to
						// one unit from the centre, forming a spoke.
						canvas.drawLine(0, unit + tickStart, 0, -unit, tickPaint);
						canvas.drawText(String.valueOf(mgFieldTestScale*i), 0, -radius*1.4F + unit*4/5 + textHeight/3, labelPaint);
					}
					else if (i%10 == 0)
					{
						canvas.drawLine(0, 1.4F*-radius, 0, -radius*1.4F + unit*3/4, tickPaint);
					}
					else if (i%10 == 5)
					{
						canvas.drawLine(0, 1.4F*-radius, 0, -radius*1.4F + unit/2, tickPaint);
					}
					else
					{
						canvas.drawLine(0, 1.4F*-radius, 0, -radius*1.4F + unit/4, tickPaint);
					}

					canvas.rotate(1F, 0, 0);
				}

				// After 121 one-degree turns the canvas is at +61 degrees; this returns it to +60,
				// the base the needle rotation below counts from.
				canvas.rotate(-1F, 0, 0);

				// Needle angle, clamped (NaN included) to the end of the scale
				float needleAngle = currentMagnitude/mgFieldTestScale;

				if (!(needleAngle < 130F))
				{
					needleAngle = 130F;
				}

				// In the current +60 frame the needle drawn below points at needleAngle+150
				// degrees (straight up is 270, plus the needleAngle-120 turn), so this 30-degree
				// wedge starting at needleAngle+135 is centred on the needle.
				canvas.drawArc(new RectF(-unit, -unit, unit, unit), needleAngle + 135F, 30F, true, tickPaint);

				//Draw needle
				canvas.rotate(needleAngle - 120F, 0, 0);
				// Net rotation here is needleAngle-60, so 0 points at the tick labelled 0 and 60
				// at the vertical tick; a magnitude of 90 with scale 1 lands at +30 degrees.
				canvas.drawLine(0, 1.4F*-radius, 0, -unit/2F, needlePaint);
				// The turns cancel (60 + needleAngle - 120 + 60 - needleAngle = 0), leaving the
				// canvas unrotated.
				canvas.rotate(60F - needleAngle, 0, 0);

				canvas.translate(-5*unit, 5*unit);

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
		labelPaint.setTextSize(desiredWidth/28);
		// Every text size follows the width; 1000 pixels give labels 35, value 76, units 52 and
		// gauge text 50.
		valueTextPaint.setTextSize(desiredWidth/13);
		unitTextPaint.setTextSize(desiredWidth/19);
		gaugePaint.setTextSize(desiredWidth/20);



		// onDraw adds textHeight/3 to a label's baseline to centre it roughly on its tick
		// position.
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

		unitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unitTextPaint.setTextAlign(Paint.Align.RIGHT);
		unitTextPaint.setColor(r.getColor(R.color.app_grey));

		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setColor(r.getColor(R.color.app_red));
		needlePaint.setStrokeWidth(2.0f);

		gaugePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gaugePaint.setTextAlign(Paint.Align.RIGHT);
		gaugePaint.setTextSize(35);
		gaugePaint.setStyle(Paint.Style.STROKE);

		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(r.getColor(R.color.white));
		tickPaint.setTextAlign(Paint.Align.CENTER);

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setColor(r.getColor(R.color.white));
		outlinePaint.setStrokeWidth(0F);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}

	public MagDetectorView(Context context)
	{
		super(context);
		initPaints();
	}

	public MagDetectorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}

	public void setMgFieldTesterScale(int scale) {
		// A scale of 0 turns any positive magnitude into an infinite angle and 0 into NaN, and the
		// clamp in onDraw sends both to 130.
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
		// Horizontal length first, then the full length from it: (3, 4, 12) gives 5 and then 13.
		distXY = (float) Math.sqrt(Math.pow(pSensorValues[0], 2) + Math.pow(pSensorValues[1], 2));
		distXYZ = (float) Math.sqrt(Math.pow(distXY, 2) + Math.pow(pSensorValues[2], 2));
		// Maps the reference's horizontal strength to two units of screen length; unit comes from
		// the last draw, so before any draw this is 0, and a zero horizontal reading gives
		// Infinity or NaN.
		scaleX = 2*(float)unit/distXY;
		referenceMagnitude = distXYZ;
	}

	public void setSensorValue (float[] pSensorValues) {
		// Keeps the caller's array itself, so later writes by the caller also change sensorValue.
		this.sensorValue = pSensorValues;
		// Euclidean length of the three axes, e.g. (3, 4, 12) gives 13.
		currentMagnitude = (float) Math.sqrt(Math.pow(sensorValue[0], 2)+Math.pow(sensorValue[1],2)+Math.pow(sensorValue[2], 2));
		// Keep a rolling buffer of at most bufSize values
		if (history.size()< bufSize)
		{
			history.add(currentMagnitude);
		}
		else
		{
			// With bufSize still 0 neither branch stores the reading; once the buffer is full, the
			// oldest entry is dropped so the size stays at bufSize.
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

		//Dial ticks
		tickPaint.setColor(r.getColor(R.color.white));
		// These are the same colours initPaints assigns, so calling this only reapplies them.
		labelPaint.setColor(r.getColor(R.color.white)); //lables
		outlinePaint.setColor(r.getColor(R.color.white));
		valueTextPaint.setColor(r.getColor(R.color.white));
		unitTextPaint.setColor( r.getColor(R.color.app_grey)); //uT

	}

}
