/*
 * Concrete binding for activity_junk_clean. It maps the root ConstraintLayout and the ten views
 * with ids into an eleven-slot array and passes them to ActivityJunkCleanBinding in its field
 * order. No variables or expressions are bound, so the rebind cycle only sets and clears a dirty
 * flag: invalidateAll sets it and requests a rebind, and executeBindings clears it.
 */
package com.norsafen.rapidcleaner.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.norsafen.rapidcleaner.R;

public class ActivityJunkCleanBindingImpl extends ActivityJunkCleanBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Slot 0 is kept for the root, so the view slots run from 1 to 10 and mapBindings is asked
        // for 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textview_title_freeable, 1);
        sViewsWithIds.put(R.id.textview_freeable_ram_count, 2);
        sViewsWithIds.put(R.id.textview_title_mb, 3);
        sViewsWithIds.put(R.id.textview_package_name, 4);
        sViewsWithIds.put(R.id.progressbar_memory_scan, 5);
        sViewsWithIds.put(R.id.button_memory_clean, 6);
        sViewsWithIds.put(R.id.expandableListView, 7);
        sViewsWithIds.put(R.id.textview_freed_ram_count, 8);
        sViewsWithIds.put(R.id.textview_mb_cleaned, 9);
        sViewsWithIds.put(R.id.cleaning_item_name, 10);
    }

    public ActivityJunkCleanBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityJunkCleanBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot recorded in sViewsWithIds; for example, expandableListView was
        // put at 7, so bindings[7] fills that field. The 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatButton) bindings[6]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.widget.ExpandableListView) bindings[7]
            , (android.widget.ProgressBar) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            );
        // Slot 0 holds the root; its tag is cleared, and setRootTag records this binding on the
        // root view.
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves a pending rebind, so executeBindings runs once on the first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings has reset the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and reported as set; nothing is stored.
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
