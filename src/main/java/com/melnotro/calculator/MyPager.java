package com.melnotro.calculator;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;

/**
 * A ViewPager that sets CalculatorAct.mode from the current page and, on the graph page, limits
 * when a swipe is taken from the graph.
 */
public class MyPager extends ViewPager {

	private boolean graphMode = false;

    public MyPager(Context context) {
    	super(context);
        // detect what page we're at for touch events.
        setOnPageChangeListener(pageListener);
    }

    public MyPager(Context context, AttributeSet attrs) {
    	super(context, attrs);
        // detect what page we're at for touch events.
        setOnPageChangeListener(pageListener);
    }

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        int lastPage;

        @Override
        public final void onPageSelected(int page) {
            CalculatorAct.pager.getAdapter();
        	// The mode comes from CalculatorAct.pager's current item, not from the page argument.
        	applyModeForPage();
            lastPage = page;
        }

    };
    
    protected final void applyModeForPage() {
    	// Page 0 (the graph) sets Graph mode and clears Help3, page 1 sets Calculator mode, and
    	// any higher page sets Graph mode and clears Help2.
    	if(CalculatorAct.pager.getCurrentItem() == 0) {
    		
    		graphMode = true;
    		CalculatorAct.mode = "Graph";
    		
    		if(CalculatorAct.getFlag("Help3")){
    			CalculatorAct.resetFlag("Help3");
    		}

    	} else if(CalculatorAct.pager.getCurrentItem() == 1){
    		graphMode = false;
    		CalculatorAct.mode = "Calculator";
    	} else {
    		graphMode = true;
    		CalculatorAct.mode = "Graph";
    		
    		if(CalculatorAct.getFlag("Help2")){
    			CalculatorAct.resetFlag("Help2");
    		}
    	}
    }
    

    @Override
	public boolean onInterceptTouchEvent (MotionEvent ev) {

    	if (graphMode) {
    		float x = ev.getX();
    		float y = ev.getY();
    		
    		// Get screen dimensions
    		Display display = CalculatorAct.activity.getWindowManager().getDefaultDisplay();
    		Point size = new Point();
    		display.getSize(size);
    		int width = size.x;
    		
    		// On a 1080-pixel-wide screen, a touch at x 270 or less can still be a swipe; further
    		// right, the touch goes to the graph unless GraphFragment.isReady.
    		boolean d = GraphFragment.isReady || x <= (width / 4);
    		if ( !d ) {
    			return false;
    		}
    	}
    	return super.onInterceptTouchEvent(ev);
    }

}
