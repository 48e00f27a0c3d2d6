package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kaiboyule.c11120001.R;

/**
 * One centred text line made of a compass-point label, the rounded bearing and a degree sign.
 */
public class DirectionView extends View {
	private Paint textPaint; // text colour
	private Paint redPaint;
	private String directionLabel; // direction N/E/S/W
	private float bearing = 0;
	private int textWidth; // drawn text width
	private int lineHeight;
	private int mode;
	private int nightColorMode;

	/*
	 * constructor
	 */
	public DirectionView(Context context) {
		super(context);

		// init paint settings
		initPaints();
	}
	public DirectionView(Context context, AttributeSet aSet) {
		super(context, aSet);

		// init paint settings
		initPaints();
	}
	public DirectionView(Context context, AttributeSet aSet, int defaultStyle) {
		super(context, aSet, defaultStyle);

		// init paint settings
		initPaints();
	}
	/*
	 * measure size
	 */
	private static int measureSize(int aSpec) { 
		// UNSPECIFIED falls back to 200 px. Other modes take the spec size.
		int result = 0; 
		// Decode the measurement specifications. 
		int specSize = MeasureSpec.getSize(aSpec); 
		int specMode = MeasureSpec.getMode(aSpec); 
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

		Resources myColors = this.getResources();

		// paint object for the text
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(myColors.getColor(R.color.comp_red));
	} 

	//
	// getters and setters
	public float getBearing() {
		return bearing;
	}
	/**
	 * 360 is added only once, so -90 becomes 270. Values below -360, or 360 and above, stay
	 * outside 0-360.
	 */
	public void setBearing(float heading) { 
		// bearing in terms of 0-360 deg
		if (heading < 0)
			bearing = heading + 360;
		else
			bearing = heading;
	}
	public void setMode(int aMode) {
		mode = aMode;
	}
	public void setModeNightColor(int colorMode) {
		nightColorMode = colorMode;
	}
	//
	// end of getters and setters
	//

	/*
	 * onDraw method to draw the compass view
	 */

	protected void onDraw(Canvas canvas) {
		Resources colours = this.getResources();
		int xCenter = getMeasuredWidth() / 2; 
		int yCenter = getMeasuredHeight() / 2; 

		// draw bearing and label (N/NNE/..etc)
		// convert bearing to string
		String bearingDisplay = String.valueOf(Math.round(bearing));

		// Sixteen sectors of 22.5 degrees, each centred on its point with an inclusive upper
		// bound: 11.25 gives "N" and 11.26 gives "NNE". A bearing that matches no range keeps the
		// label from the previous draw.
		if ((bearing > 348.75) || (bearing <= 11.25)) {
			directionLabel = "N ";
		}
		if ((bearing > 11.25) && (bearing <= 33.75)) {
			directionLabel = "NNE ";
		}
		if ((bearing > 33.75) && (bearing <= 56.25)) {
			directionLabel = "NE ";
		}
		if ((bearing > 56.25) && (bearing <= 78.75)) {
			directionLabel = "NEE ";
		}
		if ((bearing > 78.75) && (bearing <= 101.25)) {
			directionLabel = "E ";
		}
		if ((bearing > 101.25) && (bearing <= 123.75)) {
			directionLabel = "SEE " ;
		}
		if ((bearing > 123.75) && (bearing <= 146.25)) {
			directionLabel = "SE ";
		}
		if ((bearing > 146.25) && (bearing <= 168.75)) {
			directionLabel = "SSE ";
		}
		if ((bearing > 168.75) && (bearing <= 191.25)) {
			directionLabel = "S ";
		}
		if ((bearing > 191.25) && (bearing <= 213.75)) {
			directionLabel = "SSW ";
		}
		if ((bearing > 213.75) && (bearing <= 236.25)) {
			directionLabel = "SW ";
		}
		if ((bearing > 236.25) && (bearing <= 258.75)) {
			directionLabel = "SWW ";
		}
		if ((bearing > 258.75) && (bearing <= 281.25)) {
			directionLabel = "W ";
		}
		if ((bearing > 281.25) && (bearing <= 303.75)) {
			directionLabel = "NWW ";
		}
		if ((bearing > 303.75) && (bearing <= 326.25)) {
			directionLabel = "NW ";
		}
		if ((bearing > 326.25) && (bearing <= 348.75)) {
			directionLabel = "NNW ";
		}

		// The label comes from the raw bearing and the number is rounded, so 348.9 reads "N 349˚
		// ". The trailing space in each label separates it from the number.
		bearingDisplay = directionLabel + bearingDisplay + "\u02DA ";

		// use string to get string x, y
		textWidth = (int) textPaint.measureText(bearingDisplay, 0, bearingDisplay.length());

		// set correct color 
		switch(mode) {
		// The text width is measured again after this size is set. Size 60 then stays on the
		// paint for later draws.
		case 0: 
			textPaint.setColor(colours.getColor(R.color.comp_red));
			textPaint.setTextSize(60);
			break;
		case 1:
			textPaint.setColor(colours.getColor(R.color.comp_red));
			break;
		case 2:
			textPaint.setColor(colours.getColor(R.color.comp_red));
			break;
		case 3:
			textPaint.setColor(colours.getColor(R.color.comp_red));
			break;
		case 4: 
			switch(nightColorMode) {
			case 0:
				textPaint.setColor(colours.getColor(R.color.comp_red));
				break;
			case 1:
				textPaint.setColor(colours.getColor(R.color.comp_red));
				break;
			case 2:
				textPaint.setColor(colours.getColor(R.color.comp_red));
				break;
			case 3:
				textPaint.setColor(colours.getColor(R.color.comp_red));
				break;
			case 4:
				textPaint.setColor(colours.getColor(R.color.comp_red));
				break;
			}
			break;
		}

		// draw direction 
		textWidth = (int) textPaint.measureText(bearingDisplay, 0, bearingDisplay.length());
		canvas.drawText(bearingDisplay,
				xCenter - textWidth / 2, lineHeight/4+yCenter, textPaint); 
	} 


	/*
	 * 
	 * onMeasure method
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// get size measurements
		int measureWidth = measureSize(widthMeasureSpec); 
		int measureHeight = measureSize(heightMeasureSpec); 

		// set to smallest dimension
		int minimum = Math.min(measureWidth, measureHeight); 

		// adjust pen sizes
		textPaint.setTextSize(minimum/6);

		// The view is one line tall: 1.5 times the text size. A smallest dimension of 600 gives
		// text 100 and height 150, and the baseline is drawn at yCenter + 37 = 112.
		lineHeight = (int) (1.5 * textPaint.getTextSize());
		// set the dimensions 
		setMeasuredDimension(minimum, lineHeight);
	} 
}
