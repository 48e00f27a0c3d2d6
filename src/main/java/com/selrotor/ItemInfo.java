package com.selrotor;

import java.util.Map;

/**
 * An item that IndexSource buffers and stores.
 */
interface ItemInfo {
    Map<String, Object> toMap();
}
