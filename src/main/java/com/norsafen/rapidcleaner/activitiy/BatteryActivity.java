/*
 * Lists recently used apps, gives each an estimated memory size, reveals them one by one in a
 * timed scan, and on the button press removes the selected ones one by one before handing off to
 * AnimationActivity. onCreate measures memory first, then collects apps from usage statistics (or
 * running processes before API 22); acquireMissingInfo fills in sizes, names and icons and starts
 * the scan timer, which copies items from mRecyclerItems into mAdapterList. The clean button
 * starts the cleaning timer, which empties mAdapterList and calls initiateExitSequence. Default
 * SharedPreferences keep the last clean time and the returned package list, so a clean repeated
 * within 90 s leaves out packages already on that list.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.controller.AppBatteryRecyclerAdapter;
import com.norsafen.rapidcleaner.databinding.ActivityBatteryBinding;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;
import com.norsafen.rapidcleaner.model.LocaleHelper;
import com.norsafen.rapidcleaner.utils.Adds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import net.kibotu.android.deviceinfo.library.ViewHelper;

import pl.droidsonroids.gif.GifDrawable;

public class BatteryActivity extends AppCompatActivity implements AppBatteryRecyclerAdapter.CheckedMemorySizeListener {
    /**
     * Request codes that onActivityResult uses to tell the return from usage-access settings apart
     * from the return from AnimationActivity.
     */
    private static final int RC_USAGE_STATS_SERVICE = 4;
    private static final int RC_ANIMATION_ACTIVITY = 7;
    private static final String TAG = "BatteryActivity";
    /**
     * Window in milliseconds (90 s); a clean stored more recently than this sets runInBackToBack.
     */
    public static final int LAST_CLEAN_THRESHOLD = 90000;
    private static final String LAST_CLEANED_TIMESTAMP = "lastChecked";
    /**
     * Three hours in milliseconds (10,800,000); usage entries last used longer ago are skipped.
     */
    private static final long MINIMUM_TIME_ACTIVE = 1000l * 60 * 60 * 3;
    /**
     * Scan tick interval in ms; the cleaning timer below ticks every FAKE_DELAY_END ms instead.
     */
    private static final int FAKE_DELAY = 500;
    private static final long FAKE_DELAY_END = 2000;

    /**
     * Ten hours in milliseconds (36,000,000), which still fits in an int; it sets how far back
     * usage stats are queried.
     */
    public static final int APP_USAGE_QUERY_TIME = 1000 * 60 * 60 * 10;
    private static final String SELECTED_APP_LIST = "SELECTED_APP_LIST";
    private ActivityBatteryBinding mViewData;
    private AppBatteryRecyclerAdapter mMemoryRecyclerAdapter;
    private PackageManager mPackageManager;
    /**
     * Estimated reclaimable bytes, which acquireMissingInfo spreads across apps in proportion to
     * their foreground time.
     */
    private long mFreeableRam;
    private SharedPreferences mPreferences;
    /**
     * Every collected app; the scan timer moves them into mAdapterList, the list the adapter
     * actually shows.
     */
    private ArrayList<AppRecyclerItem> mRecyclerItems = new ArrayList<>();
    private long mTotalTime = 0L;
    /**
     * Backing list of the adapter: filled by the scan timer, emptied item by item by the cleaning
     * timer.
     */
    private ArrayList<AppRecyclerItem> mAdapterList = new ArrayList<>();
    private boolean isFinalRamSet = false;
    /**
     * Number of apps selected at click time, passed to AnimationActivity as TOTAL_COUNT; it stays
     * 0 if reading the selection throws.
     */
    private int mFinalAppCount = 0;
    private int[] location;
    Adds add;
    /**
     * True when the previous clean is less than LAST_CLEAN_THRESHOLD old; it switches on filtering
     * against, and extending of, the stored package list.
     */
    boolean runInBackToBack = false;
    /**
     * The scan and cleaning timers, cancelled when the screen is destroyed.
     */
    private CountDownTimer scanTimer, cleaningTimer;

    /**
     * Called with the scan index before it is incremented, so items 0 to 7 show a yellow bar and
     * from the ninth item on it turns red.
     */
    static void colorSetForProgressBar(Context context , ProgressBar progressBar  , int checkMemoryCount){
        if (checkMemoryCount < 8){
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.yellow_progress_cleaning));
        }else {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progress_cleaning));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        add=new Adds(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The theme must be chosen before super.onCreate inflates anything; a value other than
        // "dark" or "Default" sets no theme here.
        String theme = sharedPreferences.getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark"))

        {
            setTheme(R.style.AppThemeDark_NoActionBar);
            Log.d(TAG, "onCreate: dark");
        }


        else if (theme.equalsIgnoreCase("Default"))

        {
            setTheme(R.style.AppTheme_NoActionBar);
            Log.d(TAG, "onCreate: AppTheme");
        }


        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_battery);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        mPackageManager = this.getApplicationContext().getPackageManager();

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // This binding call replaces the content view set above and is the one whose views all
        // later code touches.
        mViewData = DataBindingUtil.setContentView(this, R.layout.activity_battery);
        // A missing timestamp reads as 0, which is never within the window, so a first run is not
        // back-to-back.
        long timeStamp = mPreferences.getLong(LAST_CLEANED_TIMESTAMP, 0);
        if (timeStamp > System.currentTimeMillis() - LAST_CLEAN_THRESHOLD) {
            runInBackToBack = true;
        }
        // Memory is measured before collection because acquireMissingInfo, reached from
        // collectRunningProcesses, divides mFreeableRam by the summed foreground time.
        setFreeableMemory();
        collectRunningProcesses();
        mViewData.buttonMemoryClean.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {
                // Any exception while reading the selection is swallowed and mFinalAppCount keeps
                // its previous value.
                try {
                    mFinalAppCount = mMemoryRecyclerAdapter.calculateSelectedItem().size();
                } catch (Exception e) {
                }
                mPreferences.edit().putLong(LAST_CLEANED_TIMESTAMP, System.currentTimeMillis()).commit();
                String list;
                // Within the back-to-back window the stored list is passed on, so cleanSelected
                // can build on it; otherwise it starts from an empty string.
                if (runInBackToBack) {
                    list = mPreferences.getString(SELECTED_APP_LIST, "");
                } else {
                    list = "";
                }
                String finalString = mMemoryRecyclerAdapter.cleanSelected(list);
                mPreferences.edit().putString(SELECTED_APP_LIST, finalString).commit();
                isFinalRamSet = true;
                // Disabling the button prevents a second cleaning run and also freezes its label,
                // since onSelectedItemChanged only relabels an enabled button.
                mViewData.buttonMemoryClean.setEnabled(false);
                // 20 dp converted to pixels and rounded; for example a density of 2.0 gives 40.5,
                // cast to 40.
                final int marginPadding = (int) (20 * getBaseContext().getResources().getDisplayMetrics().density + 0.5f);
                mViewData.cleaningAnimationImg.setPadding(marginPadding, marginPadding, marginPadding, marginPadding);
                startCleaning();
            }
        });
        location = new int[2];
        mViewData.cleaningAnimation.setAlpha(0);
        add.showAdd(6000);
    }

    @Override
    protected void onDestroy() {
        // Otherwise they keep touching this screen's views and can open the result screen after it
        // is gone.
        if (scanTimer != null)
            scanTimer.cancel();
        if (cleaningTimer != null)
            cleaningTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever LocaleHelper.onAttach returns before the
        // activity uses it for resources.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    void startCleaning() {
        mViewData.cleaningItemName.setText("");
        mViewData.cleaningItemName.setAlpha(1);
        mViewData.selectedItemCountText.setAlpha(0);
        final int selectedCount = mMemoryRecyclerAdapter.calculateSelectedItem().size();
        // Runs for twice as many 2 s ticks as there are selected apps. With 3 selected it lasts 12
        // s: ticks at 0, 2 and 4 s remove items, and the tick at 6 s sees count == total and exits
        // early. With 0 selected the duration is 0, so CountDownTimer calls onFinish at once and
        // the exit sequence runs immediately.
        cleaningTimer = new CountDownTimer(selectedCount * (long) FAKE_DELAY_END * 2, FAKE_DELAY_END) {
            AppRecyclerItem mItem;
            int total = selectedCount;
            int count = 0;
            long localRamCount = 0;
            int currentPos = -1;

            @Override
            public void onTick(long millisUntilFinished) {
                // The selection is re-read on every tick; if it empties before total is reached,
                // the else branch just counts ticks until count equals total or the timer runs
                // out.
                if (count < total && mMemoryRecyclerAdapter.calculateSelectedItem().size() > 0) {
                    count++;
                    // The first selected position is removed from mAdapterList and the adapter is
                    // told, so later positions shift down before the next tick re-reads the
                    // selection.
                    currentPos = mMemoryRecyclerAdapter.calculateSelectedItem().get(0);
                    mItem = mAdapterList.remove(currentPos);
                    mMemoryRecyclerAdapter.notifyItemRemoved(currentPos);
                    mViewData.cleaningItemName.setText(mItem.appName);
                    mViewData.cleaningAnimation.setAlpha(0);
                    mViewData.cleaningAnimationImg.setAlpha(0);
                    mViewData.cleaningAnimation.getLocationOnScreen(location);
                    mViewData.cleaningAnimationImg.setX(1000);
                    mViewData.cleaningAnimationImg.setImageDrawable(mItem.Icon);
                    mViewData.cleaningAnimationImg.animate().translationX((getResources().getDisplayMetrics().widthPixels) / 2).alpha(1).setDuration(300).start();
                    try {
                        // A fresh GIF is loaded from resources on every tick; if that fails, the
                        // trace is printed and the previous drawable stays shown.
                        GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.source);
                        mViewData.cleaningAnimation.setImageDrawable(gifDrawable);
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    mViewData.cleaningAnimation.bringToFront();
                    mViewData.cleaningAnimation.setAlpha(.9f);
                } else {
                    // The post-increment makes this branch run exactly once, on the tick where
                    // count first equals total. cancel() then stops onFinish from calling
                    // prematureFinish a second time.
                    if (count++ == total) {
                        prematureFinish();
                        cancel();
                        Log.d(TAG, "onTick: Cleaning");
                    }
                }
            }

            private void prematureFinish() {
                mMemoryRecyclerAdapter.notifyDataSetChanged();
                mViewData.textviewPackageName.setText(R.string.info_scan_completed);
                mViewData.progressbarMemoryScan.setProgress(100);
                setRamCountandUnit(localRamCount);
                isFinalRamSet = true;
                initiateExitSequence();
            }

            @Override
            public void onFinish() {
                prematureFinish();
            }
        }.start();
    }

    /**
     * AnimationActivity is started for a result so that its return reaches onActivityResult, which
     * then finishes this activity.
     */
    private void initiateExitSequence() {
        Intent animationIntent = new Intent(this, AnimationActivity.class);
        animationIntent.putExtra(AnimationActivity.TYPE, AnimationActivity.TYPE_BATTERY);
        animationIntent.putExtra(AnimationActivity.TOTAL_COUNT, mFinalAppCount);
        Log.d(TAG, "initiateExitSequence: " + mFinalAppCount);
        startActivityForResult(animationIntent, RC_ANIMATION_ACTIVITY);
    }

    private void setFreeableMemory() {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableBytes = mi.availMem;
        // 40 % of the RAM in use; for example 4 GB total with 1 GB available gives 3 GB used and
        // about 1.2 GB freeable.
        mFreeableRam = (long) (((float) mi.totalMem - availableBytes) * .40);

    }

    private void collectRunningProcesses() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<UsageStats> stats;
            UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            // Daily buckets over the last ten hours may report the same package more than once,
            // which the map below merges.
            stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    (System.currentTimeMillis() - APP_USAGE_QUERY_TIME), System.currentTimeMillis());
            // An empty result is taken to mean usage access is missing, so the user is asked to
            // grant it and nothing is collected this time.
            if (stats.isEmpty()) {
                promptForUsageAccessPermission();
            } else {
                // map collects the recent usage per package
                LinkedHashMap<String, AppRecyclerItem> map = new LinkedHashMap<>();
                for (UsageStats usageStats : stats) {
                    // Entries not used within the last three hours are dropped.
                    if (System.currentTimeMillis() - usageStats.getLastTimeUsed() > MINIMUM_TIME_ACTIVE) {
                        continue;
                    }
                    AppRecyclerItem item = new AppRecyclerItem();
                    // For a repeated package, time is added only when the entry is newer, to the
                    // item and to mTotalTime alike.
                    if (map.containsKey(usageStats.getPackageName())) {
                        AppRecyclerItem finalItem = map.get(usageStats.getPackageName());
                        if (usageStats.getLastTimeUsed() > finalItem.lastUsed) {
                            finalItem.lastUsed = usageStats.getLastTimeUsed();
                            finalItem.totalTime += usageStats.getTotalTimeInForeground();
                            mTotalTime += usageStats.getTotalTimeInForeground();
                        }
                        continue;
                    }
                    item.packageName = usageStats.getPackageName();
                    item.lastUsed = usageStats.getLastTimeUsed();
                    item.totalTime = usageStats.getTotalTimeInForeground();
                    map.put(item.packageName, item);
                    mTotalTime += usageStats.getTotalTimeInForeground();
                    Log.d(TAG, "collectRunningProcesses: " + usageStats.getPackageName() + " " +
                            (System.currentTimeMillis() - usageStats.getLastTimeUsed()) / 60000 + " " +
                            (usageStats.getTotalTimeInForeground() / 60000));
                }
                // The stored list is comma separated and ends with a comma, so a package matches
                // only its whole name.
                String dbList = mPreferences.getString(SELECTED_APP_LIST, "null");
                Log.d(TAG, "collectRunningProcesses: " + dbList);
                for (AppRecyclerItem item : map.values()) {
                    // Outside the window every app is kept. Inside it, apps on the stored list are
                    // left out; for example a stored "a,b," becomes ",a,b,", which contains ",a,"
                    // but not ",ab,".
                    if (!("," + dbList).contains("," + item.packageName + ",") && runInBackToBack) {
                        Log.d(TAG, "collectRunningProcesses: true" + item.packageName);
                        mRecyclerItems.add(item);
                    } else if (!runInBackToBack) {
                        mRecyclerItems.add(item);
                    }
                }
                Log.d(TAG, "collectRunningProcesses: size : " + mRecyclerItems.size());
                // With exactly one app left, the exit screen is launched at once;
                // acquireMissingInfo still runs and then removes that single entry.
                if (mRecyclerItems.size() == 1) {
                    initiateExitSequence();
                }
                map.clear();
                // Sorting puts the most recently used app first, which is the entry
                // acquireMissingInfo drops.
                Collections.sort(mRecyclerItems, new TimeSorter());
                acquireMissingInfo();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            LinkedHashMap<String, AppRecyclerItem> map = new LinkedHashMap<>();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                AppRecyclerItem item = new AppRecyclerItem();
                item.packageName = info.processName;
                Debug.MemoryInfo memoryInfo[] = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                // The kB figures from Debug.MemoryInfo are multiplied by 1000 to approximate
                // bytes; because ramSize is then non-zero, the time-based estimate is skipped.
                item.ramSize = (memoryInfo[0].getTotalPrivateDirty() + memoryInfo[0].getTotalSharedDirty()) * 1000;
                map.put(info.processName, item);
                Log.d(TAG, "collectRunningProcesses: API 18. App " + info.processName + ": " + info.describeContents());
            }
            for (AppRecyclerItem item : map.values()) {
                mRecyclerItems.add(item);
            }
            map.clear();
            acquireMissingInfo();
        }
        Log.d(TAG, "collectRunningProcesses: reached end" + mRecyclerItems.size());
    }

    private void acquireMissingInfo() {
        // Float division, so a zero mTotalTime gives Infinity or NaN rather than an exception. An
        // item with zero time then gets 0 * Infinity = NaN, which the long cast turns into 0.
        // Example: 1.2 GB over 600,000 ms is 2000 bytes per ms, so an app with 150,000 ms gets
        // 300,000,000 bytes.
        float unitValue = (float) mFreeableRam / mTotalTime;
        for (AppRecyclerItem item : mRecyclerItems) {
            if (item.ramSize == 0) {
                item.ramSize = (long) (item.totalTime * unitValue);
            }
            setNameAndIcons(item);
        }
        // The first entry is dropped before display; after the sort on newer APIs this is the most
        // recently used app.
        if (mRecyclerItems.size() > 0) {
            mRecyclerItems.remove(0);
        }
        // The adapter starts on the still-empty mAdapterList; the scan timer adds items to it one
        // at a time.
        mMemoryRecyclerAdapter = new AppBatteryRecyclerAdapter(this, mAdapterList, this, AppBatteryRecyclerAdapter.TYPE_BATTERY);

        mViewData.recyclerMemoryStat.setAdapter(mMemoryRecyclerAdapter);
        mViewData.recyclerMemoryStat.setItemAnimator(new SlideInLeftAnimator());
        final int itemCount = mRecyclerItems.size();
        // One item per 500 ms tick, with the duration set to twice the item count. An empty list
        // gives a zero duration, so onFinish shows the completed state at once.
        scanTimer = new CountDownTimer(itemCount * (long) FAKE_DELAY * 2, FAKE_DELAY) {
            int total = itemCount;
            int count = 0;
            long localRamCount = 0;

            private void prematureFinish() {
                mMemoryRecyclerAdapter.notifyDataSetChanged();
                mViewData.textviewPackageName.setText(R.string.info_scan_completed);
                mViewData.progressbarMemoryScan.setProgress(100);
                setRamCountandUnit(localRamCount);
                isFinalRamSet = true;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (count < total) {
                    AppRecyclerItem recyclerItem = mRecyclerItems.get(count);
                    mViewData.textviewPackageName.setText("scan: " + recyclerItem.appName);
                    mAdapterList.add(recyclerItem);
                    localRamCount += recyclerItem.ramSize;
                    // Progress is computed before count is incremented; with 4 items it shows 0,
                    // 25, 50 and 75, and prematureFinish sets 100.
                    mViewData.progressbarMemoryScan.setProgress((int) (((float) count / (float) total) * 100));
                    colorSetForProgressBar(getBaseContext(), mViewData.progressbarMemoryScan, count);
                    count++;
                    mMemoryRecyclerAdapter.notifyItemInserted(count - 1);
                    mMemoryRecyclerAdapter.notifyDataSetChanged();

                } else {
                    prematureFinish();
                    cancel();
                    Log.d(TAG, "onTick: AccMissing");
                }
            }

            @Override
            public void onFinish() {
                prematureFinish();
            }
        }.start();
        Log.d(TAG, "acquireMissingInfo: finish");
    }

    private void setRamCountandUnit(long valueRam) {
        // The formatted text is split on a space into number and unit, so it must contain one;
        // otherwise strings[1] throws.
        String ramString = ViewHelper.formatBytes(valueRam);
        String[] strings = ramString.split(" ");
        mViewData.textviewTitleMb.setText(strings[1]);
        mViewData.textviewFreeableRamCount.setText(strings[0]);
    }

    private void setNameAndIcons(AppRecyclerItem obtained) {
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = mPackageManager.getApplicationInfo(obtained.packageName, 0);
            // The label can be styled text, so its plain text is taken for the item name.
            obtained.appName = String.valueOf((applicationInfo != null)
                    ? mPackageManager.getApplicationLabel(applicationInfo)
                    : "(unknown)");
            obtained.Icon = mPackageManager.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            obtained.appName = getString(R.string.title_unknown_app);
            // Unknown packages get the Settings app icon; if even that is missing, the icon is
            // left unset.
            try {
                obtained.Icon = mPackageManager.getApplicationIcon("com.android.settings");
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    //The permission is required for statistics
    private void promptForUsageAccessPermission() {
        // The dialog cannot be dismissed, so its only way out is OK, which opens usage-access
        // settings for a result.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.message_user_access_prompt_battery)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), RC_USAGE_STATS_SERVICE);
                    }
                }).setCancelable(false).create();
        alertDialog.show();
        Log.d(TAG, "promptForUsageAccessPermission: reached");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return from settings re-runs collection whatever the result code; the return from
        // the animation screen closes this one.
        switch (requestCode) {
            case RC_USAGE_STATS_SERVICE:
                collectRunningProcesses();
                break;
            case RC_ANIMATION_ACTIVITY:
                finish();
        }

    }

    @Override
    public void onCheckedMemorySizeChanged(long newSize) {
        //   Checked Memory Size
    }


    @Override
    public void onSelectedItemChanged(int count) {
        //Selected Item Changed
        Log.d(TAG, "onSelectedItemChanged: " + count);
        mViewData.selectedItemCountText.setText((count) + " apps\nselected");
        // Once cleaning has disabled the button, its label is no longer updated.
        if (mViewData.buttonMemoryClean.isEnabled()) {
            mViewData.buttonMemoryClean.setText("Hibernate " + count + " Apps");
        }
    }

    @Override
    public void onCalculateTotal(long total) {
        // Get Total
    }

    private static class TimeSorter implements Comparator<AppRecyclerItem> {
        @Override
        public int compare(AppRecyclerItem left, AppRecyclerItem right) {
            // Sorts by lastUsed, newest first. The int cast cannot overflow, because every item
            // was used within the last three hours, so any difference is at most 10,800,000 ms.
            return (int) (right.lastUsed - left.lastUsed);
        }
    }
}
