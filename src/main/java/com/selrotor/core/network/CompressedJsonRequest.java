/*
 * Builds a Volley request whose response body becomes a JSONObject, first decompressing the body
 * with gzip or another routine when a response header holds a matching value. The constructor can
 * add two request headers. parseNetworkResponse returns a null success when there is no listener,
 * when parsing is skipped or when the text is empty; otherwise it returns the parsed object with
 * cache metadata. Charset and JSON failures are reported to CaughtExceptionManager and turned into
 * ParseError responses. deliverResult hands the parsed object to the listener and reports anything
 * it throws.
 */
package com.selrotor.core.network;

import com.selrotor.core.Exceptions.CaughtExceptionManager;
import com.selrotor.core.log.Logger;
import com.selrotor.core.util.CompressionLibrary;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class CompressedJsonRequest extends SimpleGenericRequest {
    /**
     * stringKey and stringTable feed decode, and every header name and value used here comes from
     * them.
     */
    private static long stringKey = 2659681994617005816L;
    private static char[] stringTable = new char[]{};
    private final NetworkCallback<JSONObject> listener;
    private byte[] rawBody = null;
    /**
     * When true, parseNetworkResponse returns a null success without reading the body.
     */
    private boolean skipParse;

    static {
        new Logger();
    }

    CompressedJsonRequest(final int method, final String url, final byte[] rawBody,
                          boolean skipParse, boolean setAcceptEncoding,
                          final NetworkCallback<JSONObject> listener) {
        super(method, url, rawBody, listener);
        decode('\u703c', 0, 27).intern();
        this.listener = listener;
        this.skipParse = skipParse;
        if (setAcceptEncoding) {
            // Both calls pass the same decoded name, so whether the second adds or replaces a
            // header depends on addRequestHeader in the superclass.
            addRequestHeader(decode('\0', 27, 4).intern(), decode('\uffd9', 31, 16).intern());
            addRequestHeader(decode('\0', 27, 4).intern(), decode('\0', 47, 15).intern());
        }
    }

    /**
     * Decodes a string stored in the character table, starting at {@code offset}.
     */
    private static String decode(char mask, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each char is the table char XOR i times stringKey XOR mask, keeping only the low 16
            // bits; at i = 0 the key term is zero, so the result is just the table char XOR mask.
            chars[i] = (char) (int) (stringTable[offset + i] ^ i * stringKey ^ mask);
        }
        return new String(chars);
    }

    @Override
    public final byte[] getBody() {
        return super.getBody();
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String charset = null;
        String jsonString = null;
        try {
            decode('\0', 62, 30).intern();
            if (listener != null) {
                if (!skipParse) {
                    // A not-modified response is treated as a parse error here, not as a cache
                    // hit.
                    if (response.notModified) {
                        decode('\u3acf', 175, 58).intern();
                        return Response.error(new ParseError(response));
                    }

                    byte[] data = response.data;
                    // When this decoded header is present, its value chooses the decompression:
                    // the value at offset 27 selects gzip, the value at 233 selects the other
                    // routine, and any other value leaves data as received.
                    if (response.headers.containsKey(decode('\uffd9', 31, 16).intern())) {
                        String encondingValue = response.headers.get(decode('\uffd9', 31, 16).intern());

                        if (encondingValue.equals(decode('\0', 27, 4).intern())) {
                            data = CompressionLibrary.decompressGzipToByteArray(data);
                        } else if (encondingValue.equals(decode('\0', 233, 7).intern())) {
                            data = CompressionLibrary.decompressToByteArray(data);
                        }
                    }
                    charset = HttpHeaderParser.parseCharset(response.headers);
                    jsonString = new String(data, charset);
                    // An empty body gives a success with a null result and no cache entry, so the
                    // listener must accept null.
                    if (jsonString.equals("")) {
                        decode('\0', 62, 30).intern();
                        return Response.success(null, null);
                    }

                    decode('\u2848', 240, 32).intern();
                    // The cache entry is built from the response headers, not from the
                    // decompressed data.
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    return Response.success(new JSONObject(jsonString), entry);

                } else {
                    decode('\0', 128, 47).intern();
                    return Response.success(null, null);
                }

            } else {
                decode('\0', 92, 36).intern();
                return Response.success(null, null);
            }
        } catch (UnsupportedEncodingException e) {
            CaughtExceptionManager.handleException(e);
            decode('\0', 272, 64).intern();
            return Response.error(new ParseError(response));
        } catch (JSONException je) {
            CaughtExceptionManager.handleException(je);
            decode('\u9d99', 336, 62).intern();
            return Response.error(new ParseError(response));
        }

    }

    @Override
    final void deliverResult(Object data) {
        // Relies on data being the JSONObject, or null, produced by parseNetworkResponse.
        final JSONObject response = (JSONObject) data;
        if (listener != null) {
            try {
                listener.onFinished(response);
            } catch (Throwable t) {
                CaughtExceptionManager.handleException(t);
            }

        }
    }
}
