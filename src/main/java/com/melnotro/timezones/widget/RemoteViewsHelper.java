package com.melnotro.timezones.widget;

import android.widget.RemoteViews;

import com.kaiboyule.c11120001.R;

public final class RemoteViewsHelper {
    /**
     * Sets the dark widget background resource on the given view.
     */
    public static void setBackgroundRes(RemoteViews views, int viewId) {
        // RemoteViews records only a method name and value, then calls that public method on the
        // target view when applied; the name must match exactly.
        views.setInt(viewId, "setBackgroundResource", R.drawable.appwidget_dark_bg);
    }

    /**
     * Sets the background color of the given view.
     */
    public static void setBackgroundColor(RemoteViews views, int viewId, int color) {
        views.setInt(viewId, "setBackgroundColor", color);
    }

    /**
     * Sets the time zone of the given clock view through its setTimeZone
     * method.
     */
    public static void setTimeZone(RemoteViews views, int viewId, String id) {
        views.setString(viewId, "setTimeZone", id);
    }
}
