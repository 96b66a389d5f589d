/*
 * Mutable record of one app's name, package, icon, memory, cache and usage figures; every field is
 * public and preset.
 */
package com.norsafen.rapidcleaner.model;

import android.graphics.drawable.Drawable;

public class AppRecyclerItem {
    public String appName = "";
    public String packageName = "";
    public Drawable Icon = null;
    public long ramSize = 0;
    public long cacheSize = 0;
    /**
     * Boxed, so null is a third value alongside true and false.
     */
    public Boolean deleteMemory = null;
    public long lastUsed = 0;
    public long totalTime = 0;
    /**
     * New items start selected.
     */
    public boolean isSelected = true;
    public float size = 0;
}
