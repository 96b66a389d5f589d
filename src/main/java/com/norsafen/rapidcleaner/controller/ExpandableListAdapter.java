/*
 * Backs an ExpandableListView of cleanup candidates. Each Title header maps, through a shared
 * ConcurrentHashMap, to a list of Item rows that carry a size, a checked flag, a path and a
 * package name. Row checkboxes write straight into the Item objects. Every check change, data
 * change or child redraw reruns calculateSize, which rewrites each header's size text and pushes
 * checked and total byte counts to the CheckedMemorySizeListener. Callers read the selection back
 * through getSelectedFilesPath or getPackageNameArray. Every header in the list needs an entry in
 * the map, because each lookup dereferences the list it gets back.
 */
package com.norsafen.rapidcleaner.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.activitiy.CacheActivity;
import com.norsafen.rapidcleaner.model.Item;
import com.norsafen.rapidcleaner.model.Title;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<Title> _listDataHeader; // header titles
    // child items per header title
    public CheckedMemorySizeListener mCheckedMemorySizeListener;

    /**
     * Keyed by the same Title objects held in _listDataHeader; a Title with no entry here makes
     * every lookup below fail.
     */
    private ConcurrentHashMap<Title, List<Item>> _listDataChild;

    /**
     * Receives byte totals from calculateSize: the summed size of checked items, and the summed
     * size of all items under every header.
     */
    public interface CheckedMemorySizeListener {
        void onCheckedMemorySizeChanged(long size);

        void onCalculateTotal(long totalSize);
    }

    /**
     * Keeps the caller's list and map themselves, so items the caller later adds or changes show
     * up here after notifyDataSetChanged.
     */
    public ExpandableListAdapter(Context context, List<Title> listDataHeader,
                                 ConcurrentHashMap<Title, List<Item>> listChildData, CheckedMemorySizeListener checkedMemorySizeListener) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        mCheckedMemorySizeListener = checkedMemorySizeListener;
    }

    /**
     * Returns "0" for zero or negative sizes; otherwise scales the size by powers of 1024 and
     * appends the matching unit.
     */
    public String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Floor of log base 1024 of size: 1536 gives about 1.06, so group 1 and unit kB; 500 gives
        // 0.9, so group 0 and unit B.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal and groups thousands. For example, 1536 / 1024 =
        // 1.5 shows as "1.5 kB", and 1048576 shows as "1 MB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private boolean isCalculating = false;

    // Sums checked and total sizes, updates each title's size and reports to the listener
    private void calculateSize() {
        // Any exception is caught and printed, for example from a header with no list in the map,
        // so header sizes and reported totals stay as far as the loop got.
        try {
            isCalculating=true;
            // Sums build up as doubles and are cut to long only when shown or reported.
            double checkedMemorySize = 0;
            double total = 0;
            for (Title title : _listDataHeader) {
                double titleSize = 0;
                // Every item counts toward total and toward its header's size; only checked items
                // count toward checkedMemorySize.
                for (Item item : _listDataChild.get(title)) {
                    if (item.isChecked()) {
                        checkedMemorySize += item.getSize();
                    }
                    total += item.getSize();
                    titleSize += item.getSize();
                    Log.d(CacheActivity.TAG, "calculateSize: last data"+item.getAppName());
                }
                // The header's size text is replaced with its formatted sum, so items of 1024 and
                // 512 bytes give "1.5 kB"; getGroupView shows it on the next draw.
                title.setSize(readableFileSize((long) titleSize));
                // Totals are reported after each header, so with two headers the listener first
                // hears partial sums. The calls after the loop repeat the final values, and with
                // no headers they are the only report, giving 0 and 0.
                mCheckedMemorySizeListener.onCheckedMemorySizeChanged((long) checkedMemorySize);
                mCheckedMemorySizeListener.onCalculateTotal((long) total);
            }
            Log.d(CacheActivity.TAG, "calculateSize: "+checkedMemorySize);
            Log.d(CacheActivity.TAG, "calculateSize: "+total);
            mCheckedMemorySizeListener.onCheckedMemorySizeChanged((long) checkedMemorySize);
            mCheckedMemorySizeListener.onCalculateTotal((long) total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends the package name of each checked item under the second header (index 1) to
     * packageNameList, each followed by a comma. With packageNameList "" and items a and b checked,
     * the result is "a,b,". This throws if there are fewer than two headers.
     */
    public String getPackageNameArray(String packageNameList) {
        List<Item> items = _listDataChild.get(_listDataHeader.get(1));
        // list of items

        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).isChecked())
                packageNameList+=items.get(i).getPackageName()+",";
        }
        return packageNameList;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base call makes the list redraw; calculateSize then brings header sizes and listener
        // totals in line with the new data.
        super.notifyDataSetChanged();
        calculateSize();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Collects paths of checked items across all headers in header order. Checked items with a
     * null path are left out, and the result is empty when nothing qualifies.
     */
    public ArrayList<String> getSelectedFilesPath() {
        ArrayList<String> selectedPaths = new ArrayList<>();
        for (Title title : _listDataHeader) {
            for (Item item : _listDataChild.get(title)) {
                if (item.isChecked() && item.getPath() != null) {
                    selectedPaths.add(item.getPath());
                }
            }
        }
        return selectedPaths;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws a NullPointerException if the header at this position has no list in the map.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Title getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Item getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are unique only within a group;
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Title headerTitle = getGroup(groupPosition);
        String headerTitleText = headerTitle.getName();
        // Reuses a recycled header view when given one; every field below is set again, so nothing
        // from the earlier header remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_title_layout, null);
        }
        ImageView arrow = convertView.findViewById(R.id.arrow);
        ProgressBar progressBar = convertView.findViewById(R.id.title_progressbar);
        // The arrow and the spinner are swapped by alpha, not visibility: while the Title is
        // loading only the spinner shows, otherwise only the arrow.
        progressBar.setIndeterminate(true);
        if (headerTitle.isLoading()) {
            arrow.setAlpha(0f);
            progressBar.setAlpha(1f);
        } else {
            arrow.setAlpha(1f);
            progressBar.setAlpha(0f);
        }
        ImageView imageIcon = convertView.findViewById(R.id.title_icon);
        imageIcon.setImageDrawable(headerTitle.getDrawable());
        TextView lblListHeader = convertView.findViewById(R.id.title_text);
        TextView lblListHeaderSize = convertView.findViewById(R.id.title_size);
        lblListHeaderSize.setText(headerTitle.getSize());
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitleText);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Item item = getChild(groupPosition, childPosition);
        final String childText = item.getAppName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_layout_expandable, null);
        }
        CheckBox cb = convertView.findViewById(R.id.checkbox_item);
        // The old listener is cleared first, so setChecked on a recycled row does not fire the
        // previous item's listener and flip that item's state.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(item.isChecked());
        // The lambda holds this row's Item, so a tap writes the new state into that Item and
        // recomputes all sums at once.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.d(CacheActivity.TAG, "onCheckedChanged: ");
            item.setChecked(isChecked);
            Log.d(CacheActivity.TAG, "onGroupCollapsed: "+item.getAppName()+"  "+ item.isChecked());
            calculateSize();
            Log.d(CacheActivity.TAG, "onGroupCollapsed: "+item.getAppName()+"  "+ item.isChecked());
        });
        ImageView iconImageView = convertView
                .findViewById(R.id.icon_item);
        TextView txtListChild = convertView
                .findViewById(R.id.name_item);
        TextView txtListChildSize = convertView
                .findViewById(R.id.item_size);
        if (item.getIcon() != null)
            iconImageView.setImageDrawable(item.getIcon());
        txtListChildSize.setText(item.getSizeString());
        txtListChild.setText(childText);
        // Each child draw also resums every item under every header and calls the listener again.
        calculateSize();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
