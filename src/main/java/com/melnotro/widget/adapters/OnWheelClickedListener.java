package com.melnotro.widget.adapters;

/** Told when a row of a WheelView is tapped. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
