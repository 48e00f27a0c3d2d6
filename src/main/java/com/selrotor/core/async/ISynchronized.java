/*
 * Declares one notify call and two wait calls, one of them bounded by a time in milliseconds.
 */
package com.selrotor.core.async;

public interface ISynchronized {
    void doNotify();

    void doWait();

    void doWait(long waitMillis);
}
