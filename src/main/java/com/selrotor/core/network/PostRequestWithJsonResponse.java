package com.selrotor.core.network;

import com.android.volley.Request;

import org.json.JSONObject;

/**
 * A POST of a JSON body whose answer is a JSON object.
 */
public final class PostRequestWithJsonResponse extends IndexSource<JSONObject> {
    public PostRequestWithJsonResponse(String url, byte[] body, boolean skipParse, boolean gzip,
                                       NetworkCallback<JSONObject> listener) {
        super(new CompressedJsonRequest(Request.Method.POST, url, body, skipParse, gzip, listener));
    }
}
