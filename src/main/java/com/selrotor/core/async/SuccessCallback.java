package com.selrotor.core.async;

/**
 * Callback that only handles the result; errors are dropped.
 */
public abstract class SuccessCallback<T> extends ICallback<T> {
    @Override
    public void onError(Object error) {
    }
}
