/*
 * Contract for reading, saving and deleting a single stored object and reporting when it was last
 * saved; read and delete declare FileNotFoundException.
 */
package com.selrotor.core.storage;

import com.selrotor.core.util.SerializeException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Where one object of type T is kept.
 */
public interface IPersistence<T> {
    T read() throws FileNotFoundException, SerializeException;

    void save(T object) throws SerializeException, IOException;

    void delete() throws FileNotFoundException;

    long lastSavedTimestamp();
}
