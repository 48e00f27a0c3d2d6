package com.selrotor;

import java.util.HashMap;
import java.util.Map;

/**
 * A labelled measurement of up to three values. The map keys are the field names.
 */
final class MeasurementRecord implements MapSerializable<String, Object> {
    String label;
    double primaryValue;
    double secondaryValue;
    double tertiaryValue;

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("label", label);
        map.put("primaryValue", primaryValue);
        map.put("secondaryValue", secondaryValue);
        map.put("tertiaryValue", tertiaryValue);
        return map;
    }
}
