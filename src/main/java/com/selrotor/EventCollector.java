package com.selrotor;

import java.util.HashMap;
import java.util.Map;

/**
 * The engagement events recorded for one package, by name.
 */
final class EventCollector extends HashMap<String, Object> implements MapSerializable<String, Object> {
    @Override
    public Map<String, Object> toMap() {
        return new HashMap<>(this);
    }
}
