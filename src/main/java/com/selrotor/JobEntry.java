package com.selrotor;

/**
 * A job to schedule: its interval and its tag.
 */
final class JobEntry {
    final long interval;
    final int tag;

    JobEntry(long interval, int tag) {
        this.interval = interval;
        this.tag = tag;
    }
}
