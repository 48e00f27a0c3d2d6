/*
 * Draws the drawable's bitmap clipped to a circle inside a ring in the border color, with a dark
 * drop shadow under the ring. onMeasure stores the width minus the border on both sides, and
 * onDraw uses it for the shared centre, the ring radius and the smaller image radius. The bitmap
 * is scaled to the canvas and painted through a clamped BitmapShader, so only the circle shows. A
 * software layer is set so the shadow on borderPaint is rendered.
 */
package com.melnotro.reminder;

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

	
    private Paint imagePaint, borderPaint;
    private int borderWidth = 4;
    private int innerWidth, innerHeight;
    /**
     * Kept between draws, so a drawable that becomes null leaves the last bitmap on screen.
     */
    private Bitmap sourceBitmap; // drawable
    private BitmapShader shader;

    public CircularImageView(Context context) {
        super(context);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        borderPaint = new Paint();
        // Called after borderPaint exists so the null check in setBorderColor lets this default
        // color through.
        setBorderColor(Color.rgb(4, 170, 205));
        borderPaint.setAntiAlias(true);
        // software layer so the border shadow is drawn
        setLayerType(View.LAYER_TYPE_SOFTWARE, borderPaint); 
        // Only borderPaint has the shadow, so it falls behind the ring and not over the image;
        // blur 4 and a 2-pixel downward offset.
        borderPaint.setShadowLayer(4.0f, 0.0f, 2.0f, Color.rgb(27, 47, 58));
    }

    @SuppressLint("DrawAllocation")
	@Override 
    public void onDraw(Canvas canvas) {
        // load the bitmap
        BitmapDrawable drawable = (BitmapDrawable)getDrawable();

        if (drawable != null) {
        	sourceBitmap = drawable.getBitmap();
        }

        // init shader
        if (sourceBitmap != null) {
            // Rebuilt on every draw from the canvas size, so the circle always shows the centre of
            // the full scaled image.
            shader = new BitmapShader(Bitmap.createScaledBitmap(sourceBitmap, canvas.getWidth(), canvas.getHeight(), false), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setShader(shader);

            // For width 100 and border 4: innerWidth 92, circleCenter 46, centre (50, 50), ring
            // radius 46 ending at y 96, image radius 42; the shadow's offset and blur reach y 102,
            // the measured height after the extra 2 pixels.
            int circleCenter = (innerWidth / 2);
            // circleCenter is innerWidth / 2 plus the border width
            canvas.drawCircle(borderWidth + circleCenter, borderWidth + circleCenter, (borderWidth + circleCenter) - 4.0f, borderPaint);
            canvas.drawCircle(borderWidth + circleCenter, borderWidth + circleCenter, circleCenter - 4.0f, imagePaint);
        }
    }

    

    @Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY spec sets the size directly; any other mode keeps the size ImageView
        // measured.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : getMeasuredWidth();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : getMeasuredHeight();

        // add 2 pixels for a slight margin
        height = height + 2;

        // innerWidth and innerHeight are without the border and
        // therefore used for drawing the bitmap of the shader
        innerWidth = width - (2 * borderWidth);
        innerHeight = height - (2 * borderWidth);

        setMeasuredDimension(width, height);
        
    }

  
    public void setBorderColor(int value) {
        if (borderPaint != null) {
        	borderPaint.setColor(value);
        }
        invalidate();
    }

  
    /**
     * Only the centre shifts right away; the radii use innerWidth from the last onMeasure until
     * the view is laid out again.
     */
    public void setBorderWidth(int value) {
        borderWidth = value;
        invalidate();
    }
}
