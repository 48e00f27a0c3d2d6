/*
 * Base for Volley requests built from a raw body and a mutable header map. Volley reads getBody
 * and getHeaders while sending. On success it calls deliverResponse, which forwards to the
 * subclass's deliverResult. On failure it calls deliverError, which tells the error callback first
 * and the listener second.
 */
package com.selrotor.core.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrotor.core.async.ICallback;

import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that holds its body and headers. The parsed response goes to deliverResult;
 * an error goes to the error callback (as the Volley error) and to the listener.
 */
public abstract class SimpleGenericRequest<T> extends Request<T> {
    private final byte[] body;
    private final NetworkCallback listener;
    private final Map<String, String> headers = new HashMap<>();
    private ICallback errorCallback;

    public SimpleGenericRequest(int method, String url, byte[] body, NetworkCallback listener) {
        // No Volley error listener is passed, so failures reach callers only through the
        // overridden deliverError.
        super(method, url, null);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The value comes before the name; adding a name again replaces its earlier value.
     */
    public final void addRequestHeader(String value, String name) {
        headers.put(name, value);
    }

    /**
     * Merges into the existing headers instead of replacing them.
     */
    public final void setRequestHeaders(Map<String, String> requestHeaders) {
        headers.putAll(requestHeaders);
    }

    public final void setErrorCallback(ICallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    abstract void deliverResult(Object data);

    @Override
    protected final void deliverResponse(T response) {
        deliverResult(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (errorCallback != null) {
            // The error callback receives the raw VolleyError through onFinished, not onError,
            // while the listener gets it wrapped in BaseNetworkError.
            errorCallback.onFinished(error);
        }
        if (listener != null) {
            listener.onError(new BaseNetworkError(error));
        }
    }
}
