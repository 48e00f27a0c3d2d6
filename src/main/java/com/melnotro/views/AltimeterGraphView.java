/*
 * Plots a series of altitude samples as a line with dots on a dashed grid of six rows and five
 * columns, with value labels on the left. setUnit must come before setGraphData. setGraphData
 * converts each sample to the display unit, finds the minimum and maximum, and picks a label step
 * from their difference. onMeasure derives the margins and plot area from the size. onDraw aligns
 * the bottom label to a multiple of the step at or below the minimum, then maps each sample to a
 * point spaced a fixed 1/300 of the plot width from the last.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melnotro.helper.Static;
import com.kaiboyule.c11120001.R;

import java.util.ArrayList;

public class AltimeterGraphView extends View 
{
	private static final String TAG = AltimeterGraphView.class.getSimpleName();
	/**
	 * marginX and marginY are one twentieth of the width and height. The plot area is 16.5 marginX
	 * wide and 18 marginY tall, matching the border rectangle drawn in onDraw.
	 */
	private float marginX, marginY, graphWidth, graphHeight;
	/**
	 * minValue and maxValue are in the display unit. step is the value between grid rows, or 0
	 * when all samples are equal.
	 */
	private float minValue = 0f, maxValue = 0f, step;
	private ArrayList<Float> graphData = new ArrayList<>();
	private Paint borderPaint, dashPaint, textPaint, dataPaint;
	private String unit, theme;
	
  public AltimeterGraphView(Context context, AttributeSet attrs) 
  {
    super(context, attrs);
    initPaints();
  }
  
  public AltimeterGraphView(Context context, AttributeSet attrs, int defStyle) 
  {
    super(context, attrs, defStyle);
    initPaints();
  }
  
  public AltimeterGraphView(Context context) 
  {
    super(context);
    initPaints();
  }
  
  /**
   * Returns values unchanged for "m" and multiplied by 3.28084 otherwise. unit must be set before
   * this runs.
   */
  private float toDisplayUnit(final float data)
  {
	  if(unit.equals("m"))
	  {
		  return data;
	  }
	  else
	  {
		  return data * 3.28084f;
	  }
  }
  
  private void initPaints() 
  {
		setFocusable(true);
		
		Resources r = getResources();
		
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	
		borderPaint.setColor(r.getColor(R.color.white));
		borderPaint.setStyle(Paint.Style.STROKE);
		
		// Dashes are 5 pixels on and 5 off, starting 2 pixels into the pattern.
		DashPathEffect dashEffect = new DashPathEffect(new float[] {5, 5}, 2);
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	
		dashPaint.setColor(r.getColor(R.color.white));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setPathEffect(dashEffect);
		
		dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);	
		dataPaint.setColor(r.getColor(R.color.alti_green));
		dataPaint.setStyle(Paint.Style.FILL);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);		
		textPaint.setColor(r.getColor(R.color.white));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }
  
  @Override
  public void onDraw(Canvas canvas) 
  {
	  float step = this.step;
	  
	  float yStep = graphHeight / 6;
	  float xStep = graphWidth / 5;
	  float minY;
	  
	  // A step of 0 comes from a flat series. Using 1 instead keeps the divisions below from
	  // dividing by zero.
	  if(this.step == 0)
	  {
		  step = 1;
	  }
	  else
	  {
		  step = this.step;
	  }
	  
	  if(minValue >= 0)
	  {
		  // Rounds the minimum down to a multiple of step, built from whole multiples of 5 * step
		  // plus the remaining steps. minValue 123.7 with step 5 gives 100 + 4 * 5 = 120.
		  minY = ((int)minValue/(int)(5 * step)) * (int)(5 * step) + (((int)minValue%(int)(5 * step))/(int)(step)) * (int)(step);
	  }
	  else
	  {
		  // Negative minima are rounded away from zero by one extra step: -7.2 with step 2 gives
		  // -0 - (1 + 3) * 2 = -8.
		  minY = -((int)Math.abs(minValue)/(int)(5 * step)) * (int)(5 * step) - 
				  	(1 + ((int)Math.abs(minValue)%(int)(5 * step))/(int)(step)) * (int)(step);
	  }
	  
      // intervalSizeY is pixels per display unit. Six steps fill the plot height, so the visible
      // range is minY to minY + 6 * step.
      float intervalSizeX = graphWidth / 300;
      float intervalSizeY = graphHeight / step / 6;
      float r = marginX / 15.0f; 
      
      // Shifts the origin past the 2.5 marginX left label margin and the top margin, so the
      // coordinates below start at the plot's top-left corner.
      canvas.translate(marginX * 2.5f, marginY);
      canvas.drawRect(0, 0, marginX * 16.5f, marginY * 18, borderPaint);
      
	  for(int x = 0; x < 5; x++)
	  {
		  canvas.drawLine(0, yStep * (x + 1), 
				  		marginX * 16.5f, yStep * (x + 1), dashPaint);
	  }
	  
	  for(int y = 0; y < 4; y++)
	  {
		  canvas.drawLine(xStep * (y + 1), marginY * 18, 
		  			xStep * (y + 1), 0, dashPaint);
	  }
	  
	  textPaint.setTextAlign(Paint.Align.RIGHT);
	  // Labels run top to bottom from minY + 6 * step down to minY. They are right-aligned just
	  // left of the plot and moved down by a third of the text size to centre on each grid line.
	  for(int z = 0; z < 7; z++)
	  {
		  canvas.drawText(String.valueOf(Static.formatChangeToDecimal(step * (6 - z) + minY)), 
				  -marginX / 4, yStep * z + textPaint.getTextSize() / 3.0f, textPaint);
	  }
	  canvas.drawText("(min)", marginX * 16.5f, 
			  marginY * 18 + textPaint.getTextSize(), textPaint);
	  
	  textPaint.setTextAlign(Paint.Align.LEFT);
	  if(unit.equals("m"))
	  {			  
		  canvas.drawText("(m)", 0, -textPaint.getTextSize() / 3.0f, textPaint);
	  }
	  else
	  {
		  canvas.drawText("(ft)", 0, -textPaint.getTextSize() / 3.0f, textPaint);
	  }
		  
	  textPaint.setTextAlign(Paint.Align.CENTER);
	  // Sample i is drawn at x = i * intervalSizeX, with y measured up from the plot bottom. A
	  // single sample gives one dot and no line.
	  if (graphData.size() > 0)
	  {      
	      // 繪製線
	      for(int i = 0; i < graphData.size() - 1; i++) 
	        canvas.drawLine(intervalSizeX * i, graphHeight - (toDisplayUnit(graphData.get(i)) - minY) * intervalSizeY, 
	            intervalSizeX * (i + 1), graphHeight - (toDisplayUnit(graphData.get(i + 1)) - minY) * intervalSizeY, 
	            dataPaint);
	    
	      // 繪製點
	      for(int i = 0; i < graphData.size(); i++) 
	    	  canvas.drawCircle(intervalSizeX * i, graphHeight - (toDisplayUnit(graphData.get(i)) - minY) * intervalSizeY, r, dataPaint);
	  }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
  {
    // The spec sizes are used directly, whatever the spec mode.
    int w = MeasureSpec.getSize(widthMeasureSpec);
    int h = MeasureSpec.getSize(heightMeasureSpec);
    marginX = w / 20.0f;
    marginY = h / 20.0f;
    graphWidth = w - marginX * 3.5f;
    graphHeight = h - marginY * 2.0f;
    
    // Integer division, so the text size is a whole number of pixels.
    textPaint.setTextSize(w / 30);
    
    setMeasuredDimension(w, h);
  }
  
  public void setGraphData(final ArrayList<Float> data)
  {
	  // Keeps the caller's list itself, so later changes to it show in the next draw but do not
	  // update min, max or step. An empty list leaves the previous values in place.
	  graphData = data;
	  if(graphData.size() > 0)
	  {
		  minValue = toDisplayUnit(graphData.get(0));
		  maxValue = toDisplayUnit(graphData.get(0));
		  
		  for(int i = 0; i < graphData.size(); i++)
		  {
			  if(toDisplayUnit(graphData.get(i)) > maxValue)
			  {
				  maxValue = toDisplayUnit(graphData.get(i));
			  }
			  else if(toDisplayUnit(graphData.get(i)) < minValue)
			  {
				  minValue = toDisplayUnit(graphData.get(i));
			  }
		  }
		  
		  // Samples from 1230 to 1262 give a difference of 32 and a step of 10. onDraw then puts
		  // minY at 1230, so the grid spans 1230 to 1290.
		  float difference = maxValue - minValue;
		  if(difference == 0)
		  {
			  step = 0;
		  }
		  else if(difference < 5)
		  {
			  step = 1;
		  }
		  else if(difference < 10)
		  {
			  step = 2;
		  }
		  else if(difference < 25)
		  {
			  step = 5;
		  }
		  else if(difference < 50)
		  {
			  step = 10;
		  }
		  else if(difference < 100)
		  {
			  step = 20;
		  }
		  else if(difference < 200)
		  {
			  step = 50;
		  }
		  else if(difference < 500)
		  {
			  step = 100;
		  }
		  else if(difference < 1000)
		  {
			  step = 200;
		  }
		  else if(difference < 2000)
		  {
			  step = 500;
		  }
		  else if(difference < 5000)
		  {
			  step = 1000;
		  }
		  else if(difference < 10000)
		  {
			  step = 2000;
		  }
		  else
		  {
			  step = 3000;
		  }
	  }
  }
  
  public void setTheme(final String theme) 
  {			
		  this.theme = theme;
	
		  Resources r = this.getResources();
	
		  Log.d(TAG, "mTheme = " + this.theme);			
	    // Both branches set the same colours; theme must not be null.
	    if(this.theme.equals("dark"))
	    {
	    	borderPaint.setColor(r.getColor(R.color.white));
	    	dashPaint.setColor(r.getColor(R.color.white));
	    	textPaint.setColor(r.getColor(R.color.white));
	    }			
	    else
	    {
	    	borderPaint.setColor(r.getColor(R.color.white));
	    	dashPaint.setColor(r.getColor(R.color.white));
	    	textPaint.setColor(r.getColor(R.color.white));
	    }
	}
  
  public void setUnit(String unit)
  {
	  this.unit = unit;
  }
}
