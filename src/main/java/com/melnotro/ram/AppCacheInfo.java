/*
 * Holds one app's name, label, package, icon, version, cache size and flags as public fields.
 * Status starts as "Obsolete" and installed starts as false until a caller sets them.
 */
package com.melnotro.ram;

import android.graphics.drawable.Drawable;

public final class AppCacheInfo {
    public boolean checked = false;
    public int rank = 0;
    public long cacheSize = 0;
    public String label = "";
    public String packageName = "";
    public String name = "";
    public Drawable icon;
    public boolean isSystem = false;
    public boolean selected = false;
    public String version = "";
    public long lastUpdated = 0;
	public String status = "Obsolete";
	public boolean installed = false;
}
