package com.selrotor.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class JsonHelper {
    private JsonHelper() {
    }

    /** Each value is wrapped as org.json wraps it (maps, collections and arrays nested). */
    public static JSONObject toJSON(Map<String, Object> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        return json;
    }
}
