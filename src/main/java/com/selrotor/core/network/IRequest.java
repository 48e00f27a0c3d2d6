/*
 * Abstraction over a queued request. getRequest yields the object to enqueue, and the remaining
 * getters and setters read or configure its body, headers, caching, sequence, tag, retry policy
 * and cancellation. The setters return a request, which allows chained calls.
 */
package com.selrotor.core.network;

import com.selrotor.core.async.ICallback;

import java.util.Map;

/**
 * A request of the SDK: T is the response type, P the request object that is queued.
 */
public interface IRequest<T, P> {
    /**
     * NetworkManager reports this exception to CaughtExceptionManager and then skips queueing the
     * request.
     */
    P getRequest() throws IllegalAccessException;

    void cancelRequest();

    byte[] getRequestBody();

    String getRequestBodyContentType();

    String getRequestCacheKey();

    Map<String, String> getRequestHeaders();

    int getRequestSequence();

    Object getRequestTag();

    int getRequestTrafficStatsTag();

    IRetryPolicy getRetryPolicy();

    int getTimeoutMs();

    boolean isRequestCanceled();

    void setErrorCallback(ICallback errorCallback);

    IRequest<?, ?> setRequestRetryPolicy(IRetryPolicy retryPolicy);

    IRequest<?, ?> setRequestSequence(int sequence);

    IRequest<?, ?> setRequestShouldCache(boolean shouldCache);

    IRequest<?, ?> setRequestTag(Object tag);

    boolean shouldCache();
}
