/*
 * A TextView clock whose ticker Runnable sets the text and reposts itself on the view's handler
 * for the next whole second. It ticks only while attached to a window and shown: attaching starts
 * it, and detaching or onHide removes the pending tick. The listener is registered with the pause
 * source only while attached, so a source set before attachment is added in onAttachedToWindow.
 */
package com.melnotro.timezones.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;

/**
 * Shows the time of day in its zone, in the device's 12/24-hour format, and updates it every
 * second while it is attached and its pause source is shown.
 */
public class DigitalClock extends TextView implements VisibilityListener {

    private DateTimeZone timeZone = DateTimeZone.getDefault();
    private ClockPauseSource pauseSource;
    /**
     * Starts true, so a clock without a pause source ticks as soon as it is attached.
     */
    private boolean shown = true;
    private boolean attached;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateTime();
            // Drops any pending tick first, so a direct run from onShow or onAttachedToWindow
            // leaves one tick queued. At now = 12,345,678 ms the delay is 1000 - 678 = 322 ms,
            // which lands on the next second.
            removeCallbacks(this);
            final long now = DateTimeUtils.currentTimeMillis();
            postDelayed(this, 1000 - now % 1000);
        }
    };

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
        updateTime();
    }

    /**
     * Listens to the given source instead of the previous one.
     */
    public void setPauseSource(ClockPauseSource source) {
        if (source == pauseSource) {
            return;
        }
        if (pauseSource != null) {
            pauseSource.removeListener(this);
        }
        pauseSource = source;
        if (pauseSource != null && attached) {
            pauseSource.addListener(this);
        }
    }

    private void updateTime() {
        final DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
        format.setTimeZone(timeZone.toTimeZone());
        setText(format.format(new Date(DateTimeUtils.currentTimeMillis())));
    }

    @Override
    public void onShow() {
        shown = true;
        ticker.run();
    }

    @Override
    public void onHide() {
        shown = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pauseSource != null) {
            pauseSource.addListener(this);
        }
        if (shown) {
            ticker.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (pauseSource != null) {
            pauseSource.removeListener(this);
        }
        removeCallbacks(ticker);
    }
}
