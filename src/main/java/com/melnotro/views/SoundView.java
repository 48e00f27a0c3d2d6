package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

/**
 * Scrolling line chart of sound levels in dB, with grid lines every 10 dB up to 110. Only mode 0
 * draws.
 */
public class SoundView extends View
{
	// LOGGING
	private static final String logTag = SoundView.class.getSimpleName();

	private Paint		labelPaint;
	private Paint		valueTextPaint;
	private Paint		gaugePaint;
	private Paint		waveformPaint;
	private Paint		tickPaint;
	private Paint		outlinePaint;
	private int			radius;
	private int			unit;
	private int			mode;
	private int			textHeight;

	private int			mgFieldTestScale = 1;
	private String 		theme;
	private ArrayList<Float> 	history = new ArrayList<Float>();
	private int 		bufSize;
	private float 		unitScale;
	private float 		scaleX;

	// Latest reading and derived level
	private double		rawAmplitude = 0;
	private float		decibelLevel;
	private float		referenceMagnitude;

	public SoundView(Context context, AttributeSet attrs, int defStyle)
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


	/**
	 * While the reference is still 0 the result is NaN or Infinity.
	 */
	public float getPrecentOfMetalDetector() {
		float currentChange = decibelLevel-referenceMagnitude;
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

		final float[] tickArray = {5, 5};

		//Layout Settings
		switch (mode)
		{
		case 0:

			// The smaller side is the radius and unit a twelfth of it. The origin sits a fifth of
			// the width in and 20 px above the bottom, leaving room for the labels.
			radius = (int) Math.min((float)getMeasuredWidth(), (float)getMeasuredHeight());
			translateX = getMeasuredWidth()/5;

			translateY = (int) ((float)getMeasuredHeight()-20f);
			break;

		case 1:
			translateX = getMeasuredWidth()/2;
			translateY = (int) ((float)getMeasuredHeight()/1.3F);
			radius = (int)(translateX*0.8F);

		default: break;
		}

		//Set Units
		unit = radius/12; // Sets the size of each section of grid

		// bufSize is fixed by the first draw's unit and is not recomputed when the view is
		// resized.
		if (bufSize == 0) bufSize = 20*unit;

		canvas.translate(translateX, translateY);

		// unit/10 px per dB, so each grid unit is 10 dB and the labels read 10, 20 up to 110.
		unitScale = (float)unit/10F;
			
			switch (mode)
			{
			case 0:

				//Draw x axis of graph
				canvas.drawLine(0, 0, 10*unit, 0, tickPaint);

				//draw y axis of graph
				canvas.drawLine(0, 0, 0, (float)-11*unit, tickPaint);

				//Draw dotted lines
				outlinePaint.setPathEffect(new DashPathEffect(tickArray, 2F));

				// Right alignment ends each label just left of the y axis.
				labelPaint.setTextAlign(Paint.Align.RIGHT);

				canvas.drawText(String.valueOf(0), (float)-unit/5F, textHeight/3, labelPaint);

				for (int i=1; i<12; i++)
				{
					canvas.drawText(String.valueOf(Math.round((i*unit)/unitScale)), (float)-unit/5F, -i*unit+textHeight/3, labelPaint);
					canvas.drawLine(0, -i*unit, 10*unit, -i*unit, outlinePaint);
				}

				labelPaint.setTextAlign(Paint.Align.CENTER);

				int i = 1;

				//Number of data points per pixel
				float n = (float)bufSize/(unit*10F);

				// With bufSize = 20*unit, n is 2 and a full buffer spans the 10-unit x axis.
				while (i<history.size())
				{
					float x0 = (float)(i-1)/n;
					float y0 = -unitScale*history.get(i-1);
					float x1 = (float)i/n;
					float y1 = -unitScale*history.get(i);

					canvas.drawLine(x0, y0, x1, y1, waveformPaint);

					i++;
				}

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
		labelPaint.setTextSize(desiredWidth/30);
		valueTextPaint.setTextSize(desiredWidth/10);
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

		waveformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		waveformPaint.setColor(r.getColor(R.color.sound_green));
		waveformPaint.setStrokeWidth(2.0f);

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

	public SoundView(Context context)
	{
		super(context);
		initPaints();
	}

	public SoundView(Context context, AttributeSet attrs)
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
		scaleX = 2*(float)unit/distXY;
		// This is the baseline that getPrecentOfMetalDetector compares decibelLevel with.
		referenceMagnitude = distXYZ;
	}

	public void setSensorValue (double pSensorValue) {
		this.rawAmplitude = pSensorValue;
		// The offset depends on the previous level: the first call, at level 0, uses 90, once
		// a level reaches 90 the next uses 100, and once it reaches 100 the next uses 110. An
		// amplitude of 32767 gives the offset itself, 3277 about 20 dB less, and 0 gives negative infinity.
		if (decibelLevel >= 100) {
			decibelLevel = (float) (110 + 20 * Math.log10(Math.abs(rawAmplitude)/32767));
		} else if (decibelLevel >= 90) {
			decibelLevel = (float) (100 + 20 * Math.log10(Math.abs(rawAmplitude)/32767));
		} else {
			decibelLevel = (float) (90 + 20 * Math.log10(Math.abs(rawAmplitude)/32767));
		}

		// Keep a rolling buffer of at most bufSize values
		if (history.size()< bufSize)
		{
			history.add(decibelLevel);
		}
		else
		{
			// Readings that arrive before the first onDraw, while bufSize is 0, are dropped.
			if (bufSize>0)
			{
				history.remove(0);
				history.add(decibelLevel);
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
		labelPaint.setColor(r.getColor(R.color.white)); //lables
		outlinePaint.setColor(r.getColor(R.color.white)); //Grid lines
		valueTextPaint.setColor(r.getColor(R.color.white));

	}

}
