package com.melnotro.widget.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rows of a WheelView: how many there are and the view of each (cachedView is a row view of this
 * adapter to reuse, or null).
 */
public abstract class BaseWheelAdapter {
    protected final Context context;

    protected BaseWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract View getItemView(int index, View cachedView, ViewGroup parent);

    public abstract int getItemCount();
}
