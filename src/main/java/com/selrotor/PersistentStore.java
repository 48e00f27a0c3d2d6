package com.selrotor;

import com.selrotor.core.storage.IPersistence;
import com.selrotor.core.util.SerializeException;

import java.io.IOException;

/**
 * Saves objects of type T through its persistence.
 */
abstract class PersistentStore<T> {
    IPersistence<T> persistence;

    protected void save(T t) throws IOException, SerializeException {
        persistence.save(t);
    }
}
