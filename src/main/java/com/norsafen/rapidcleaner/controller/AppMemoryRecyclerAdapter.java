/*
 * Shows apps as checkable rows whose tick state is each item's deleteMemory flag, and reports the
 * total size of the ticked items through CheckedMemorySizeListener. Binding a row with no choice
 * yet triggers a full recount, which fills a default by size for every such item before the
 * checkbox is set. Checkbox changes write the flag back into the caller's list and recount, as
 * does each notifyDataSetChanged through the observer registered in the constructor.
 * getPackageNameArray turns the ticked items into a comma-separated package list.
 */
package com.norsafen.rapidcleaner.controller;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import net.kibotu.android.deviceinfo.library.ViewHelper;

public class AppMemoryRecyclerAdapter extends RecyclerView.Adapter<AppMemoryRecyclerAdapter.AppCacheViewHolder> {

    private static final String TAG = AppCacheViewHolder.class.getSimpleName();

    private final ArrayList<AppRecyclerItem> mRes;
    private final Context mContext;
    private long mDeleteMemorySize = 0;
    private final RecyclerView.AdapterDataObserver mDataSetObserver;
    private final int adapterType;
    public static final int TYPE_CACHE = 4;
    public static final int TYPE_MEMORY = 7;
    /**
     * Skips a nested recount, such as one reached through a listener callback, while one is
     * already running.
     */
    private boolean mIsCalculating;
    public CheckedMemorySizeListener mCheckedMemorySizeListener;

    public AppMemoryRecyclerAdapter(Context context, ArrayList<AppRecyclerItem> arrayList, CheckedMemorySizeListener checkedMemorySizeListener, int adapterType) {

        mRes = arrayList;
        mContext = context;
        mCheckedMemorySizeListener = checkedMemorySizeListener;
        mDataSetObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                calculateDeleteMemorySize();
            }
        };
        // Only notifyDataSetChanged reaches onChanged; range notifications do not recount.
        registerAdapterDataObserver(mDataSetObserver);
        this.adapterType = adapterType;
    }

    @Override
    public AppCacheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app_cache_recycler, parent, false);
        return new AppCacheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppCacheViewHolder holder, int position) {
        final AppRecyclerItem appRecyclerItem = mRes.get(position);
        holder.mAppNameView.setText(appRecyclerItem.appName);
        holder.mIconView.setImageDrawable(appRecyclerItem.Icon);
        holder.mCleanAdviceTextView.setText("advice: clean");
        switch (this.adapterType) {
            case TYPE_MEMORY:
                holder.mAppCacheSize.setText(ViewHelper.formatBytes(appRecyclerItem.ramSize));

                break;
            case TYPE_CACHE:
                holder.mAppCacheSize.setText(ViewHelper.formatBytes(appRecyclerItem.cacheSize));
                break;
        }

        // Set before the checkbox state is restored, so a state change made by that restore writes
        // the same value back and recounts for this row. An exception from the position lookup or
        // the recount is logged and dropped.
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    mRes.get(holder.getAdapterPosition()).deleteMemory = isChecked;
                    mRes.get(holder.getAdapterPosition()).isSelected = isChecked;
                    calculateDeleteMemorySize();
                } catch (Exception e) {
                    Log.d(TAG, "onCheckedChanged: " + e);
                }
            }
        });

        // A stored choice is used as is; otherwise the recount fills defaults, e.g. ramSize 150000
        // under TYPE_MEMORY becomes true and the box is checked. Boolean.TRUE.equals treats a
        // value still null, as when the recount was skipped by the guard or cut short, as
        // unchecked.
        if (appRecyclerItem.deleteMemory != null) {
            holder.mCheckBox.setChecked(appRecyclerItem.deleteMemory);
        } else {
            calculateDeleteMemorySize();
            holder.mCheckBox.setChecked(Boolean.TRUE.equals(appRecyclerItem.deleteMemory));
        }
        Log.d(TAG, "onBindViewHolder:");
    }


    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: queried");
        return mRes.size();
    }


    /**
     * Appends the package name and a comma for each item whose deleteMemory is true, with null
     * counted as false. Example: prefix "x," with ticked packages a and b returns "x,a,b,".
     */
    public String getPackageNameArray(String packageNameList) {

        for (int i = 0; i < mRes.size(); i++) {
            if (Boolean.TRUE.equals(mRes.get(i).deleteMemory)) {
                packageNameList += mRes.get(i).packageName + ",";
            }
        }
        return packageNameList;
    }

    /**
     * Holds the row's views; rows added slide in from the left, and both remove hooks do nothing.
     */
    static class AppCacheViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {
        private final AppCompatImageView mIconView;
        private final AppCompatTextView mAppNameView;
        private final AppCompatTextView mAppCacheSize;
        private final AppCompatTextView mCleanAdviceTextView;
        private final CheckBox mCheckBox;


        public AppCacheViewHolder(View itemView) {
            super(itemView);
            mIconView = itemView.findViewById(R.id.image_app_icon);
            mAppNameView = itemView.findViewById(R.id.textview_app_name);
            mAppCacheSize = itemView.findViewById(R.id.textview_cache_size);
            mCleanAdviceTextView = itemView.findViewById(R.id.textview_clean_advice);
            mCheckBox = itemView.findViewById(R.id.checkBox);
        }


        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder holder) {


            // Places the row one full width off the left before the add animation moves it back to
            // 0 over 100 ms.
            ViewCompat.setTranslationX(itemView, -itemView.getWidth());
            Log.d(TAG, "preAnimateAddImpl: clean");

        }

        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {

        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {
            Log.d(TAG, "animateAddImpl: clean");
            ViewCompat.animate(itemView).translationX(0).alpha(1)
                    .setDuration(100).setListener(listener).start();
        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener) {

        }


    }

    /**
     * Sums the sizes of items with deleteMemory true, setting a default on each item that has
     * none, and reports that sum plus the cache total of all items. Example under TYPE_MEMORY:
     * ramSize 120000 and 119999, both with no choice, become true and false, so 120000 is reported
     * checked and 0 as the cache total.
     */
    private void calculateDeleteMemorySize() {
        if (!mIsCalculating) {
            mIsCalculating = true;
            try {
                long total = 0;
                long cacheTotal = 0;
                for (AppRecyclerItem item : mRes) {
                    long size = 0;
                    switch (adapterType) {
                        case TYPE_CACHE:
                            size = item.cacheSize;
                            cacheTotal += size;
                            break;
                        case TYPE_MEMORY:
                            size = item.ramSize;
                            break;
                    }
                    // items without a choice yet are preselected when large enough
                    if (item.deleteMemory == null) {
                        item.deleteMemory = size >= 120000;
                    }
                    if (item.deleteMemory) {
                        total += size;
                    }

                }
                if (mCheckedMemorySizeListener != null) {
                    mCheckedMemorySizeListener.onCheckedMemorySizeChanged(total);
                    mCheckedMemorySizeListener.onCalculateTotal(cacheTotal);
                }
            } catch (ConcurrentModificationException e) {
                // A list changed during the loop drops this pass without callbacks; the guard is
                // reset after.
                e.printStackTrace();
            }
            mIsCalculating = false;
        }

        Log.d(TAG, "calculateDeleteMemorySize: total " + mDeleteMemorySize);
    }

    /**
     * onCheckedMemorySizeChanged gets the checked byte total; onCalculateTotal gets the sum of
     * every cacheSize, which is 0 unless adapterType is TYPE_CACHE.
     */
    public interface CheckedMemorySizeListener {
        void onCheckedMemorySizeChanged(long total);

        void onCalculateTotal(long total);
    }
}
