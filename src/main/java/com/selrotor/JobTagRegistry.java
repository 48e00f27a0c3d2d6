package com.selrotor;

import android.app.ActivityManager;
import android.content.ContextWrapper;
import android.os.Build;

import com.selrotor.core.util.IContext;

/**
 * What the device tells of itself: whether data may be collected (not under a monkey or test
 * harness) and the build's tags.
 */
final class JobTagRegistry {
    private final IContext context;

    JobTagRegistry(IContext context) {
        this.context = context;
    }

    boolean isCollectionEnabled() {
        return context.getActivityManager() != null
                && !ActivityManager.isUserAMonkey() && !ActivityManager.isRunningInTestHarness();
    }

    String getTags(ContextWrapper contextWrapper) {
        return Build.TAGS;
    }
}
