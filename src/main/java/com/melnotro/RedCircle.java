package com.melnotro;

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

/**
 * Custom ImageView Class that draws the image in a circle
 * with a red round border around it
 *
 */
public class RedCircle extends ImageView 
{	

	//Image border width
	private int borderWidth = 4;

	//view dimensions
	private int innerWidth;
	private int innerHeight;

	//bitmap
	private Bitmap image;
	//bitmap shader
	private BitmapShader imageShader;

	//Paint used to draw shapes, colors, and setShadowLayer
	private Paint imagePaint;
	private Paint borderPaint;	

	public RedCircle(Context context)
	{
		super(context);
		initPaints();
	}
	
	public RedCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints();
	}
	
	public RedCircle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initPaints();
	}

	/** Initialize an image and border Paint */
	private void initPaints()
	{
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);


		borderPaint = new Paint();		
		setBorderColor(Color.rgb(255, 0, 0));
		borderPaint.setAntiAlias(true);
		// Shadow layers on shapes need software drawing in hardware-accelerated views, so the
		// layer switches to software before the shadow is set.
		setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint);
		//(radius, horizontal offset, vertical offset, color)
		borderPaint.setShadowLayer(4f, 0f, 2f, Color.rgb(54, 53, 53));

	}

	/** Draw border around ImageView, scale bitmap, clip bitmap edges */
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{
		//Change DrawableImageView to bitmap to apply shader
		BitmapDrawable drawable = this.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) this.getDrawable() : null;
		// Any drawable other than BitmapDrawable, or no drawable, leaves no image to draw.
		image = drawable != null ? drawable.getBitmap() : null;

		if(image != null)
		{
			//Initialize imagePaint with the bitmap scaled to the canvas using a new imageShader.
			//CLAMP replicates the edge pixels.
			imageShader = new BitmapShader(Bitmap.createScaledBitmap(image, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Both circles below are centred from innerWidth with integer halving. For example,
			// width 100 and border 4 give innerWidth 92, centre 50, border radius 46 and image
			// radius 42.
			imagePaint.setShader(imageShader);

			//draw border
			canvas.drawCircle(borderWidth + innerWidth / 2, borderWidth + innerWidth / 2, 
					borderWidth + innerWidth / 2 - 4.0f, borderPaint);
			//draw image
			canvas.drawCircle(borderWidth + innerWidth / 2, borderWidth + innerWidth / 2, 
					innerWidth / 2 - 4.0f, imagePaint);
		}
	}

	//Fill ImageView with image
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
        //Get WidthMode (UNSPECIFIED=0, No constraints. Use as many as wanted. 
        //EXACTLY=1073741824, size of image has been determined. Honor imposed constraints. 
        //AT_MOST=-2147483648, can be as big as wanted up to the given constraints)
        //Without any size limit, the previous width is kept
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
            width = widthSize;
        else
            width = innerWidth + (borderWidth * 2);        

        //Repeat for heightMeasureSpec
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)
            height = heightSize;
        else
            height = innerHeight + (borderWidth * 2) - 2;
        // Height gets 2 extra pixels after the spec is read, so an exact 100 by 100 measures 100
        // by 102, with an inner size of 92 by 94.
        height += 2;
        
        //inside measurement = outside measurement - (2 * borderWidth)
        innerWidth = width - (borderWidth * 2);
        innerHeight = height - (borderWidth * 2);
		this.setMeasuredDimension(width, height);
	}

	public void setBorderColor(int color)
	{
		if(borderPaint != null)
			borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width)
	{
		// innerWidth keeps the old border until the next measure pass.
		borderWidth = width;
		invalidate();
	}
}
