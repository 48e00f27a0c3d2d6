/*
 * Mutable record for one listed app, with public fields for its package, label, version, rank,
 * cache size, update time, icon and selection, system and enabled flags, each starting at an empty
 * or zero default.
 */
package com.melnotro.ram;

import android.graphics.drawable.Drawable;

public final class AppEntry {
    public boolean checked = false;
    public int rank = 0;
    public long cacheSize = 0;
    public String label = "";
    public String packageName = "";
    public Drawable icon;
    public boolean isSystem = false;
    public boolean selected = false;
    public boolean enabled = false;
    public String version = "";
    public long lastUpdated = 0;
    public AppEntry() {
	}
    /**
     * Copies every field from copyFrom. Only the icon reference is assigned, so both entries share
     * the same Drawable object.
     */
    public AppEntry(AppEntry copyFrom) {
        packageName = copyFrom.packageName;
        label = copyFrom.label;
        version = copyFrom.version;
        rank = copyFrom.rank;
        selected = copyFrom.selected;
        isSystem = copyFrom.isSystem;
        cacheSize = copyFrom.cacheSize;
        lastUpdated = copyFrom.lastUpdated;
        checked = copyFrom.checked;
        enabled = copyFrom.enabled;
        icon = copyFrom.icon;
    }

}
