package com.selrotor;

/**
 * Told when a network manager has started, or failed to.
 */
public interface ManagerCallback {
    void onError();

    void onFinished();
}
