/*
 * Registers and unregisters VisibilityListener objects with a source of show and hide events.
 */
package com.melnotro.timezones.widget;

public interface ClockPauseSource {
    void addListener(VisibilityListener listener);

    void removeListener(VisibilityListener listener);
}
