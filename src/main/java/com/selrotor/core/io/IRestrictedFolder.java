package com.selrotor.core.io;

import com.selrotor.core.util.SerializeException;

import java.util.Set;

/**
 * A folder of items of type T under keys, oldest first.
 */
public interface IRestrictedFolder<T> {
    Set<String> keysSet();

    /** @return the item under the key, or null if there is none */
    T peek(String key) throws SerializeException;

    /** @return the oldest item, or null if the folder is empty */
    T peek() throws SerializeException;

    void remove(String key);

    /** Removes the oldest item. */
    void remove();
}
