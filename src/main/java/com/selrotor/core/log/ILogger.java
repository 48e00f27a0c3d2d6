package com.selrotor.core.log;

/**
 * Logging interface of the SDK.
 */
public interface ILogger {
    /** Logs a message meant for the app developer. */
    void user(String msg);

    /** Logs an error. */
    void error(String msg);
}
