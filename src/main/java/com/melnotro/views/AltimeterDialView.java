/*
 * Draws a horizontal altimeter tape with two bars carrying centre markers, a row of ticks and
 * numeric labels that scroll with the altitude's fractional part, and an edge gradient overlay.
 * setUnit, setTheme and setAltitude store the state that onDraw reads. Altitude is shown as given
 * when the unit is "m" and is multiplied by 3.28084 into feet otherwise. onMeasure fixes the
 * height at 2/5 of the smaller side and sets the text size. setUnit must have been called before
 * the first draw, because onDraw calls unit.equals.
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
import android.util.TypedValue;
import android.view.View;

import com.melnotro.helper.Static;
import com.kaiboyule.c11120001.R;

public class AltimeterDialView extends View 
{
	private static final String TAG = AltimeterDialView.class.getSimpleName();
	private Paint paint;
	private String unit, theme;
	private int accentColor, backgroundColor;
    private int tickUnit;
    private int measuredWidth;
	/**
	 * dipUnit is the pixel count of one density-independent pixel. It keeps the bar stroke width
	 * the same across screen densities.
	 */
	private float altitude, dipUnit;
	
	public AltimeterDialView(Context context) 
	{
		super(context);
		initPaint(context);      
	}
    
    public AltimeterDialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }
    
    public AltimeterDialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }
    private static int measureSize(int measureSpec)
    {
        int ret = 200;
        int specModel = MeasureSpec.getMode(measureSpec);
        if (specModel == MeasureSpec.UNSPECIFIED) 
            ret = 200;
        else 
            ret = MeasureSpec.getSize(measureSpec);
        return ret;
    }
    
    /**
     * Builds a triangle whose base lies on y = bottom from -width to +width, with its apex at (0,
     * top). When top is nearer the centre than bottom, the triangle points toward the centre line
     * x = 0.
     */
    private static Path createNeedle(float bottom, float top, float width)
	{
		Path path = new Path();
		path.reset();

		path.moveTo(0, bottom);
		path.lineTo(0 + width, bottom);
		path.lineTo(0, top);
		path.lineTo(0 - width, bottom);
		path.close();

		return path;
	}
    
    private void initPaint(Context context) 
    {
        setFocusable(true);
        
        dipUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        
        Resources r = this.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);         
        paint.setColor(r.getColor(R.color.white));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
	
	@Override
    protected void onDraw(Canvas canvas) 
	{			
	    int centerX = this.getMeasuredWidth() / 2;
	    int centerY = this.getMeasuredHeight() / 2;
	    
	    // tickUnit comes from the measured view width, while unitDistance comes from the width
	    // spec saved in onMeasure. One whole altitude unit spans unitDistance pixels.
	    tickUnit = this.getMeasuredWidth() / 8;
        float unitDistance = measuredWidth / 4.0f;
	    float offset = 0f;
        float altitude_f = 0.0f;
              
		// All later coordinates are relative to the view centre, which is where the markers point
		// and where the current altitude sits.
		canvas.translate(centerX, centerY);
		
		paint.setStrokeWidth(3.0f * dipUnit);
        canvas.drawLine((float)tickUnit * (-4), (float)tickUnit * (-1.5f), (float)tickUnit * 4, (float)tickUnit * (-1.5f), paint);
        canvas.drawLine((float)tickUnit * (-4), (float)tickUnit * ( 1.5f), (float)tickUnit * 4, (float)tickUnit * ( 1.5f), paint);
        
        paint.setStrokeWidth(0.0f);
	    Path top = createNeedle((float)tickUnit * (-1.5f), (float)tickUnit * (-1.5f) + 0.3f * tickUnit, tickUnit * 0.25f);
	    Path bottom = createNeedle(((float)tickUnit * 1.5f), ((float)tickUnit * 1.5f) - 0.3f * tickUnit, tickUnit * 0.25f);
	    canvas.drawPath(top, paint);
	    canvas.drawPath(bottom, paint);
	    
        if(unit.equals("m"))		
        {
        	altitude_f = altitude;
        }
        else
        {
        	altitude_f = altitude * 3.28084f;
        }
        
        // Altitude 123.4 gives an offset of 0.4 units, so the tick labelled 123 is drawn 0.4 units
        // left of centre and the centre reads 123.4. For -3.4, both the remainder and the int cast
        // round toward zero, so label -3 lands 0.4 units right of centre and the centre still
        // reads -3.4.
        offset = unitDistance * (altitude_f % 1);
	    // Covers five whole units, from i - 2 = -2 to +2, each split into ten ticks. j = 0 gives a
	    // long labelled tick, j = 5 a medium one and the rest short ones, each mirrored above and
	    // below the centre line.
	    for (int i = 0; i <= 4; i++) 
	    {
	        for (int j = 0; j < 10; j++) 
	        {
	            float distance = unitDistance * (i - 2) + (float)unitDistance / 10 * j - offset;
	            if (j == 0 || j == 5) 
	            {
	                switch (j) 
	                {
	                case 5:
	                    canvas.drawLine(distance, (float)tickUnit * 0.75f, distance, (float)tickUnit * 1.2f, paint);
	                    canvas.drawLine(distance, (float)tickUnit * (-0.75f), distance, (float)tickUnit * (-1.2f), paint);
	                    break;
	                case 0:
	                	canvas.drawLine(distance, (float)tickUnit * 0.4f, distance, (float)tickUnit * 1.2f, paint);
	                	canvas.drawLine(distance, (float)tickUnit * (-0.4f), distance, (float)tickUnit * (-1.2f), paint);
	                
	                	// Labels are whole units around the truncated altitude, placed on the
	                	// centre line. A third of the text size is added so the digits sit roughly
	                	// centred vertically.
	                	canvas.drawText(String.valueOf(Static.formatChangeToDecimal((i - 2.0f) +  (int)altitude_f)), 
	                			distance, paint.getTextSize() / 3.0f, paint);
	                	break;
	                }
	            } 
	            else 
	            {
	            	canvas.drawLine(distance, (float)tickUnit * 0.95f, distance, (float)tickUnit * 1.2f, paint);
	            	canvas.drawLine(distance, (float)tickUnit * (-0.95f), distance, (float)tickUnit * (-1.2f), paint);
	            }
	        }
	    }
 
        // Drawn last, over the ticks: the accent colour at both ends fades into the background
        // colour across the middle. The colours are evenly spaced because no positions are given.
        LinearGradient gradient = new LinearGradient(
            (float)tickUnit * (-4), (float)tickUnit * (-1.5f), 
            (float)tickUnit * 4, (float)tickUnit * (-1.5f),
		    new int[]{accentColor, backgroundColor, backgroundColor, backgroundColor, backgroundColor, accentColor}, 
		    null, Shader.TileMode.MIRROR);

	    Paint shaderPaint = new Paint();
	    shaderPaint.setShader(gradient);
	    RectF rect = new RectF((float)tickUnit * (-4), (float)tickUnit * (-2), (float)tickUnit * 4, (float)tickUnit * 2);
	    canvas.drawRect(rect, shaderPaint);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        
    	measuredWidth = width;
        int size = Math.min(width, height);

    	// Text size follows the width spec, not the final measured size.
    	paint.setTextSize(measuredWidth/15.0f);

        int mw = (int)size;
        // A 1000x800 spec gives size 800, a measured view of 800x320 and tickUnit 100, so the bars
        // at ±150 fit inside the 320-pixel height.
        int mh = (int)(mw / 2.5f);
        
        setMeasuredDimension(mw, mh);
    }
    
    /**
     * Only stores the value; nothing here requests a redraw.
     */
    public void setAltitude(float altitude)       
    {
    	this.altitude = altitude;
    }
    
	  public void setTheme(final String theme) 
	  {			
		  this.theme = theme;
	
		  Resources r = this.getResources();
	
		  Log.d(TAG, "mTheme = " + this.theme);			
	    // Both branches set the same paint and accent colours. The background is fully transparent
	    // in both, and only its RGB bits differ. theme must not be null.
	    if(this.theme.equals("dark"))
	    {
	    	paint.setColor(r.getColor(R.color.white));
	    	accentColor = r.getColor(R.color.white);
	    	backgroundColor = 0x00000000;
	    }			
	    else
	    {
	    	paint.setColor(r.getColor(R.color.white));
	    	accentColor = r.getColor(R.color.white);
	    	backgroundColor = 0x00FFFFFF;
	    }
	    
	}
    
    public void setUnit(String unit)       
    {
    	this.unit = unit;
    }
}
