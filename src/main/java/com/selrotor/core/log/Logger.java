package com.selrotor.core.log;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Logger of the SDK: writes through android.util.Log under its tag.
 * Debug output is written while enabled and the current level is at most Log.DEBUG.
 */
public class Logger implements ILogger {
    protected boolean mIsEnabled = true;
    protected int mCurrentLevel = Log.DEBUG;
    private String tag;

    public Logger() {
        this.tag = getClass().getSimpleName();
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public void d(String msg, Object... data) throws UnsupportedEncodingException {
        if (mIsEnabled && mCurrentLevel <= Log.DEBUG) {
            Log.d(tag, data == null || data.length == 0 ? msg : String.format(msg, data));
        }
    }

    @Override
    public void user(String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void error(String msg) {
        Log.e(tag, msg);
    }
}
