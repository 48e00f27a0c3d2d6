/*
 * Exposes a Volley RetryPolicy, so requests can take one through this interface.
 */
package com.selrotor.core.network;

import com.android.volley.RetryPolicy;

public interface IRetryPolicy {
    RetryPolicy getPolicy();
}
