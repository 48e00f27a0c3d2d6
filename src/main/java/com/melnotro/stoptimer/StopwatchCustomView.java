/*
 * Draws a stopwatch dial, made of two rotating hand drawables over a ring with 12 tick marks
 * labelled in fives, and keeps the elapsed time in milliseconds. While the watch runs,
 * tickRunnable fires on every animation frame; updateElapsed adds or subtracts the wall-clock time
 * since the last tick, updates both hand angles, and sends the time to the Handler given in
 * setHandler as a Message bundle. State changes go out as a separate bundle so the receiver can
 * update its buttons. A tap, meaning a press released without a move reported after one second,
 * toggles running. restoreState reloads the running flag, the last tick time and the elapsed time
 * from preferences, using keys that end in "_cd" when stopwatchMode is false.
 */
package com.melnotro.stoptimer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kaiboyule.c11120001.R;

public class StopwatchCustomView extends View
{
	/**
	 * When true the time counts up; when false it counts down and is clamped at zero.
	 */
	boolean countUp = true;
	boolean running = false;
	
	private Drawable hourHand;
	private Drawable minuteHand;
	
	private final float tau = (float)Math.PI * 2.0f;
	
	private Paint tickPaint;

	private int pendingOffset = 0;
	private int startOffset;
	/**
	 * Moves the pivot of both hands down by this many pixels; setupDial sets it from startOffset
	 * when that value is negative.
	 */
	private int verticalOffset = 0;

	float hourAngle = 0;
	float minuteAngle = 0;
	
	/**
	 * Stored as an int, so it holds at most 2147483647 ms, about 24.8 days.
	 */
	int elapsedMillis = 0;
	/**
	 * The wall-clock time of the last update, used as the base for the next delta.
	 */
	long lastTickTime = 0L;
	
	public StopwatchCustomView(Context context, AttributeSet atts) 
	{
		super(context, atts);
		setupDial();
	}
	
	/**
	 * Sends the time under the key msg_update_counter, with the value in msg_new_time_double.
	 */
	private void postTime(double millis) 
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("msg_update_counter", true);
		bundle.putDouble("msg_new_time_double", millis);
		sendBundle(bundle);
	}
	
	private void sendBundle(Bundle bundle)
	{
		// With no handler set, the bundle is dropped without any error.
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.setData(bundle);
			handler.sendMessage(msg); 
		}
	}
	
	private void setupDial() 
	{
		Resources r = this.getResources();

		// Before onSizeChanged runs, the default size of 320x480 gives a dimension of 320, which
		// means a scale of 0.444 and a text size of 20.
		int dimension = Math.min(viewHeight, viewWidth);
		double scale;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		
		tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setTextAlign(Paint.Align.CENTER);
		tickPaint.setStyle(Paint.Style.STROKE);
		
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		// The first threshold the dimension reaches picks both the scale and the label size; for
		// example, 800 falls into the band at 720 and above, which gives a scale of 1.0 and a text
		// size of 24.
		if (dimension >= 1000)
		{
			scale = 1.388;
			tickPaint.setTextSize(25);
		}
		else if (dimension >= 720)
		{
			scale = 1.0;
			tickPaint.setTextSize(24);
		}
		else if (dimension >= 590)
		{
			scale = 0.82;
			tickPaint.setTextSize(23);
		}
		else if (dimension >= 460)
		{
			scale = 0.64;
			tickPaint.setTextSize(22);
		}
		else if (dimension >= 320)
		{
			scale = 0.444;
			tickPaint.setTextSize(20);
		}
		else if (dimension >= 240)
		{
			scale = 0.333;
			tickPaint.setTextSize(20);
		}
		else
		{
			scale = 0.208;
			tickPaint.setTextSize(20);
		}
		// Stored so that onDraw can reset the paint to this size after each label.
		labelTextSize = tickPaint.getTextSize();
		
		minuteHand  = r.getDrawable(R.drawable.btn_div);
		hourHand  = r.getDrawable(R.drawable.btn_div);
        
    	minuteHalfWidth = minuteHand.getIntrinsicWidth() / 2;
    	minuteHalfHeight = minuteHand.getIntrinsicHeight() / 2;    		       
        hourHalfWidth = hourHand.getIntrinsicWidth() / 2;        
        hourHalfHeight = hourHand.getIntrinsicHeight() / 2;
        
        // The compound assignment converts the result back to int, which truncates it: a
        // half-width of 50 times 0.444 becomes 22.
        hourHalfHeight *= scale;
        hourHalfWidth *= scale;

        minuteHalfHeight *= scale;
        minuteHalfWidth *= scale;
        
        if (startOffset < 0)
        {
        	verticalOffset = -startOffset;
        }
        // Adds both paddings to the content width, so the result is half the full view width: 300
        // of content plus 10 and 10 of padding gives 160.
        centerX = (viewWidth + getPaddingLeft() + getPaddingRight()) / 2;
        handCenterX = (viewWidth + getPaddingLeft() + getPaddingRight()) / 2;
        centerY = (viewHeight + getPaddingTop() + getPaddingBottom()) / 2;
    }
	
	private void notifyStateChanged()
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("msg_state_change", true);
		sendBundle(bundle);
	}

	private  void updateElapsed()
	{
		long now = System.currentTimeMillis();
		
		// While stopped, only the base time moves forward, so the stopped interval is never
		// counted.
		if (!running)
		{
			lastTickTime = now;
			
		}
		else if (countUp)
		{
			elapsedMillis += now - lastTickTime;
		}
		else
		{
			elapsedMillis -= now - lastTickTime;
		}
		
		// The hour hand turns once per hour and the minute hand once per minute; 90000 ms gives
		// minuteAngle = 3π (1.5 turns) and hourAngle = 0.025 turns. The angles are computed before
		// the clamp below, so a countdown that overshoots draws one frame with negative angles.
		this.hourAngle = (float) this.elapsedMillis / (float) (1000 * 60 * 60) * tau;
		this.minuteAngle = (float) this.elapsedMillis * tau / (float) (1000 * 60);
		
		if (elapsedMillis < 0)
		{
			elapsedMillis = 0;
		}
		
		// Countdown time is reported as negative: 5000 ms remaining is posted as -5000.
		double elap = countUp ? elapsedMillis : -elapsedMillis;
		postTime(elap);
		
		lastTickTime = now;
		
		if (running && !countUp && elapsedMillis <= 0)
		{
			Bundle bundle = new Bundle();
			
			// countdown ended
		}
	}
	
	/**
	 * Keeps calling itself on the next animation frame while running. Removing the pending copy
	 * before reposting keeps at most one copy queued, and once running is false it stops
	 * reposting.
	 */
	final Runnable tickRunnable = new Runnable()
	{
		@Override
		public final void run()
		{
			updateElapsed();
			if (running)
			{
				invalidate();
				StopwatchCustomView.this.removeCallbacks(this);
				ViewCompat.postOnAnimation(StopwatchCustomView.this, this);
			}
		}
	};
	
	/**
	 * Following every branch, the method returns tau only when counting down and angle >= 0; in
	 * all other cases it returns 0.
	 */
	final float snapAngle(float angle)
	{
		float snap = 0;
		if (!countUp)
		{
			if (countUp)
			{
				float absDist = Math.abs(angle - 0.0f);

				if (absDist >= Math.abs(angle - 0.0f + tau))
				{
					snap = tau;
				}
				else if (Math.abs(angle - -tau) < absDist)
				{
					snap = -tau;
				}
			}
			else if (0 <= angle)
			{
				snap = tau;
			}
		}

		return snap;
	}
	
	private int minuteHalfWidth = 0;
	private int minuteHalfHeight = 0;
	private int hourHalfWidth = 0;
	private int hourHalfHeight = 0;
	/**
	 * Content size defaults that are used until onSizeChanged supplies the real values.
	 */
	private int viewWidth = 320;
	private int viewHeight = 480;
	private int handCenterX = 156;
	private int handCenterY = 185;
	private int centerX = 156;
	private int centerY = 230;
	
	
	/**
	 * If no last time is stored, it defaults to now, so nothing is added. If the watch was
	 * running, updateElapsed adds the time that passed since the save: 10000 ms saved 4 seconds
	 * ago resumes at 14000.
	 */
	public final synchronized void restoreState(SharedPreferences state)
	{
		if (state != null)
		{
			this.running = state.getBoolean("state_bool" + (stopwatchMode ? "" : "_cd"), false);
			
			lastTickTime = state.getLong("lasttime" + (stopwatchMode ? "" : "_cd"), System.currentTimeMillis());
			elapsedMillis = state.getInt("currenttime_int" + (stopwatchMode ? "" : "_cd"), 0);
			
			updateElapsed();
			// Removing any queued tick first stops a second tick loop from starting when
			// restoreState is called more than once.
			removeCallbacks(tickRunnable);
			if (running == true)
			{
				post(tickRunnable);
			}			
		}
		notifyStateChanged(); // tell the handler the state changed so it can update the buttons
		
		AlarmUpdater.update(this.getContext());
	}
	
	/**
	 * Returns the new running state. Starting a countdown that is already at zero is refused: the
	 * method returns false and sends no message.
	 */
	public final boolean toggleRunning()
	{
		if (running)
		{
			stopRunning();
			notifyStateChanged(); // tell the handler the state changed so it can update the buttons
		}
		else
		{
			if (false || (countUp == false && elapsedMillis == 0) )
			{
				Bundle bundle = new Bundle();
				return false;
			}
			else
			{
				// The base time is stale after a stop, because no ticks ran, so it is reset here;
				// otherwise the first tick would count the whole stopped interval.
				lastTickTime = System.currentTimeMillis();
				running = true;
				
				if (SettingsActivity.isVibrationEnabled())
				{
					Vibrator v = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
				    v.vibrate(20);
				}
				
				removeCallbacks(tickRunnable);
		
				post(tickRunnable);
				notifyStateChanged();
			}
		}
		
		return running;
	}

	/**
	 * Sends no state message itself; toggleRunning sends one after calling it.
	 */
	protected final void stopRunning()
	{
		running = false;
		
		if (SettingsActivity.isVibrationEnabled())
		{
			Vibrator v = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
		    v.vibrate(20);
		}
		
		removeCallbacks(tickRunnable);
	}
	
	boolean stopwatchMode = true;
	
	/**
	 * Returns the magnitude only, so the caller must know countUp to tell the direction.
	 */
	public double getWatchTime()
	{
		return elapsedMillis;
	}
	
	@Override
	public boolean isOpaque() {
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (hourHand != null && minuteHand != null)
		{
	        canvas.save();
	        // The angle is converted from radians to degrees, and the drawable's bounds are
	        // centred on the pivot, so each hand turns about its own middle.
	        canvas.rotate((float) Math.toDegrees(hourAngle),centerX, centerY+verticalOffset);
	        hourHand.setBounds( centerX - hourHalfWidth, centerY - hourHalfHeight + verticalOffset, centerX + hourHalfWidth, centerY + verticalOffset + hourHalfHeight);
	        hourHand.draw(canvas);
	        canvas.restore();
	        
	        canvas.save();
	        canvas.rotate((float) Math.toDegrees(minuteAngle),centerX, centerY+verticalOffset);
	        minuteHand.setBounds( centerX - minuteHalfWidth, centerY - minuteHalfHeight + verticalOffset, centerX + minuteHalfWidth, centerY + verticalOffset + minuteHalfHeight);
	        minuteHand.draw(canvas);
	        
	        canvas.restore();
		}	
        
        // The ring uses the measured size rather than the content size: 600x800 gives dR = 270 and
        // mL = 54, so the ring radius is dR - mL/2 = 243.
        int cX = getMeasuredWidth() / 2;
        int cY = getMeasuredHeight() / 2;
        
        dR = (int)Math.round(0.9* Math.min(cX, cY));
        smalR = (int)((int)Math.round(0.9* Math.min(cX, cY)) / 2.5);
        
        mL = dR / 5;
        
        canvas.translate( cX, cY);
        
        Resources r = getResources();
        tickPaint.setColor(r.getColor(R.color.gray_vim));
        
        canvas.drawCircle(0,0, dR - (mL / 2), tickPaint);
        
        // Thirteen turns of 30 degrees each: i=12 comes back to the top and draws the label "60"
        // where i=0 drew an empty label.
        for (int i=0; i < 13;i++)
        {
			String tick = (i == 0) ? "" : String.valueOf(i * 5);

            // The tick starts on the ring, at radius dR - mL/2, and extends mL/5 pixels outward;
            // with mL = 54 that is 10 pixels.
            canvas.drawLine( 0, -dR + mL / 2, 0, -dR - (mL / 5) +mL / 2, tickPaint);
            
    		// Labels are drawn filled, then the paint goes back to a 4 px stroke for the next
    		// tick; the paint keeps that state, so the ring on the next draw also uses a 4 px
    		// stroke.
    		tickPaint.setStrokeWidth(0);
    		tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    		canvas.drawText(tick, 0, -dR - (mL / 3) + mL / 2, tickPaint);

    		tickPaint.setTextSize(labelTextSize);
    		
    		tickPaint.setStrokeWidth(4);
    		tickPaint.setStyle(Paint.Style.STROKE);
    		
    		canvas.rotate( 30.0f, 0,0 );
        }
	}
    private int smalR;
    private int mL;
    private Paint fillPaint;
    private int dR;
    private float labelTextSize;
	
	@Override
	protected void onSizeChanged(int w, int h, int wOld, int hOld) 
	{
		// pX is the sum of the top and bottom padding. setupDial is rerun so that the scale, label
		// size and centres follow the new size.
		int pX = getPaddingTop() + getPaddingBottom();
		viewWidth = w - getPaddingLeft() - getPaddingRight();
		viewHeight = h - pX;
		setupDial();
	}
	
	/**
	 * Zero means no tap is pending; otherwise it holds the time the finger went down.
	 */
	private long pressTime = 0L;
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			SoundPlayer sp = SoundPlayer.getInstance(getContext());
			// If a sound stream is being tracked, this press only stops it and does not start a
			// pending tap; any exception from stop is ignored.
			if (sp.streamId != -1) 
			{
				try
				{
					if (sp.streamId != -1)
					{
						sp.soundPool.stop(sp.streamId);
					}
					sp.streamId = -1;
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				pressTime = System.currentTimeMillis();
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (pressTime > 0)
			{
				// Cancels the pending tap once the press passes one second, so that release will
				// not toggle; this is checked only when a move event arrives.
				if (System.currentTimeMillis() - pressTime > 1000)
				{
					pressTime = 0;
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (pressTime > 0)
			{
				toggleRunning();
			}
			pressTime = 0L;
		}
		// Returning true for every event, including the press, is what makes the view receive the
		// move and release events that follow.
		return true;
	}
	
	/**
	 * All three targets are zero, so run sets both angles and the elapsed time to 0 and posts a
	 * time of 0.
	 */
	final class SnapUpdater implements Runnable
	{
		final int secondsTarget;
		final int minutesTarget;
		final int hoursTarget;
		
		SnapUpdater()
		{
			secondsTarget = 0;
			minutesTarget = 0;
			hoursTarget = 0;
		}
		
		@Override
		public final void run()
		{
			// One full turn per 60 units: a target of 30 gives an angle of π.
			minuteAngle = (float)secondsTarget / 60.0f * tau;
			hourAngle = (float)minutesTarget / 60.0f * tau;
			elapsedMillis = 1000 * secondsTarget + (1000 * 60 * minutesTarget) + (1000 * 60 * 60 * hoursTarget);
			
			postTime(countUp ? elapsedMillis : -elapsedMillis);

			invalidate();
		}
	}
	
	/**
	 * The first constructor argument drives minuteAngle, the second hourAngle and the third the
	 * reported time. Their animated values must be Float, Float and Integer, or the casts throw.
	 */
	final class SmoothUpdater implements Runnable
	{
		final ValueAnimator hourCheck;
		final ValueAnimator minuteCheck;
		final ValueAnimator secondCheck;
		final float targetMinuteAngle;
		final float targetHourAngle;
		final int targetHours;
		final int targetMinutes;
		final int targetSeconds;

		/**
		 * The time targets are always zero, so when the animation finishes the elapsed time is set
		 * to 0 even though the angles take the given targets.
		 */
		SmoothUpdater(ValueAnimator sCheck, ValueAnimator mCheck, ValueAnimator hCheck, float sAngle, float mAngle)
		{
			this.hourCheck = sCheck;
			this.minuteCheck = mCheck;
			this.secondCheck = hCheck;
			
			targetMinuteAngle = sAngle;
			targetHourAngle = mAngle;
			
			targetHours = 0;
			targetMinutes = 0;
			targetSeconds = 0;
			
		}
		
		@Override
		public final void run()
		{
			// Reposts itself every 15 ms until none of the three animators is running, then
			// applies the target values.
			if (hourCheck.isRunning() || minuteCheck.isRunning() || secondCheck.isRunning())
			{
				minuteAngle = (Float)hourCheck.getAnimatedValue();
				hourAngle = (Float)minuteCheck.getAnimatedValue();
				
				postTime(countUp ? (Integer)secondCheck.getAnimatedValue() : -((Integer)secondCheck.getAnimatedValue()));
				invalidate();
				// Polls every 15 ms rather than listening to the animators, so the final values
				// land up to 15 ms after the last animator stops.
				postDelayed(this, 15);
			}
			else
			{
				//do scheduled finish
				minuteAngle = targetMinuteAngle;
				hourAngle = targetHourAngle;
				elapsedMillis = 1000 * targetSeconds + (60000 * targetMinutes) + (3600000 * targetHours);
				
				postTime(countUp ? elapsedMillis : -elapsedMillis);
				invalidate();
			}
		}
	}
	
	/**
	 * Receives both the time and state bundles; until it is set, they are dropped.
	 */
	private Handler handler;
	public void setHandler(Handler handler) 
	{
		this.handler = handler;
	}
}
