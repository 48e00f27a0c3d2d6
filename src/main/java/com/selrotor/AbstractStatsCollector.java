package com.selrotor;

import android.content.Context;

import com.selrotor.core.util.IContext;

/**
 * A collector of device statistics: its source, the file it is stored in, its log id and key.
 */
abstract class AbstractStatsCollector {
    private IContext jobContext;

    protected abstract String getStorageName();

    abstract int getLogId();

    protected abstract String getEncryptionKey();

    abstract MapSerializable createSource();

    final void setJobContext(IContext jobContext) {
        this.jobContext = jobContext;
    }

    final IContext getJobContext() {
        return jobContext;
    }

    final Context getContext() {
        return jobContext.getContext();
    }
}
