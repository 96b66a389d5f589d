/*
 * Concrete binding for activity_battery. It walks the inflated tree once, collects the root
 * ConstraintLayout and the thirteen views with ids into a fourteen-slot array, and passes them to
 * ActivityBatteryBinding in its field order. No variables or expressions are bound, so the rebind
 * cycle only sets and clears a dirty flag. invalidateAll sets the flag and asks for a rebind,
 * executeBindings resets it to zero, and hasPendingBindings reports whether that reset has
 * happened yet.
 */
package com.norsafen.rapidcleaner.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norsafen.rapidcleaner.R;

public class ActivityBatteryBindingImpl extends ActivityBatteryBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // slots run from 1 to 13 and mapBindings is asked for 14 of them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textview_title_freeable, 1);
        sViewsWithIds.put(R.id.textview_freeable_ram_count, 2);
        sViewsWithIds.put(R.id.textview_title_mb, 3);
        sViewsWithIds.put(R.id.textview_package_name, 4);
        sViewsWithIds.put(R.id.progressbar_memory_scan, 5);
        sViewsWithIds.put(R.id.button_memory_clean, 6);
        sViewsWithIds.put(R.id.recycler_memory_stat, 7);
        sViewsWithIds.put(R.id.textview_freed_ram_count, 8);
        sViewsWithIds.put(R.id.textview_mb_cleaned, 9);
        sViewsWithIds.put(R.id.cleaning_animation_img, 10);
        sViewsWithIds.put(R.id.cleaning_animation, 11);
        sViewsWithIds.put(R.id.cleaning_item_name, 12);
        sViewsWithIds.put(R.id.selected_item_count_text, 13);
    }

    public ActivityBatteryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityBatteryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot recorded in sViewsWithIds; for example, button_memory_clean was
        // put at 6, so bindings[6] becomes buttonMemoryClean. The 0 means no observable local
        // fields.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatButton) bindings[6]
            , (pl.droidsonroids.gif.GifImageView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[12]
            , (android.widget.ProgressBar) bindings[5]
            , (android.support.v7.widget.RecyclerView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[13]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        // Slot 0 holds the root; its tag is cleared after mapping, and setRootTag records this
        // binding on the root view.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag so that the next frame runs executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
