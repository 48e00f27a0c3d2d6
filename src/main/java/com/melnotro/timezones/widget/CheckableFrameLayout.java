/*
 * Implements Checkable on a FrameLayout by keeping a flag and swapping the background: the
 * world_clock_check drawable while checked, a transparent color drawable otherwise. toggle goes
 * through setChecked, so after any setChecked call the background matches the flag. Before the
 * first call, the layout keeps the background it was inflated with.
 */
package com.melnotro.timezones.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.kaiboyule.c11120001.R;

/**
 * FrameLayout that shows a highlight background drawable while checked and a
 * transparent background otherwise.
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {

    /**
     * False until setChecked runs; the constructors do not change the background.
     */
    private boolean checked;

    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    /**
     * @see Checkable#isChecked()
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * @see Checkable#setChecked(boolean)
     */
    @SuppressWarnings("deprecation")
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            // A new drawable is fetched on every checked call, so each call replaces the
            // background outright.
            setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.world_clock_check));
        } else {
            setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }
    }

    /**
     * @see Checkable#toggle()
     */
    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
