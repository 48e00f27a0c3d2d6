package com.selrotor;

import com.selrotor.core.network.IRequest;
import com.selrotor.core.network.NetworkCallback;
import com.selrotor.core.network.PostRequestWithJsonResponse;
import com.selrotor.core.util.CompressionLibrary;

import java.nio.charset.StandardCharsets;

final class RequestBuilder {
    private RequestBuilder() {
    }

    /**
     * A POST of the JSON text. The flags are the request's skipParse, gzip (the body is sent
     * gzipped) and shouldCache.
     */
    static IRequest buildJsonRequest(boolean skipParse, boolean gzip, boolean shouldCache, String url, String json,
                                     NetworkCallback callback) {
        byte[] body = gzip ? CompressionLibrary.compressGzip(json) : json.getBytes(StandardCharsets.UTF_8);
        return new PostRequestWithJsonResponse(url, body, skipParse, gzip, callback)
                .setRequestShouldCache(shouldCache);
    }
}
