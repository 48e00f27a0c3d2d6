package com.selrotor;

/**
 * Result codes of a job's work.
 */
final class ResultCode {
    static final int successCode = 0;
    static final int failureCode = 1;

    private ResultCode() {
    }
}
