package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kaiboyule.c11120001.R;

/**
 * Fills its whole measured area with one of eight colours chosen by setColor.
 */
public class FlashView extends View{
	
	private Paint violetPaint;
	private Paint blackPaint;

	int color, brightness, width, height;
	private final int colorDark = 0;
	private final int colorBlue = 1;
	private final int colorOrange = 2;
	private final int colorGreen = 3;
	private final int colorPurple = 4;
	private final int colorPink = 5;
	private final int colorRed = 6;
	private final int colorAmber = 7;
	
/*
 * Constructor
 */

public FlashView(Context context) {
	super(context);
	
	// initialize paint settings
	initPaints();
}

public FlashView(Context context, AttributeSet aSet){
	super(context, aSet);
	
	// initialize paint settings
	initPaints();
}

public FlashView(Context context, AttributeSet aSet, int defaultStyle){
	super(context, aSet, defaultStyle); 
	
	// initialize paint settings
	initPaints();
}

private void initPaints(){
	 // set up as focusable for the compass view
	setFocusable(true);
	
	Resources colours = this.getResources();
	
	// paint object for the flash 
	violetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	violetPaint.setColor(colours.getColor(R.color.app_voilet));
	violetPaint.setStrokeWidth(1); 
	violetPaint.setStyle(Paint.Style.FILL);
	
	// paint object for the whole screen 
	blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	blackPaint.setColor(colours.getColor(R.color.black));
	blackPaint.setStrokeWidth(1); 
	blackPaint.setStyle(Paint.Style.FILL);
}


@Override 
public void onDraw(Canvas drawer){ 
	// set color according to mode
    int sourceColor = 0;
    // Indices 0 to 7 pick a fixed RGB. Any other value leaves sourceColor at 0, which is fully
    // transparent.
    switch(color) {
    	case colorDark:
    		sourceColor = Color.rgb(72, 85, 99);
    		break;
    	case colorBlue:
    		sourceColor = Color.rgb(0, 160, 233);
    		break;
    	case colorOrange:
    		sourceColor = Color.rgb(243, 151, 0);
    		break;
    	case colorGreen:
    		sourceColor = Color.rgb(143, 195, 31);
    		break;
    	case colorPurple:
    		sourceColor = Color.rgb(146, 6, 131);
    		break;
    	case colorPink:
    		sourceColor = Color.rgb(228, 0, 127);
    		break;
    	case colorRed:
    		sourceColor = Color.rgb(229, 0, 79);
    		break;
    	case colorAmber:
    		sourceColor = Color.rgb(243, 151, 0);
    		break;
    }
   
    // This replaces the resource colour set in initPaints on every draw.
    violetPaint.setColor(sourceColor);
    
   // fill the whole view with the selected color
   drawer.drawRect(0, 0, width, height, violetPaint); 
}


/*
 * Measures the view and its content to determine the measured width and the measured height. 
 */

@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// get size measurements
	int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
	// Spec sizes are taken whatever the mode, so under UNSPECIFIED the size can be 0. width and
	// height are kept for onDraw.
	int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

	// get=> dimension
	width = measureWidth;
	height = measureHeight;
	
	setMeasuredDimension(measureWidth, measureHeight);
}

/*
 * public methods
 */

public void setBrightness(int brightnessLevel){
	brightness = brightnessLevel;
	
	// for invalidating itself (indirectly) and scheduling a redraw.
	postInvalidate();
}

/**
 * postInvalidate lets this be called off the UI thread.
 */
public void setColor(int colorID){
	// color index used for the whole screen
	color = colorID;
	
	// for invalidating itself (indirectly) and scheduling a redraw.
	postInvalidate();
}
}// end of class
