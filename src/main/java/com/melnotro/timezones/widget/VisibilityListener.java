/*
 * Callback pair invoked on show and on hide, registered through ClockPauseSource.
 */
package com.melnotro.timezones.widget;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
