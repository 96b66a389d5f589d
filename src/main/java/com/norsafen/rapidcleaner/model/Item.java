package com.norsafen.rapidcleaner.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the junk list: a cache folder or file with its owning app, size and checked state.
 */
public class Item {
    private String packageName;
    private String appName;
    private Drawable icon;
    private String sizeString;
    private String path;
    private long size;
    private boolean checked;

    public Item() {
    }

    /**
     * For a folder whose package is not installed: the package name stands for the app name.
     */
    public Item(String packageName) {
        this(packageName, packageName, null, "");
    }

    public Item(String packageName, String appName, Drawable icon, String sizeString) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.sizeString = sizeString;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getSizeString() {
        return sizeString;
    }

    public void setSizeString(String sizeString) {
        this.sizeString = sizeString;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
