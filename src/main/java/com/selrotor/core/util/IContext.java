/*
 * Supplies a package manager, an activity manager and a context wrapper to callers such as
 * NetworkOperatorUtil.
 */
package com.selrotor.core.util;

import android.app.ActivityManager;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

public interface IContext {
    PackageManager getPackageManager();

    ActivityManager getActivityManager();

    ContextWrapper getContext();
}
