/*
 * Draws a twelve-column abacus and lets the user move its beads with vertical swipes, using up to
 * two fingers at once. onMeasure works out the size of one bead cell. onDraw lays out rods, upper
 * beads, lower beads, the beam and the dots from the upperBeads and lowerBeads arrays, and
 * onTouchEvent maps each touch to a column and a row. A down event arms the touched bead and
 * records where the finger started. Later move events compare the finger's travel with half a bead
 * height, change the bead arrays once per gesture, redraw, and pass both arrays to the registered
 * listener. Column index 0 is the rightmost column on screen.
 */
package com.melnotro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melnotro.abacus.LowerBeadProperty;
import com.melnotro.abacus.UpperBeadProperty;
import com.kaiboyule.c11120001.R;

public class AbacusBeadsView extends View 
{
	private static final String TAG = AbacusBeadsView.class.getSimpleName();
    private Paint paint;
    
    /**
     * Column index for each finger slot: slot 0 is the first pointer and slot 1 the second. It is
     * computed as 11 minus the on-screen cell column, so index 0 sits at the right edge.
     */
    private int[] indexX = new int[2];
    /**
     * Row of the cell each finger slot first touched, in bead-height units. Rows 0 and 1 belong to
     * the upper beads and every other row to the lower beads.
     */
    private int[] indexY = new int[2];
    
    /**
     * Pixel size of one cell, set in onMeasure and shared by drawing and hit-testing.
     */
    private float beadWidth, beadHeight;  

    /**
     * Each array holds twelve entries, one per column, filled in initView; onDraw and the touch
     * handlers index them with 0..11.
     */
    public UpperBeadProperty upperBeads[] = new UpperBeadProperty[12];
    public LowerBeadProperty lowerBeads[] = new LowerBeadProperty[12];
    private OnBeadsChangeListener listener;
    
    public AbacusBeadsView(Context context) 
        {
            super(context);
            initView();
        }
        
        public AbacusBeadsView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }
        
        public AbacusBeadsView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initView();
        }
        
    /**
     * Returns 200 pixels when the parent imposes no constraint and otherwise the spec's size, so
     * AT_MOST and EXACTLY are treated alike.
     */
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
    
    
    private void initView() 
    {
        setFocusable(true);

        Resources r = this.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);         
        paint.setColor(r.getColor(R.color.black));        
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
        
        // Both arrays share this loop because they have the same length, and every slot gets an
        // object, so later code never meets a null entry.
        for(int i = 0; i < upperBeads.length; i++)
        {
			upperBeads[i] = new UpperBeadProperty();
			lowerBeads[i] = new LowerBeadProperty();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mWidth = measureSize(widthMeasureSpec);
        int mHeight = measureSize(heightMeasureSpec);
        // The height is split into 7.3 rows: two rows for the upper bead, a 0.3-row beam and five
        // rows for the lower beads. For a 600x365 view each cell is 50 by 50 pixels.
        beadWidth = mWidth / 12.0f;
        beadHeight = mHeight / 7.3f;
        
        setMeasuredDimension(mWidth, mHeight);
    }
 
    @Override
    protected void onDraw(Canvas canvas) 
    {
        int x, y;
        
        Resources r = this.getResources();
        // The three bitmaps are decoded again on every draw. Each one is scaled into its
        // destination Rect, so its own pixel size does not matter.
        Bitmap abacusFrame = BitmapFactory.decodeResource(r, R.drawable.abacus_rod);
        Bitmap abacusBeads = BitmapFactory.decodeResource(r, R.drawable.abacus_bead);
        Bitmap abacusRods = BitmapFactory.decodeResource(r, R.drawable.abacus_beam);

        
        // Draws one vertical rod per column first, so the beads cover it. Each rod occupies the
        // 0.37..0.62 middle band of its column and the full height.
        for(x = 0; x < 12; x++)
        {
	        canvas.drawBitmap(abacusFrame, null, 
	        		new Rect(
	        				(int)(beadWidth * (0.37f + x)),
	        				(int)(0),
	        				(int)(beadWidth * (0.62f + x)),
	        				(int)(beadHeight * 7.3f)),
	        				null);
        }
        
        // 上珠
        for(x = 0; x < 12; x++)
        {
            // Column x is drawn at screen slot 11 - x. When x5 is 0 the bead sits in row 0;
            // otherwise it sits in row 1, just above the beam that starts at 2.0 bead heights.
            canvas.drawBitmap(abacusBeads, null,
                    (upperBeads[x].x5 == 0) ? 
                    	(new Rect(
                            (int)(beadWidth*(11 - x)), (int)(0), 
                            (int)(beadWidth*(12 - x)), (int)(beadHeight))) : 
                    	(new Rect(
                            (int)(beadWidth*(11 - x)), (int)(beadHeight), 
                            (int)(beadWidth*(12 - x)), (int)(beadHeight*2.0f))),
                            null); 
        }
        
        // 下珠
        for(x = 0; x < 12; x++)
        {	
        	// Lower beads whose index is below x1 are drawn one row higher, packed against the
        	// beam's lower edge at 2.3. With x1 = 2, beads 0 and 1 fill 2.3..4.3 and beads 2 and 3
        	// fill 5.3..7.3.
        	for(y = 0; y < 4; y++)
        	{
                canvas.drawBitmap(abacusBeads, null,
                        (lowerBeads[x].x1 <= y) ? 
                        	(new Rect(
                                (int)(beadWidth*(11 - x)), (int)(beadHeight * (3.3f + y)), 
                                (int)(beadWidth*(12 - x)), (int)(beadHeight * (4.3f + y)))) : 
                            (new Rect(
                                    (int)(beadWidth*(11 - x)), (int)(beadHeight * (2.3f + y)), 
                                    (int)(beadWidth*(12 - x)), (int)(beadHeight * (3.3f + y)))), 
                                    null);         		
        	}
        }
        // 橫桿
        canvas.drawBitmap(abacusRods, null,
                new Rect(
                    (int)(0), (int)(beadHeight * 2), 
                    (int)(beadWidth * 12), (int)(beadHeight * 2.3f)), 
                    null);
        
        // 點
        for(x = 0; x < 12; x++)
        {
        	// Dots go on columns 0, 3, 6 and 9 counted from the left, centred on the beam's middle
        	// line at 2.15 bead heights.
        	if(x % 3 == 0)
        	{
	            canvas.drawCircle(
	                (int)(beadWidth * (0.5f + x)), (int)(beadHeight * 2.15f), (int)(beadHeight * 0.1f), paint);        		
        	}
        }
    }

    
	@Override    
    public boolean onTouchEvent(MotionEvent event) 
    {   
		int pointerCount = event.getPointerCount(); 
		Log.d(TAG, "event.getPointerCount() = " + pointerCount);

		// All pointer coordinates are copied up front, but the switch below only reads indices 0
		// and 1.
		float x[] = new float[pointerCount]; 
		float y[] = new float[pointerCount]; 

		for (int i = 0; i < pointerCount; i++) 
		{ 
			x[i] = event.getX(i); 
			y[i] = event.getY(i); 
		}
		
        switch (event.getAction()) 
        {        
            // The first finger fills slot 0 and a second finger fills slot 1; further fingers are
            // not tracked.
            case MotionEvent.ACTION_DOWN:
            	handleActionDown(event, x[0], y[0], 0);
                break;            
            case MotionEvent.ACTION_POINTER_2_DOWN:
            	handleActionDown(event, x[1], y[1], 1);
                break;
            case MotionEvent.ACTION_UP:
            	// Lifting the last finger resets both slots to column 0 and row 0.
            	for(int i = 0; i < indexX.length; i++)
            	{
                    indexX[i] = 0;
                    indexY[i] = 0;	                        
            	}
                break;
                
            case MotionEvent.ACTION_MOVE:
            	// Move handling runs only while both slots hold a column in range, because
            	// handleActionMove indexes the bead arrays with them directly.
            	if(indexX[0] >= 0 && indexX[0] < upperBeads.length &&
            	   indexX[1] >= 0 && indexX[1] < upperBeads.length)
            	{		                  	
                	handleActionMove(event, pointerCount);
            	}
                break;
        }
        
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }
    
	private void handleActionDown(MotionEvent event, float x, float y, int pointIndex)
	{
        // With 50-pixel cells, a touch at x = 125 lands in screen column 2, so indexX = 11 - 2 =
        // 9, which matches where onDraw places column 9.
        indexX[pointIndex] = 11 - (int) (x / beadWidth);
        indexY[pointIndex] = (int) (y / beadHeight);
             
        Log.d(TAG, "indexX[" + pointIndex + "] = " + indexX[pointIndex] + "  indexY[" + pointIndex +"] = " + indexY[pointIndex]);
        if(indexX[pointIndex] >= 0 && indexX[pointIndex] < upperBeads.length)
        {
        	// Rows 0 and 1 select the upper bead. Any other row, including the beam row 2, selects
        	// the lower beads of that column.
        	if(indexY[pointIndex] == 0 || indexY[pointIndex] == 1)
            {
            	// checker arms the bead for a single change. handleActionMove clears it after
            	// acting, so a long drag changes the bead only once until the next down event.
            	upperBeads[indexX[pointIndex]].checker = true;
            	upperBeads[indexX[pointIndex]].startX = event.getX(pointIndex);
                upperBeads[indexX[pointIndex]].startY = event.getY(pointIndex);
                
                Log.i(TAG, "ACTION_DOWN uBead[" + indexX[pointIndex] + "]");
            }  
            else
            {            	
                lowerBeads[indexX[pointIndex]].checker = true;
                lowerBeads[indexX[pointIndex]].startX = event.getX(pointIndex);
                lowerBeads[indexX[pointIndex]].startY = event.getY(pointIndex);
	                  	
                Log.i(TAG, "ACTION_DOWN lBead[" + indexX[0] + "]");
            }   	        
        }
	}
	
	private void handleActionMove(MotionEvent event, int pointerCount)
	{
	  	int absOffsetY;
    	// At most two slots are checked, and pointer i's current position is compared with the
    	// start recorded for slot i.
    	for(int i = 0; i < Math.min(pointerCount, indexX.length); i++)
    	{
            if(indexY[i] == 0 || indexY[i] == 1)
            {      	                
            	if(upperBeads[indexX[i]].checker)
	          	{
                    // A positive offset means the finger moved up. The int cast drops the fraction
                    // before the half-bead threshold test.
                    absOffsetY = (int)(upperBeads[indexX[i]].startY - event.getY(i));
                    if(Math.abs(absOffsetY) > beadHeight / 2.0f)
                    {
                    	// Only a swipe toward the other position flips x5: down from 0 sets 1, and
                    	// up from non-zero sets 0. A swipe the other way still disarms the bead
                    	// and notifies the listener.
                    	if(upperBeads[indexX[i]].x5 == 0) 
	                        {
	                            if(absOffsetY < 0) // 上->下
	                                upperBeads[indexX[i]].x5 = 1;
	                        }
                    	else 
                        {
                            if(absOffsetY > 0) // 下->上
                            	upperBeads[indexX[i]].x5 = 0;
                        }   
                  
                        upperBeads[indexX[i]].checker = false;
                      
                        invalidate();
                        
                        if (this.listener != null) 
                        {
                            this.listener.onBeadsChanged(upperBeads, lowerBeads);
                        }
                    }
                }                        
            }
            else
            {

            	if(lowerBeads[indexX[i]].checker)
    	        {
                    absOffsetY = (int)(lowerBeads[indexX[i]].startY - event.getY(i));
                    if(Math.abs(absOffsetY) > beadHeight / 2.0f)
                    {
                    	// The new x1 is the touched row minus 2, using the row where the finger
                    	// went down, not where it is now. Swiping up from row 4 sets x1 to 2, and
                    	// so does swiping down from row 4.
                    	if(absOffsetY > 0) // 下->上
                    	{
                            switch(indexY[i])
                            {
                            // On an upward swipe only rows 3 to 6 change x1; any other row leaves
                            // it unchanged.
                            case 3:
                            	lowerBeads[indexX[i]].x1 = 1;
                                    break;
                            case 4:
                            	lowerBeads[indexX[i]].x1 = 2;
                                    break;
                            case 5:
                            	lowerBeads[indexX[i]].x1 = 3;
                                    break;
                            case 6:
                            	lowerBeads[indexX[i]].x1 = 4;
                                    break;
                            }
                    	}
                  
                    	else // 上->下
                    	{
                            switch(indexY[i])
                            {
                            // On a downward swipe rows 2 to 5 map to 0..3, and row 6 leaves x1
                            // unchanged.
                            case 2:
                            	lowerBeads[indexX[i]].x1 = 0;
                                break;
                            case 3:
                            	lowerBeads[indexX[i]].x1 = 1;
                                break;
                            case 4:
                            	lowerBeads[indexX[i]].x1 = 2;
                                break;
                            case 5:
                            	lowerBeads[indexX[i]].x1 = 3;
                                break;
                            }
                    	}

                    	// Disarming, redrawing and notifying happen whenever the threshold is
                    	// passed, even if no case above matched.
                    	lowerBeads[indexX[i]].checker = false;
                        invalidate();
                        
                        if (this.listener != null) 
                        {
                            this.listener.onBeadsChanged(upperBeads, lowerBeads);
                        }
                    }
                }
            }
    	}
	}
	
	 /**
	  * Only one listener is held. A later call replaces it, and passing null stops notifications.
	  */
	 public void setOnAbacusBeadsViewChangeListener(final OnBeadsChangeListener listener) 
	 {
	        this.listener = listener;
	 }
     
	 public interface OnBeadsChangeListener 
	 {
	        /**
	         * Receives the view's own arrays, not copies, so changes the listener makes to them
	         * appear on the next draw.
	         */
	        void onBeadsChanged(UpperBeadProperty[] ubeads, LowerBeadProperty[] lbeads);
	 }
}
