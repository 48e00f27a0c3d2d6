/*
 * Lifecycle of a request queue (query, start with or without a completion callback, stop) plus
 * queueing of requests under a tag.
 */
package com.selrotor.core.network;

import android.content.Context;

import com.android.volley.Request;
import com.selrotor.ManagerCallback;

public interface INetworkManager {
    boolean isStarted();

    void start(Context context);

    void start(Context context, ManagerCallback callback);

    void stop();

    <T, P extends Request<T>> void addToRequestQueue(IRequest<T, P> request, String tag);
}
