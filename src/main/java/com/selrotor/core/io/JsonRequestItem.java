package com.selrotor.core.io;

import java.io.Serializable;

/**
 * A JSON request kept for upload: its URL, body, when it was stored and until when it is valid.
 */
public class JsonRequestItem implements Serializable {
    private final String url;
    private final String jsonData;
    private final long itemTimestamp;
    private final long expiresAt;

    public JsonRequestItem(String url, String jsonData, long itemTimestamp, long expiresAt) {
        this.url = url;
        this.jsonData = jsonData;
        this.itemTimestamp = itemTimestamp;
        this.expiresAt = expiresAt;
    }

    public boolean isValid() {
        return url != null && jsonData != null && System.currentTimeMillis() < expiresAt;
    }

    public long getItemTimestamp() {
        return itemTimestamp;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getUrl() {
        return url;
    }
}
