package com.selrotor;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Builds, from the settings, the jobs to schedule under its name.
 */
abstract class BaseJobScheduler {
    final String name;
    final Context context;

    BaseJobScheduler(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    abstract List<JobEntry> buildJobs(Settings2 settings) throws UnsupportedEncodingException;
}
