package com.selrotor.core.async;

/**
 * Callback of an asynchronous operation: onFinished with its result, onError with its error.
 */
public abstract class ICallback<T> {
    public abstract void onFinished(T data);

    public abstract void onError(Object error);
}
