package com.selrotor;

import com.selrotor.core.io.JsonRequestItem;

import java.util.HashMap;

/**
 * Cached requests sent together: the items by their cache key, posted as one JSON array to the
 * URL of the first item.
 */
final class JsonBatch extends HashMap<String, JsonRequestItem> {
    void addItem(JsonRequestItem item, String key) {
        put(key, item);
    }

    String getUrl() {
        for (JsonRequestItem item : values()) {
            if (item != null) {
                return item.getUrl();
            }
        }
        return null;
    }

    String getJsonData() {
        StringBuilder json = new StringBuilder("[");
        for (JsonRequestItem item : values()) {
            if (item != null) {
                json.append(json.length() > 1 ? "," : "").append(item.getJsonData());
            }
        }
        return json.append(']').toString();
    }
}
