package com.selrotor.core.network;

import com.selrotor.core.async.ICallback;

/**
 * Callback of a network request; errors arrive as BaseNetworkError.
 */
public abstract class NetworkCallback<T> extends ICallback<T> {
    @Override
    public void onError(Object error) {
        onError((BaseNetworkError) error);
    }

    public void onError(BaseNetworkError error) {
    }
}
