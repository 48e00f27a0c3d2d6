/*
 * Counts sensor events whose three summed values differ by more than 10 from the sum stored at the
 * last counted event. It calls listener.onShake once at least three such events arrive less than
 * 200 ms apart and the latest is under 400 ms after the first. A gap of 200 ms or more, or a
 * reported shake, clears the run.
 */
package com.melnotro.calculator;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener
{

	private long firstShakeTime = 0;
	private int shakeCount = 0;
	private long lastShakeTime;

    // sensor values of the last registered shake
    private float mAccelLast = 0.0f;
    private float mAccelCurrent = 0.0f;
    private float mAccel = 0.0f;


    public interface ShakeListener
    {
        public void onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    ShakeListener listener;

    @Override
    public void onSensorChanged(SensorEvent se)
    {
  	
    	float x = se.values[0];
        float y = se.values[1];
        float z = se.values[2];
        // While the run is cleared the stored sum is 0, so raw values summing to 12 or -12 pass
        // and 9.8 does not.
        if(Math.abs(x + y + z - mAccelLast - mAccelCurrent - mAccel) > 10) {
        	long now = System.currentTimeMillis();
        	if(firstShakeTime==0) {
        		firstShakeTime=now;
        		lastShakeTime=now;
        	}
        	long interval = now-lastShakeTime;
        	// maximal intervall 200ms
        	if(interval<200) {
        		lastShakeTime=now;
        		shakeCount++;
        		// remember values before reset
        		mAccelLast =x;
        		mAccelCurrent=y;
        		mAccel=z;
        		if(shakeCount >= 3) { // at least 3 shakes
        			long timeInterval = now-firstShakeTime;
        			// shake has to be in 400ms
        			if(timeInterval<400) {
        				// listener must be assigned before events arrive.
        				listener.onShake();
        			} else {
        				return;
        			}

        		} else {
        			return; // count shakes and leave
        		}
        	}
        	
        	// reset values
        	firstShakeTime=0;
        	shakeCount=0;
        	lastShakeTime=0;
        	mAccelLast=0;
        	mAccelCurrent=0;
        	mAccel=0;
        }

    }
}
