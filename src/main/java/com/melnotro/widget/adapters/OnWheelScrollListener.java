package com.melnotro.widget.adapters;

/** Told when a WheelView starts and stops turning. */
public interface OnWheelScrollListener {
    void onScrollingStarted();

    void onScrollingFinished();
}
