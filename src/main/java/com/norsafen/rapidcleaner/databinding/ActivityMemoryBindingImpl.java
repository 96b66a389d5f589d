/*
 * Implements the memory-screen binding by locating each view of activity_memory once, at
 * construction, and handing them to the base class. A static table maps every view id to a slot in
 * a bindings array, mapBindings walks the root to fill that array, and the private constructor
 * unpacks the slots in the base constructor's parameter order. The layout binds no expressions, so
 * the dirty-flag cycle of invalidateAll, hasPendingBindings and executeBindings only schedules and
 * clears a pending pass.
 */
package com.norsafen.rapidcleaner.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.norsafen.rapidcleaner.R;

public class ActivityMemoryBindingImpl extends ActivityMemoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root view, so the ids take slots 1 to 11 and mapBindings is asked
        // for 12 entries. Adding a view with an id needs a new slot here, a larger count and a
        // matching argument in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_layout, 1);
        sViewsWithIds.put(R.id.main_layout, 2);
        sViewsWithIds.put(R.id.textview_title_freeable, 3);
        sViewsWithIds.put(R.id.textview_freeable_ram_count, 4);
        sViewsWithIds.put(R.id.textview_title_mb, 5);
        sViewsWithIds.put(R.id.textview_package_name, 6);
        sViewsWithIds.put(R.id.progressbar_memory_scan, 7);
        sViewsWithIds.put(R.id.button_memory_clean, 8);
        sViewsWithIds.put(R.id.recycler_memory_stat, 9);
        sViewsWithIds.put(R.id.textview_freed_ram_count, 10);
        sViewsWithIds.put(R.id.textview_mb_cleaned, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMemoryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityMemoryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, which agrees with onFieldChange observing nothing; the
        // slot numbers that follow must match the table above, for example slot 8 is the clean
        // button.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatButton) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.support.constraint.ConstraintLayout) bindings[2]
            , (android.widget.ProgressBar) bindings[7]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[11]
            , (android.support.v7.widget.AppCompatTextView) bindings[6]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            );
        // The root RelativeLayout sits in slot 0. Its tag is cleared, and setRootTag then
        // associates the root view with this binding.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a pending pass so the first frame is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used; any nonzero value counts as pending in
                // hasPendingBindings.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the same lock means a concurrent invalidateAll is either
            // consumed now or stays set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
