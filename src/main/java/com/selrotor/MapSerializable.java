package com.selrotor;

import java.util.Map;

/**
 * An object that gives its content as a map.
 */
interface MapSerializable<K, V> {
    Map<K, V> toMap();
}
