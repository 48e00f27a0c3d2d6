/*
 * Draws the view's bitmap clipped to a circle inside a shadowed border ring. onMeasure stores the
 * inner width, which is the measured width minus the border on both sides. onDraw uses that inner
 * width to place the circles: it scales the current bitmap to the canvas size and uses it as a
 * shader to fill the inner circle, drawn over a larger, coloured border circle. The setters change
 * the border paint or width and call invalidate so that the view is drawn again.
 */
package com.melnotro.notepad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CircularImageView extends ImageView {
	
	/**
	 * Border thickness in pixels; onMeasure subtracts it twice to get the inner size.
	 */
	private int borderWidth = 4;
	private int innerWidth;
	private int innerHeight;
	
	private Paint borderPaint;
	private Paint imagePaint;
	
	private BitmapShader shader;
	private Bitmap image;
	
	public CircularImageView(Context context) {
		super(context);
		this.initPaints();
	}
	
	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initPaints();
	}
	
	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initPaints();
	}
	
	private void initPaints()
	{
		this.imagePaint = new Paint();
		this.imagePaint.setAntiAlias(true);
		
		this.borderPaint = new Paint();
		// borderPaint is assigned before this call, so the null check in setBorderColor passes.
		this.setBorderColor(Color.rgb(255, 120, 0));
		this.borderPaint.setAntiAlias(true);
		// A software layer lets the shadow set on the next line be drawn around the border circle.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, this.borderPaint);
		this.borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.GRAY);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		// The cast requires the drawable to be a BitmapDrawable; any other drawable type makes it
		// throw.
		BitmapDrawable drawable = (BitmapDrawable)this.getDrawable();
		if (drawable != null) {
			// With no drawable, the last bitmap kept in image is drawn again.
			this.image = drawable.getBitmap();
		}
		
		if (this.image == null) {
			return;
		}
		
		// The bitmap is stretched to the full canvas and clamped at its edges.
		this.shader = new BitmapShader(Bitmap.createScaledBitmap(this.image, canvas.getWidth(), canvas.getHeight(), false),
		    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		this.imagePaint.setShader(this.shader);
	
		// Only the width sets the radius; for a width of 100 with border 4, innerWidth is 92, the
		// centre is at 50, the border radius is 46 and the image radius is 42.
		int circleCenter = this.innerWidth / 2;
		
		canvas.drawCircle(this.borderWidth + circleCenter, this.borderWidth + circleCenter,
		    this.borderWidth + circleCenter - 4.0f, this.borderPaint);
		canvas.drawCircle(this.borderWidth + circleCenter, this.borderWidth + circleCenter,
		    circleCenter - 4.0f, this.imagePaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ?
			    MeasureSpec.getSize(widthMeasureSpec) : this.getMeasuredWidth();
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ?
			    MeasureSpec.getSize(heightMeasureSpec) + 2 : this.getMeasuredHeight() + 2;
			
		this.innerWidth = width - this.borderWidth*2;
		this.innerHeight = height - this.borderWidth*2;
			    
		setMeasuredDimension(width, height);
	}
	
	public void setBorderColor(int color) {
		if (this.borderPaint != null) {
			this.borderPaint.setColor(color);
		}

		this.invalidate();
	}

	public void setBorderWidth(int width) {
		this.borderWidth = width;
		this.invalidate();
	}
}
