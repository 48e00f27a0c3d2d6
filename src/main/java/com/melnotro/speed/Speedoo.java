package com.melnotro.speed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

/**
 * Custom view that draws a speedometer needle and fills the speed, maximum, trip, odometer and
 * average labels of its hosting Activity from GPS fixes.
 */
public class Speedoo extends View {
	private static String TAG = "The_speed_view";
	
	/** The measured speed in meters per second. */
	public float speedMps = 0;
	
	/** The factor value depending on unit system. */
	public float unitFactor;
	
	/** The internal scale factor for the range of speed: 0 to 240 units sweep the 270 degree dial. */
	public float dialScale = 270f / 240f;
	
	/** The speed value to be displayed, depending on unit system. */
	public float speedDisplay = 0;
	
	/** Maximum of the measured speed. */
	public float maxSpeed = 0;
	
	/** Used for location service tracking on / off. */
	public boolean isTracking = true;
	
	/** Time of the previous location service call. */
	public long previousFixTime = 0;
	
	/** Time of the last location service call. */
	public long lastFixTime = 0;
	
	/** Calculated elapsed time between the two last service calls. */
	public long elapsedMillis;
	
	/** Measured distance. */
	public long tripDistance = 0;
	
	/** Measured overall distance. */
	public long odometer = 0;
	
	/** Sum of the measured speeds, in tenths of meters per second. */
	public long speedSum = 0;
	
	/** Number of measurements. */
	public long speedSamples = 0;
	
	/** Whether samples taken while standing still count towards the average speed. */
	public boolean includeStops = false;
	
	private Paint needlePaint;
	private Paint textPaint;
	private int fixedWidth;
	private int fixedHeight;
	
	Point needleTip;
	Point needleLeft;
	Point needleRight;
	
	Path path;
	
	LocationManager locationManager;
	LocationListener locationListener;
	
	Context context;
	
	/** Timer that shows a waiting toast when no location update arrives in time. */
	WaitTimer waitTimer;		

	public Speedoo(Context c) {
		super(c);
    	context = c;
		initialize(c);
	}
	
	public Speedoo(Context c, AttributeSet attributes) {
		super(c, attributes);
    	context = c;
		initialize(c);
	}
	
    /**
     * Creates the paints, the needle objects and the location listener.
     * 
     * @param context The context.
     */
	private void initialize(Context context) {
		needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		needlePaint.setStrokeWidth(3);
		needlePaint.setColor(Color.RED);
		needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		needlePaint.setAntiAlias(true);
		needleTip = new Point();
		needleLeft = new Point();
		needleRight = new Point();
		path = new Path();
		
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            	speedMps = location.getSpeed();
            	speedDisplay = speedMps * unitFactor;

            	// maxSpeed stays in m/s and is converted to the chosen unit only when shown, so
            	// changing units keeps the maximum.
            	if (speedMps > maxSpeed & isTracking) {
            		maxSpeed = speedMps;
            	}

            	/* 
            	 * Reset the timer whenever the location manager is called.
            	 * Without further updates the timer runs out and shows a toast.
            	 */
            	waitTimer.cancel();
            	// Every fix restarts a 3 second window, so the waiting toast appears only when
            	// fixes stop coming.
            	waitTimer = new WaitTimer(3000);
            	waitTimer.start();
            	
            	// On the first fix previousFixTime is still 0, which makes elapsedMillis the whole
            	// epoch time; the check below skips that case.
            	previousFixTime = lastFixTime;
            	lastFixTime = System.currentTimeMillis();
            	elapsedMillis = lastFixTime - previousFixTime;
            	
            	// Gaps of a minute or more add no distance, so a fix after a long signal loss does
            	// not count the whole pause at the current speed.
            	if ((previousFixTime != 0) && (elapsedMillis < 60000) && isTracking) {
            		/*
            		 * While tracking is on and the gap between each update is less than a minute 
            		 * the total distance traveled is being calculated.
            		 * The formula uses elapsed time in milliseconds, divided by 100 to get distances in decimeters.
            		 */
            		tripDistance += (long)(elapsedMillis * speedMps / 100);
            		// Distance is in decimeters: 1000 ms at 10 m/s gives 1000 * 10 / 100 = 100 dm,
            		// which is 10 m.
            		odometer += (long)(elapsedMillis * speedMps / 100);
            		
            		if (speedMps != 0) {
            			/* Samples taken while moving always count towards the average speed. */
            			speedSum += (long)(speedMps * 10); 
            			// Stored in tenths of m/s and truncated: 12.34 m/s adds 123.
            			speedSamples ++;
            		} else if (speedMps == 0 && includeStops) {
            			// speedMps is 0 here, so this adds nothing to the sum but counts the
            			// sample, which lowers the average.
            			speedSum += (long)(speedMps * 10); 
            			speedSamples ++;
            		}
            	}
            	
            	/*
            	 * Update the displays with the speed and the tripmeter values, only
            	 * when the location service is updated.
            	 */
                TextView lblSpeed_kmh = (TextView) ((Activity) context).findViewById(R.id.lblSpeed_kmh);
                TextView lblSpeed_mps = (TextView) ((Activity) context).findViewById(R.id.lblSpeed_mps);
        		TextView lblMax_kmh = (TextView) ((Activity) context).findViewById(R.id.lblMax_kmh);
        		TextView lbl_TripmeterData = (TextView) ((Activity) context).findViewById(R.id.lbl_TripmeterData);
        		TextView lbl_AvgSpeedData = (TextView) ((Activity) context).findViewById(R.id.lbl_AvgSpeedData);
        		TextView lbl_OdometerData = (TextView) ((Activity) context).findViewById(R.id.lbl_OdometerData);
        		
            	// Exact float match: unitFactor must be set to exactly 3.6f or 2.237f, and any
            	// other value falls through to the nautical branch.
            	if (unitFactor == 3.6f) {
            		/* metric system */
            		lblSpeed_kmh.setText(String.format("%.1f", speedDisplay) + " km/h");
	            	lblSpeed_mps.setText(String.format("%.1f", speedMps) + " m/s");
	            	lblMax_kmh.setText(String.format("%.1f", maxSpeed * 3.6f) + " km/h");
	            	// 10000 dm make 1 km, so 25000 shows as "2.50 km".
	            	lbl_TripmeterData.setText(String.format("%.2f",tripDistance / 10000f) + " km");
	            	lbl_OdometerData.setText(String.format("%.2f",odometer / 10000f) + " km");
	            	if (speedSamples != 0) {
	            		// Dividing by samples * 10 turns tenths back into m/s: a sum of 250 over 2
	            		// samples is 12.5 m/s, shown as 45.0 km/h.
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  (float) speedSum / (speedSamples * 10L) * 3.6f) + " km/h");
	            	} else {
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  0f) + " km/h");
	            	}
            	} else if (unitFactor == 2.237f) {
            		/* Imperial system */
	            	lblSpeed_kmh.setText(String.format("%.1f", speedDisplay) + " mph");
	            	lblSpeed_mps.setText(String.format("%.1f", speedMps * 3.281f) + " fps");
	            	lblMax_kmh.setText(String.format("%.1f", maxSpeed * 2.237f) + " mph");
	            	// 16093.44 dm make one mile of 1609.344 m.
	            	lbl_TripmeterData.setText(String.format("%.2f",(float)tripDistance / 16093.44) + " mi");
	            	lbl_OdometerData.setText(String.format("%.2f",(float)odometer / 16093.44) + " mi");
	            	if (speedSamples != 0) {
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  (float) speedSum / (speedSamples * 10L) * 2.237f) + " mph");
	            	} else {
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  0f) + " mph");
	            	}
            	} else {
            		/* Nautical mode */
            		String knots = getResources().getString(R.string.knots);

            		lblSpeed_kmh.setText(String.format("%.1f", speedDisplay) + " " + knots);
	            	lblSpeed_mps.setText(""); /* No nautical equivalent for Meters per second! */
	            	lblMax_kmh.setText(String.format("%.1f", 1.944f * maxSpeed) + " " + knots);
	            	// 18520 dm make one nautical mile of 1852 m.
	            	lbl_TripmeterData.setText(String.format("%.2f",tripDistance / 18520f) + " NM");
	            	lbl_OdometerData.setText(String.format("%.2f",odometer / 18520f) + " NM");
	            	if (speedSamples != 0) {
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  1.944f * ((float) speedSum / (10L * speedSamples))) + " " + knots);
	            	} else {
	            		lbl_AvgSpeedData.setText(String.format("%.1f",  0f) + " " + knots);
	            	}
            	}
            	
            	// Redraws the needle for the new speedDisplay.
            	invalidate();
            }
            
			public void onProviderDisabled(String provider) {}

			public void onProviderEnabled(String provider) {}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					// Only OUT_OF_SERVICE gives feedback, and other status changes are ignored.
					Toast.makeText(getContext(), R.string.toast_gps_out_of_service, Toast.LENGTH_SHORT).show();
					break;
				}
			}
        };
        
		/* 
		 * The first timer waits 1.5 seconds; whenever it runs out it shows a
		 * toast and restarts for 3 seconds until a location update resets it.
		 */
		waitTimer = new WaitTimer(1500);
		waitTimer.start();
		
		textPaint = new Paint();
	}
	
	/**
	 * Draws the unit label, the needle and its center hub.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h;
		int w;
		// fixedHeight and fixedWidth stay 0 until onSizeChanged runs, and until then the canvas
		// size is used.
		if (fixedHeight > 0) 
			h = fixedHeight;
		else 
			h = canvas.getHeight();
		
		if (fixedWidth > 0) 
			w = fixedWidth;
		else 
			w = canvas.getWidth();
		
		/* 0.017453292222222222 converts degrees into radians. */
		float valueAngle = (float) (0.45 * Math.sin((float) (0.017453292222222222 * (dialScale * speedDisplay - 135f))));
		float valueAngle2 = (float) (0.45 * Math.cos((float) (0.017453292222222222 * (dialScale * speedDisplay - 135f))));
		// The two base corners sit 2% of the size from the center, 90 degrees to either side of
		// the needle, forming a thin triangle.
		float wingAngle = (float) (0.02 * Math.sin((float) (0.017453292222222222 * (dialScale * speedDisplay - 45f))));
		float wingAngle2 = (float) (0.02 * Math.cos((float) (0.017453292222222222 * (dialScale * speedDisplay - 45f))));
		float wingAngle3 = (float) (0.02 * Math.sin((float) (0.017453292222222222 * (dialScale * speedDisplay - 225f))));
		float wingAngle4 = (float) (0.02 * Math.cos((float) (0.017453292222222222 * (dialScale * speedDisplay - 225f))));

		// x is scaled by h and y by w. This works only because onSizeChanged keeps both equal.
		float y1=(float)(((0.5+valueAngle) * h));
		float y2=(float)(((0.5-valueAngle2) * w));
		float y3=(float)(((0.5+wingAngle) * h));
		float y4=(float)(((0.5-wingAngle2) * w));
		float y5=(float)(((0.5+wingAngle3) * h));
		float y6=(float)(((0.5-wingAngle4) * w));

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(40);
		if (unitFactor == 3.6f) {
			// Draws the unit label centered horizontally at three quarters of the height.
			canvas.drawText("[km/h]", h / 2, w / 2 + w/4, textPaint);
		} else if (unitFactor == 2.237f) {
			canvas.drawText("[mph]", h / 2, w / 2 + w/4, textPaint);
		} else {
			canvas.drawText("[" + getResources().getString(R.string.knots) + "]", h / 2, w / 2 + w/4, textPaint);
		}

		needleTip.x = (int) y1;
		needleTip.y = (int) y2;

		needleLeft.x = (int) y3;
		needleLeft.y = (int) y4;

		needleRight.x = (int) y5;
		needleRight.y = (int) y6;

		path.reset();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(needleTip.x, needleTip.y); // Upper tip of the needle.
		path.lineTo(needleLeft.x, needleLeft.y); // Needle's left side.
		path.lineTo(needleRight.x, needleRight.y); // Needle's right side.
		path.lineTo(needleTip.x, needleTip.y); // Back to the tip of the needle.
		path.close();

		canvas.drawPath(path, needlePaint);

		textPaint.setStrokeWidth(1);
		textPaint.setColor(Color.RED);
		// Two red circles cover the needle base as the center hub.
		canvas.drawCircle(h / 2, w / 2 - 1, w / 50 + 2, textPaint);
		canvas.drawCircle(h / 2, w / 2, w / 25, textPaint);	
	}
    
    /**
     * Keeps the speedometer square: sized by the width in portrait
     * and by the height in landscape orientation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
 
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        
        // Both branches use one side for both dimensions, so the view is always laid out as a
        // square.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setMeasuredDimension(height, height);
        } 
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setMeasuredDimension(width, width);
        }
    }
    
    
    /*
     * Keeps the canvas square by using the smaller of the new dimensions,
     * so it is not squashed when the device is rotated.
     */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
		// The smaller side is passed to super and stored, so onDraw works on a square.
		if (h >= w) {
			/* Portrait mode */
			super.onSizeChanged(w, w, oldWidth, oldHeight);
			
			fixedHeight = w;
			fixedWidth = w;
		} else {
			/* Landscape mode */
			super.onSizeChanged(h, h, oldWidth, oldHeight);
			
			fixedHeight = h;
			fixedWidth = h;
		}
	}
	
    /**
     * CountDownTimer with a 1 second tick. Only onFinish does any work.
     */
    public final class WaitTimer extends CountDownTimer {
		public WaitTimer(long millisInFuture) {
			super(millisInFuture, 1000);
		}
	
		@Override 
		public void onTick(long millisUntilFinished) {
			/* Do nothing. */
		}
	
		@Override
		public void onFinish() {
			Toast.makeText(getContext(), R.string.toast_wait_for_GPS, Toast.LENGTH_SHORT).show();
			// Replaces the outer field, so the listener's cancel() always reaches the timer that
			// is running.
			waitTimer = new WaitTimer(3000);
			waitTimer.start();
		}    	
    }
}
