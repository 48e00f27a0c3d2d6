/*
 * Adapts a Volley Request to the IRequest interface by forwarding each call to one wrapped
 * request. Getters read values off that request, and setters change it and return this so calls
 * can be chained. The retry policy is wrapped in a RetryPolicyWrapper on the way out and unwrapped
 * through getPolicy on the way in. Reading the body or headers can raise Volley's
 * AuthFailureError, which is reported to CaughtExceptionManager and turned into a null result.
 * Most methods also update two static counters shared by all instances, and a few branches test
 * their parity.
 */
package com.selrotor.core.network;

import com.cipher.text.CharPairCipher;
import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.async.ICallback;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.util.Map;

/**
 * T is the response type of the wrapped Volley request, carried through unchanged by getRequest_2.
 */
class IndexSource<T> implements IRequest
{
    // Counters updated on every call; callCounterA always stays even and callCounterB odd.
    private static int callCounterA = 0;
    private static int callCounterB = 1;
    /**
     * These four keys are passed in this fixed order to CharPairCipher.decrypt for every pair in
     * decodeString, and nothing shown here changes them.
     */
    private static char decodeKeyD = '\uc5ac';
    private static char decodeKeyC = '\u9b5c';
    private static char decodeKeyB = '\uc8b9';
    private static char decodeKeyA = '\u7125';

    /**
     * Every IRequest method reads or changes this request, so all instances sharing one request
     * see each other's changes.
     */
    private final Request<T> request;

    /**
     * The request must be non-null and have a non-empty URL, or construction throws. The field is
     * assigned before the checks run, but a throwing constructor leaves no usable instance behind.
     */
    IndexSource(final Request<T> request) throws NullPointerException {
        this.request = request;
        if (request.getUrl() == null) {
            throw new NullPointerException(decodeString("").intern());
        }
        if (request.getUrl().length() == 0) {
            throw new IllegalArgumentException(decodeString("").intern());
        }
    }

    // Decodes the input two chars at a time; the first decoded char holds the result's length.
    private static String decodeString(final String s) {
        // Each counter update adds an odd constant to the other counter modulo 128, an even
        // modulus, so parity is kept. For example, starting from B = 1, A becomes (1 + 43) % 128 =
        // 44, then B becomes (44 + 49) % 128 = 93.
        IndexSource.callCounterA = (IndexSource.callCounterB + 43) % 128;
        final Object o;
        if (s != null) {
            o = s.toCharArray();
            IndexSource.callCounterB = (IndexSource.callCounterA + 49) % 128;
        } else {
            o = s;
        }
        // A null input is cast to a null array, so reading chars.length throws
        // NullPointerException.
        final char[] chars = (char[]) o;
        final char[] array = new char[chars.length];
        final char[] array2 = new char[2];
        IndexSource.callCounterA = (IndexSource.callCounterB + 69) % 128;
        int i = 0;
        // The input is consumed in pairs, so its length must be even, or chars[i + 1] goes past
        // the end on the last step.
        while (i < chars.length) {
            IndexSource.callCounterA = (IndexSource.callCounterB + 7) % 128;
            array2[0] = chars[i];
            array2[1] = chars[i + 1];
            CharPairCipher.decrypt(array2, IndexSource.decodeKeyA, IndexSource.decodeKeyB, IndexSource.decodeKeyC, IndexSource.decodeKeyD);
            array[i] = array2[0];
            array[i + 1] = array2[1];
            i += 2;
            IndexSource.callCounterB = (IndexSource.callCounterA + 21) % 128;
        }
        // The decoded array[0] sets how many chars are returned, starting at index 1. For example,
        // a value of 3 returns array[1..3], so the value must not exceed array.length - 1.
        return new String(array, 1, array[0]);
    }

    @Override
    public void cancelRequest() {
        IndexSource.callCounterA = (IndexSource.callCounterB + 35) % 128;
        // Cancelling is delegated entirely to Volley, and isRequestCanceled reads the same flag
        // back.
        this.request.cancel();
        IndexSource.callCounterB = (IndexSource.callCounterA + 15) % 128;
    }

    public Request<T> getRequest_2() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 85) % 128;
        final Request<T> request = this.request;
        IndexSource.callCounterB = (IndexSource.callCounterA + 99) % 128;
        return request;
    }

    @Override
    public Object getRequest() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 109) % 128;
        // Returns the same object as getRequest_2, typed as Object to match the interface.
        final Request<T> request_2 = this.getRequest_2();
        IndexSource.callCounterA = (IndexSource.callCounterB + 111) % 128;
        return request_2;
    }

    @Override
    public byte[] getRequestBody() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 33) % 128;
        try {
            // Volley's getBody may throw AuthFailureError, which is handled in the catch below.
            final byte[] body = this.request.getBody();
            IndexSource.callCounterA = (IndexSource.callCounterB + 13) % 128;
            return body;
        }
        catch (AuthFailureError authFailureError) {
            // After the error is reported, null is returned, so callers must accept a missing
            // body.
            CaughtExceptionManager.handleException(authFailureError);
            return null;
        }
    }

    @Override
    public String getRequestBodyContentType() {
        IndexSource.callCounterA = (IndexSource.callCounterB + 75) % 128;
        final String bodyContentType = this.request.getBodyContentType();
        return bodyContentType;
    }

    @Override
    public String getRequestCacheKey() {
        IndexSource.callCounterA = (IndexSource.callCounterB + 73) % 128;
        String cacheKey;
        // Both branches make the same call, so the result does not depend on the counter's parity.
        if (IndexSource.callCounterA % 2 != 0) {
            cacheKey = this.request.getCacheKey();
        }
        else {
            cacheKey = this.request.getCacheKey();
        }
        IndexSource.callCounterA = (IndexSource.callCounterB + 81) % 128;
        return cacheKey;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 27) % 128;
        try {
            final Map<String, String> headers = this.request.getHeaders();
            IndexSource.callCounterB = (IndexSource.callCounterA + 101) % 128;
            return headers;
        }
        catch (AuthFailureError authFailureError) {
            // As with the body, a failure here yields null rather than an empty map.
            CaughtExceptionManager.handleException(authFailureError);
            return null;
        }
    }

    @Override
    public int getRequestSequence() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 13) % 128;
        int sequence;
        if (IndexSource.callCounterB % 2 == 0) {
            // Never taken: callCounterA is even, so callCounterB is odd here.
            sequence = this.request.getSequence();
            ((IndexSource) null).superHashCode();
        }
        else {
            // Because the counters are updated from odd constants, this branch is the one that
            // runs.
            sequence = this.request.getSequence();
        }
        IndexSource.callCounterB = (IndexSource.callCounterA + 61) % 128;
        return sequence;
    }

    @Override
    public Object getRequestTag() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 109) % 128;
        final Object o = this.request.getTag();
        IndexSource.callCounterA = (IndexSource.callCounterB + 107) % 128;
        return o;
    }

    @Override
    public int getRequestTrafficStatsTag() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 105) % 128;
        final int n = this.request.getTrafficStatsTag();
        return n;
    }

    @Override
    public IRetryPolicy getRetryPolicy() {
        // A new wrapper is built on each call around whatever policy the request currently holds.
        final RetryPolicyWrapper retryPolicyWrapper = new RetryPolicyWrapper<>(this.request.getRetryPolicy());
        IndexSource.callCounterA = (IndexSource.callCounterB + 7) % 128;
        if (IndexSource.callCounterA % 2 != 0) {
            // Never taken: callCounterB is odd, so callCounterA is even here.
            ((IndexSource) null).superHashCode();
        }
        return retryPolicyWrapper;
    }

    @Override
    public int getTimeoutMs() {
        IndexSource.callCounterA = (IndexSource.callCounterB + 53) % 128;
        final int timeoutMs = this.request.getTimeoutMs();
        IndexSource.callCounterB = (IndexSource.callCounterA + 105) % 128;
        return timeoutMs;
    }

    @Override
    public boolean isRequestCanceled() {
        IndexSource.callCounterA = (IndexSource.callCounterB + 39) % 128;
        final boolean canceled = this.request.isCanceled();
        IndexSource.callCounterA = (IndexSource.callCounterB + 31) % 128;
        return canceled;
    }

    @Override
    public void setErrorCallback(final ICallback errorCallback) {
        // Only SimpleGenericRequest accepts an error callback, and for any other request type the
        // callback is dropped without notice.
        if (this.request instanceof SimpleGenericRequest) {
            ((SimpleGenericRequest)this.request).setErrorCallback(errorCallback);
            IndexSource.callCounterA = (IndexSource.callCounterB + 29) % 128;
        }
        IndexSource.callCounterB = (IndexSource.callCounterA + 47) % 128;
    }

    @Override
    public IRequest<?, ?> setRequestRetryPolicy(final IRetryPolicy retryPolicy) {
        IndexSource.callCounterB = (IndexSource.callCounterA + 45) % 128;
        // getPolicy unwraps the Volley policy, so a null retryPolicy throws NullPointerException
        // here before the request is changed.
        this.request.setRetryPolicy(retryPolicy.getPolicy());
        IndexSource.callCounterB = (IndexSource.callCounterA + 3) % 128;
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestSequence(final int n) {
        IndexSource.callCounterA = (IndexSource.callCounterB + 39) % 128;
        this.request.setSequence(n);
        IndexSource.callCounterA = (IndexSource.callCounterB + 115) % 128;
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestShouldCache(final boolean b) {
        IndexSource.callCounterA = (IndexSource.callCounterB + 41) % 128;
        // Volley reads this flag when it decides whether to use its cache, and shouldCache returns
        // the same value.
        this.request.setShouldCache(b);
        return this;
    }

    @Override
    public IRequest<?, ?> setRequestTag(final Object tag) {
        IndexSource.callCounterA = (IndexSource.callCounterB + 19) % 128;
        this.request.setTag(tag);
        return this;
    }

    @Override
    public boolean shouldCache() {
        IndexSource.callCounterB = (IndexSource.callCounterA + 111) % 128;
        final boolean b3 = this.request.shouldCache();
        return b3;
    }

    private int superHashCode() {
        // IndexSource declares no hashCode of its own, so this returns Object's identity-based
        // hash of the instance.
        return super.hashCode();
    }
}
