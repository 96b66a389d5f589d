/*
 * Holds the display state of one titled entry: its name, icon, ready-to-show size text, and
 * loading and animation flags, each read and written through plain getters and setters.
 */
package com.norsafen.rapidcleaner.model;

import android.graphics.drawable.Drawable;

public class Title {
    Drawable mDrawable;
    String name;

    /**
     * A new title starts as loading and not animating.
     */
    boolean isLoading = true;
    boolean isAnimation = false;
    /**
     * The size is kept as display text, not a number, and starts as "0 B" until a caller sets it.
     */
    String size = "0 B";

    public Title(String name, Drawable mDrawable) {
        this.mDrawable = mDrawable;
        this.name = name;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }

    public void setDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
