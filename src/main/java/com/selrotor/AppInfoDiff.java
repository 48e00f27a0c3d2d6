package com.selrotor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A package that was added, removed or updated, when, and its application info (if known).
 * The map keys are the field names.
 */
final class AppInfoDiff implements MapSerializable<String, Object>, Serializable {
    enum PackageEventType { ADDED, REMOVED, UPDATED }

    private final String packageName;
    private final PackageEventType eventType;
    private final long time;
    private final IAppInfo appInfo;

    AppInfoDiff(String packageName, PackageEventType eventType, long time, IAppInfo appInfo) {
        this.packageName = packageName;
        this.eventType = eventType;
        this.time = time;
        this.appInfo = appInfo;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("packageName", packageName);
        map.put("eventType", eventType.name());
        map.put("time", time);
        if (appInfo != null) {
            map.put("appInfo", appInfo.toMap());
        }
        return map;
    }
}
