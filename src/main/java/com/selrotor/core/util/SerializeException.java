package com.selrotor.core.util;

/**
 * An object could not be turned into bytes or back.
 */
public class SerializeException extends Exception {
    public SerializeException(Throwable cause) {
        super(cause);
    }
}
