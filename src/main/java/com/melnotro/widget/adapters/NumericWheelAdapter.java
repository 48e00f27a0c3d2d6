/*
 * Supplies a WheelView with max + 1 text rows. A TextView it is offered is reused, otherwise a new
 * one is made, and each row gets centred 24-unit text from format applied to its index.
 */
package com.melnotro.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows 0..max of a WheelView, each showing its number formatted with format ("%02d" gives "05").
 */
public class NumericWheelAdapter extends BaseWheelAdapter {
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int max, String format) {
        super(context);
        this.max = max;
        this.format = format;
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        // A cached view of any other type is not reused; a new TextView is made in its place.
        TextView text = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setText(String.format(format, index));
        return text;
    }

    @Override
    public int getItemCount() {
        // Rows run from 0 to max inclusive, so max 59 gives 60 rows.
        return max + 1;
    }
}
