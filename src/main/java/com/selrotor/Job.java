package com.selrotor;

import android.content.Context;

/**
 * Base of the SDK's background jobs: run does the work once with a context, cancel stops it.
 */
abstract class Job {
    private Context context;
    private volatile boolean canceled;
    private volatile boolean finished;

    /** @return the job's result code */
    protected abstract int performWork();

    protected void onCancelJob() {
    }

    final int run(Context context) {
        this.context = context;
        try {
            return performWork();
        } finally {
            finished = true;
        }
    }

    final void cancel() {
        canceled = true;
        onCancelJob();
    }

    final boolean isCanceled() {
        return canceled;
    }

    final boolean isFinished() {
        return finished;
    }

    final Context getContext() {
        return context;
    }
}
