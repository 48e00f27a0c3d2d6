package com.melnotro.widget.adapters;

/** Told each time a WheelView's current row changes. */
public interface OnWheelChangedListener {
    void onChanged(int oldValue, int newValue);
}
