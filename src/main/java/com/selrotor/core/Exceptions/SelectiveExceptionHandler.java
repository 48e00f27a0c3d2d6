package com.selrotor.core.Exceptions;

import java.util.Set;

/**
 * Installs itself as the default uncaught exception handler. An exception thrown from code of
 * an ignored package is handed on to the previous handler; any other goes to the listener.
 */
public final class SelectiveExceptionHandler implements Thread.UncaughtExceptionHandler {

    public interface Listener {
        void traceUncaughtException(Thread thread, Throwable throwable);
    }

    private final Listener listener;
    private final Set<String> ignoredPackages;
    private final Thread.UncaughtExceptionHandler previous;

    public SelectiveExceptionHandler(Listener listener, Set<String> ignoredPackages) {
        this.listener = listener;
        this.ignoredPackages = ignoredPackages;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean isIgnored(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                for (String pkg : ignoredPackages) {
                    if (frame.getClassName().startsWith(pkg + ".")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!isIgnored(throwable)) {
            listener.traceUncaughtException(thread, throwable);
        } else if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
