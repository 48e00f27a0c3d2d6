/*
 * Converts objects of type T to bytes and back, failing with SerializeException.
 */
package com.selrotor.core.util;

public interface ISerialize<T> {
    T fromBytes(byte[] data) throws SerializeException;

    byte[] toBytes(T object) throws SerializeException;
}
