/*
 * Draws a tuner dial that shows how far the current pitch is from the nearest note, from -100 to
 * +100 cents. setFreqResult takes each detector result, keeps a short rolling history of results,
 * averages their frequencies and asks PitchMath for the note name, the note's frequency, the
 * frequencies one semitone either side and the cent offset, then calls invalidate. onDraw turns
 * those fields into two mirrored tick scales, a needle, the note name and cent and Hz readouts.
 * onMeasure sets every text size and stroke width from the square size, so drawing relies on a
 * measure pass having run first.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.AndroidTuner.PitchDetector;
import com.melnotro.tuner.PitchMath;
import com.kaiboyule.c11120001.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TunerView extends View {

	private final String tag = TunerView.class.getSimpleName();

	// Must keep the last `n` freq values
	private final int historySize = 10;
	
	private int radius;
	private int unit;

	/**
	 * Half the scale's sweep in degrees: -100 cents sits at -32 and +100 cents at +32.
	 */
	private final float maxAngle = 32.0f;
	private final float baseRadius = 10.0f;
	private final float maxCents = 100.0f;

	private final float scale = 1.0f;
	private final float smoothing = 0.1f; 
	private int textHeight;

	private String theme = "dark";
	/**
	 * Ten steps of 1 + stepAngle*i for i = 0..9 add up to 10 + 45*0.4888889 = 32 degrees, exactly
	 * maxAngle, so each half of the scale spans its full range.
	 */
	private float stepAngle;
	/**
	 * Chosen so that at 0 cents (remaining 100) the needle formula gives 100*(0.2 +
	 * 99*curveFactor)/2 = 32, which brings the needle angle to 0.
	 */
	private float curveFactor;

	private DecimalFormat centsFormat = new DecimalFormat("#,##0");
	private DecimalFormat hzFormat = new DecimalFormat("#,##0.0");

	private Paint titlePaint;
	private Paint labelPaint;
	private Paint infoPaint;
	
	private Paint needlePaint;
	private Paint tickPaint;
	private Paint markPaint;
	private Paint outlinePaint;

	private double frequency = 0.0f;
	private double referencePitch = 440f;
	private String noteName = "A4";
	private double noteFrequency;
	private double lowerNoteFrequency;
	private double higherNoteFrequency;
	/**
	 * Starting at -100 puts the needle at the left end until the first result arrives.
	 */
	private double cents = -100.0f;

	private ArrayList<PitchDetector.FrequencyResult> history = new ArrayList<PitchDetector.FrequencyResult>();

	public TunerView(Context context) {
		super(context);

		initPaints();
	}

	public TunerView(Context context, AttributeSet attrs){
		super(context, attrs);

		initPaints();
	}

	public TunerView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);

		initPaints();
	}

	/**
	 * An unconstrained parent gets a 480 px default; otherwise the parent's size is taken as
	 * given.
	 */
	private static int measureDimension(int measureSpec){
		int measureMode = MeasureSpec.getMode(measureSpec);
		int measureSize = MeasureSpec.getSize(measureSpec);

		switch (measureMode){
			case MeasureSpec.UNSPECIFIED:
				return 480;
			case MeasureSpec.AT_MOST:
			case MeasureSpec.EXACTLY:
			default:
				return measureSize;
		}
	}

	private void initPaints() {
		setFocusable(true);
		Resources res = this.getResources();
		stepAngle = 0.4888889f;
		curveFactor = 0.0044444446f;
		
		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setColor(Color.WHITE);
		
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.WHITE);

		infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		infoPaint.setTextAlign(Paint.Align.RIGHT);
		infoPaint.setColor(res.getColor(R.color.accent_yellow));
		infoPaint.setAntiAlias(true);
		
		//Hand
		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setColor(res.getColor(R.color.accent_yellow));
		
		//Ticks
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(Color.WHITE);
		
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setColor(res.getColor(R.color.accent_yellow));
		
			
		//Outline
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStrokeWidth(2f);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas){
		
		// The origin is moved to the bottom centre, so the dial grows upward. With a 480 px view,
		// cX = 240, radius = 288, unit = 57 and the outer ticks lie 403 px above the bottom.
		int cX = getMeasuredWidth() / 2;
		int cY = getMeasuredHeight();
		radius = (int)(cX * 1.2f);
		unit = radius / 5;
		
		

		canvas.translate(cX, cY);
		
		int lineColor = Color.argb(255, 255,255, 255);
		// Colour fades from green to white between 10 and 15 cents off: at 12 cents v = 102,
		// giving argb(255, 102, 255, 102).
		if(Math.abs(cents) < 10.0){
			lineColor = Color.argb(255, 0, 255, 0);
		}else if(Math.abs(cents) < 15.0){
			int v = (int)(51.0*(Math.abs(cents) - 10.0));
			lineColor = Color.argb(255, v, 255, v);
		}else{
			lineColor = Color.argb(255, 255,255, 255);
		}	

		titlePaint.setColor(lineColor);
		labelPaint.setColor(lineColor);
		infoPaint.setColor(lineColor);
		tickPaint.setColor(lineColor);
		
		// Starts at the -100 end. The two loops below then rotate 32 degrees each and leave the
		// canvas at +maxAngle.
		canvas.rotate(-maxAngle, 0, 0);
		
		// Left half, from -100 (i = 0) to 0 (i = 10). The steps grow with i, so ticks are packed
		// tightly near -100 and spread apart near 0.
		for(int i = 0; i <= baseRadius; ++i){
			if(i % 10 == 0){
				canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/4, tickPaint);
				canvas.drawLine(0, -radius*1.4f + unit, 0, -unit, tickPaint);
				
				canvas.drawText(String.valueOf((i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
				
				switch(i){
				case 0: //-100cent
					canvas.drawText(hzFormat.format(lowerNoteFrequency), 0, -radius*1.4f + unit/2 + textHeight/3, labelPaint);
					break;
				case 10: //-0cent
					canvas.drawText(hzFormat.format(noteFrequency), 0, -radius*1.4f + unit/2 + textHeight/3, labelPaint);
					break;
				default:
					break;
				}
			}else if(i % 5 == 0){
				canvas.drawLine(0, -radius * 1.4f, 0, -radius*1.4f + unit/4, tickPaint);
				
				canvas.drawText(String.valueOf((i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
			}else{
				// i = 9 is the ±10 cent mark, drawn in the accent paint at the same limit where
				// the colour turns green.
				switch(i){
				case 9:
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/4, markPaint);
					break;
				case 8: //-20cent
					canvas.drawText(String.valueOf((i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/6, tickPaint);
					break;
				default:
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/6, tickPaint);
					break;
				}
			}
			// No rotation after the last tick, so the 0 tick of the right-half loop is drawn at
			// the same spot.
			if(i != (int)baseRadius){
				canvas.rotate(1 + stepAngle * i, 0, 0);
			}
		}

		// Right half, mirrored from 0 (i = 10) to +100 (i = 0). Its steps run from 5.4 degrees
		// down to 1, again adding up to 32.
		for(int i = (int)baseRadius; i >= 0; --i){
			if(i % 10 == 0){
				canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/4, tickPaint);
				canvas.drawLine(0, -radius*1.4f + unit, 0, -unit, tickPaint);
				
				canvas.drawText(String.valueOf(-(i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
				
				switch(i){
				case 0: //+100cent
					canvas.drawText(hzFormat.format(higherNoteFrequency), 0, -radius*1.4f + unit/2 + textHeight/3, labelPaint);
					break;
				case 10: //-0cent
					canvas.drawText(hzFormat.format(noteFrequency), 0, -radius*1.4f + unit/2 + textHeight/3, labelPaint);
					break;
				default:
					break;
				}
			}else if(i % 5 == 0){
				canvas.drawLine(0, -radius * 1.4f, 0, -radius*1.4f + unit/4, tickPaint);
				canvas.drawText(String.valueOf(-(i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
			}else{
				switch(i){
				case 9:
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/4, markPaint);
					break;
				case 8: //+20cent
					canvas.drawText(String.valueOf(-(i - 10) * 10), 0, -radius*1.4f - unit/8 + textHeight/3, labelPaint);
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/6, tickPaint);
					break;
				default:
					canvas.drawLine(0, -radius*1.4f, 0, -radius*1.4f + unit/6, tickPaint);
					break;
				}
			}
			if(i != 0){
				canvas.rotate(1 + stepAngle * (i - 1), 0, 0);
			}
		}
		
		
		
		// Needle angle: grows non-linearly towards 0 as the cent deviation shrinks
		double remaining = maxCents - Math.abs(cents);
		// remaining = 100 gives angle 0 and remaining = 0 gives 32. The quadratic term bends the
		// curve so that small deviations still move the needle visibly.
		float angle = maxAngle - (float) (remaining * (0.2f + (remaining - 1.0) * curveFactor) / 2.0);
		if(cents < 0.0 ){
			angle = -angle;
		}
		if(angle >= maxAngle){
			angle = maxAngle;
		}else if(angle <= -maxAngle){
			angle = -maxAngle;
		}
		
	
		float arcRadius = 2.0f * unit / 3.0f;
		// The canvas still sits at +32, so the start angle 223 + angle places the middle of the 30
		// degree wedge at 238 + 32 = 270 + angle. That centres the hub wedge on the needle.
		canvas.drawArc(new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius), 223+angle, 30.0f, true, tickPaint);
		// Turns from +maxAngle to the needle angle, and the next rotate then returns the canvas to
		// upright for the text.
		canvas.rotate(angle - maxAngle, 0, 0);
		canvas.drawLine(0, -radius*1.4f, 0, -unit/3.0f, needlePaint);
		
		canvas.rotate(0 - angle, 0, 0);
		canvas.drawText(noteName, 0, -1.5f*radius, titlePaint);
		
		canvas.drawText(centsFormat.format(cents) + " cent", -2.0f * unit, -0.3f * radius, infoPaint);
		canvas.drawText(hzFormat.format(frequency) + " Hz", +2.9f * unit, -0.3f * radius, infoPaint);
		
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureDimension(widthMeasureSpec);
		int height = measureDimension(heightMeasureSpec);

		int chosenDimension = Math.min(width, height);
		
		// Integer division: a 480 px view gives title 60, label 13 and info 20. Below 350 px the
		// tick stroke becomes 0, which Paint draws as a hairline.
		titlePaint.setTextSize(chosenDimension/8);
		labelPaint.setTextSize(chosenDimension/35);
		infoPaint.setTextSize(chosenDimension/24);
		this.tickPaint.setStrokeWidth(chosenDimension/350);
		this.needlePaint.setStrokeWidth(chosenDimension/250);
		this.markPaint.setStrokeWidth(chosenDimension/300);
		
		// Used as textHeight/3 to centre labels vertically on the ticks. It stays 0 until the
		// first measure pass.
		textHeight = (int)labelPaint.getTextSize();
		
		setMeasuredDimension(chosenDimension, chosenDimension);
	}

	public void setFreqResult(PitchDetector.FrequencyResult c){
		
		// A zero frequency leaves all readings unchanged but still triggers a redraw.
		if(c.frequency != 0){
			//Check likelihood
			double t = 0.0;
			for(int i = 0; i < history.size(); i++){
				t = t + history.get(i).likelihood;
			}
			// With an empty history this is 0/0 = NaN. The comparison below is then false, so the
			// first result is simply appended.
			t = t / history.size();

			// A result more than twice as likely as the history's average replaces the history, so
			// the reading jumps to a new note instead of being averaged with the old one.
			if(c.likelihood > t * 2){
				history.clear();
				Log.d(tag, "clear()");
			}else{
				if(history.size() >= historySize){
					history.remove(0);
				}
			}
			
			history.add(c);

			double frequency = 0.0;
			for(int i = 0; i < history.size(); i++){
				frequency += history.get(i).frequency;
			}
			Log.d(tag, "aFr.size() = " + history.size());
			// The shown frequency is the mean of up to historySize results, which smooths out
			// jitter between readings.
			frequency = frequency/history.size();		
			
			this.frequency = frequency;
			double key = PitchMath.semitonesBetween(frequency, referencePitch);
			this.noteName = PitchMath.noteName(key);
			// Rounding the semitone offset picks the nearest note. The notes one semitone below
			// and above become the Hz labels at the -100 and +100 ends.
			this.noteFrequency = PitchMath.shiftFrequency(Math.round(key), referencePitch);
			this.lowerNoteFrequency = PitchMath.shiftFrequency(Math.round(key) - 1.0, referencePitch);
			this.higherNoteFrequency = PitchMath.shiftFrequency(Math.round(key) + 1.0, referencePitch);
			this.cents = PitchMath.semitoneRemainder(frequency, referencePitch) * 100;
		}
		
		invalidate();
	}
	/**
	 * The view is not redrawn here. The new reference only affects the next non-zero result passed
	 * to setFreqResult.
	 */
	public void setPitch(double referencePitch){
		this.referencePitch = referencePitch;
	}
	public void setTheme(String theme){
		this.theme = theme;
	}
}
