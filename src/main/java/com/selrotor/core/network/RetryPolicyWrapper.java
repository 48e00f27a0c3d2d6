/*
 * Holds one Volley retry policy and returns it unchanged through the IRetryPolicy interface.
 */
package com.selrotor.core.network;

import com.android.volley.RetryPolicy;

/**
 * Holds a Volley retry policy.
 */
public class RetryPolicyWrapper<T extends RetryPolicy> implements IRetryPolicy {
    private final T policy;

    public RetryPolicyWrapper(T policy) {
        this.policy = policy;
    }

    @Override
    public RetryPolicy getPolicy() {
        return policy;
    }
}
