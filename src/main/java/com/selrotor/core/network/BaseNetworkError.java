/*
 * Wraps a Volley error for network callbacks and renders it as text, appending the HTTP status
 * code when the error carries a response.
 */
package com.selrotor.core.network;

import com.android.volley.VolleyError;

/**
 * Error of a network request, wrapping the Volley error.
 */
public class BaseNetworkError {
    private final VolleyError error;

    BaseNetworkError(VolleyError error) {
        this.error = error;
    }

    @Override
    public String toString() {
        if (error.networkResponse != null) {
            return error.toString() + " " + error.networkResponse.statusCode;
        }
        return error.toString();
    }
}
