/*
 * Lists apps whose background processes give back memory and offers a one-tap boost that hands off
 * to AnimationActivity. onCreate starts clear() on a worker thread: for each installed package it
 * kills background processes and reads available memory before and after. Packages whose kill
 * frees more than about 1 MB are posted to the UI thread into mAdapterList, which the recycler
 * adapter shows. The adapter reports the checked total through onCheckedMemorySizeChanged, and the
 * Boost button passes that total to the animation. When the animation returns, the activity
 * finishes. A usage-stats path (collectRunningProcesses, acquireMissingInfo) runs only after the
 * usage-access settings screen returns.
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
import android.content.pm.ResolveInfo;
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
import com.norsafen.rapidcleaner.controller.AppMemoryRecyclerAdapter;
import com.norsafen.rapidcleaner.databinding.ActivityMemoryBinding;
import com.norsafen.rapidcleaner.model.AppDetails;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;
import com.norsafen.rapidcleaner.utils.Adds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import net.kibotu.android.deviceinfo.library.ViewHelper;

public class MemoryActivity extends AppCompatActivity implements AppMemoryRecyclerAdapter.CheckedMemorySizeListener {
    private static final String TAG = MemoryActivity.class.getSimpleName();
    /**
     * Milliseconds between timer ticks in acquireMissingInfo; the whole timer also runs twice this
     * per item.
     */
    private static final int FAKE_DELAY = 40;
    private static final int RC_USAGE_STATS_SERVICE = 4;
    private static final int RC_ANIMATION_ACTIVITY = 7;
    /**
     * Key shared with OneTapBoost; each holds the millisecond time of the last boost.
     */
    public static final String LAST_CLEANED_MEMORY_TIMESTAMP = "lastChecked";
    /**
     * 90,000 ms, that is 90 seconds: a boost newer than this skips the scan and goes straight to
     * the exit animation.
     */
    public static final int LAST_CLEAN_THRESHOLD = 90000;
    /**
     * 36,000,000 ms, that is 10 hours: how far back the usage-stats query reaches.
     */
    public static final int APP_USAGE_QUERY_TIME = 1000 * 60 * 60 * 10;

    /**
     * Estimated as 40% of used RAM by setFreeableMemory and spread over apps by foreground time in
     * acquireMissingInfo.
     */
    private long mFreeableRam;
    private PackageManager mPackageManager;

    private ArrayList<AppRecyclerItem> mRecyclerItems = new ArrayList<>();
    private AppMemoryRecyclerAdapter mMemoryRecyclerAdapter;

    /**
     * Sum of foreground time, one entry per package, and the divisor in acquireMissingInfo.
     */
    private long mTotalTime = 0;
    private ArrayList<AppRecyclerItem> mAdapterList = new ArrayList<>();
    /**
     * Set once the scan timer finishes, so later checkbox changes stop overwriting the headline
     * count.
     */
    private boolean isFinalRamSet = false;
    private ActivityMemoryBinding mViewData;
    /**
     * Last checked total reported by the adapter, sent to AnimationActivity as TOTAL_SIZE.
     */
    private long mFreeingRAM = 0;
    private SharedPreferences mPreferences;
    Adds add;

    /**
     * Picks the bar drawable by value: below 100 green, below 200 yellow, otherwise red. The scan
     * passes a percentage, so it stays green until it reaches exactly 100. The checkbox callback
     * passes megabytes, so 150 MB shows yellow.
     */
    void colorSetForProgressBar(ProgressBar progress, float value) {
        Log.d(TAG, "colorSetForProgressBar: " + value);
        if (value < 100)
            progress.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress_cleaning));
        else if (value < 200)
            progress.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progress_cleaning));
        else
            progress.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_cleaning));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An Adds helper is created and showAdd(5000) is called before the theme is set.
        add = new Adds(this);
        add.showAdd(5000);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPreferences.getString("theme", "Default");
        // The theme must be set before super.onCreate, or the views are inflated with the old
        // style; "Default" is also the fallback when no preference is stored.
        if (theme.equalsIgnoreCase("dark")) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        } else if (theme.equalsIgnoreCase("Default")) {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mPackageManager = getApplicationContext().getPackageManager();
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Binding inflates the layout again and replaces the one set by setContentView above;
        // every view reference after this comes from mViewData.
        mViewData = DataBindingUtil.setContentView(this, R.layout.activity_memory);

        // A boost within the last 90 seconds starts the exit animation at once, but the scan below
        // still starts.
        if (mPreferences.getLong(LAST_CLEANED_MEMORY_TIMESTAMP, 0) >
                System.currentTimeMillis() - LAST_CLEAN_THRESHOLD) {
            initiateExitSequence();
        }
        setFreeableMemory();
        // The kill-and-measure loop blocks between memory reads, so it runs off the UI thread and
        // posts UI work back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MemoryActivity.this.clear();
            }
        }).start();
        mViewData.buttonMemoryClean.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the timestamp is stored before the animation
                // starts and OneTapBoost can read it.
                mPreferences.edit().putLong(LAST_CLEANED_MEMORY_TIMESTAMP, System.currentTimeMillis()).commit();
                initiateExitSequence();
            }
        });
    }

    /**
     * Returns the system-wide available memory in bytes, read fresh on each call.
     */
    long ram() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    void clear() {

        // Resolves the current home launcher so its package can be left alone in the loop below.
        Intent iHome = new Intent(Intent.ACTION_MAIN);
        iHome.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = mPackageManager.resolveActivity(iHome, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = ri.activityInfo.packageName;

        // The adapter is built over mAdapterList, so items added to that list later appear once
        // notifyDataSetChanged runs.
        mMemoryRecyclerAdapter = new AppMemoryRecyclerAdapter(this, mAdapterList, this, AppMemoryRecyclerAdapter.TYPE_MEMORY);
        ArrayList<AppDetails.PackageInfoStruct> pkgAppsList = new AppDetails(this).getPackages();
        // Shuffling changes the kill order, and so which app each measured memory gain is credited
        // to.
        Collections.shuffle(pkgAppsList);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        long currentMemory = ram();


        mAdapterList.clear();
        int totalAppCount = pkgAppsList.size();


        // Posted before any item, so the adapter is attached and the loading layout hidden before
        // the first result arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewData.recyclerMemoryStat.setAdapter(mMemoryRecyclerAdapter);
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
            }
        });
        for (AppDetails.PackageInfoStruct processInfo : pkgAppsList) {

            String procName = processInfo.pname;
            // Skips this app and the launcher.
            if (procName.equalsIgnoreCase(getPackageName()) || procName.contains(currentHomePackage))
                continue;

            // Only names with a dot, that is package-style names, are passed to
            // killBackgroundProcesses; a failed kill is logged and the memory is still measured in
            // finally.
            if (procName.contains(".")) {


                try {
                    Log.d(TAG, "clear: ");
                    activityManager.killBackgroundProcesses(procName);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    long newMemory = ram();
                    // Counts any growth in available memory since the previous reading as freed by
                    // this package. For example, a reading of 1,250,000,000 after 1,248,000,000
                    // gives 2,000,000, which is over the 1,000,000-byte cut-off, so the package is
                    // listed.
                    long releaseMemory = newMemory - currentMemory;
                    if (releaseMemory > 1000000) {
                        try {
                            ApplicationInfo appinfo = mPackageManager.getApplicationInfo(procName, 0);
                            AppRecyclerItem appRecyclerItem = new AppRecyclerItem();
                            appRecyclerItem.appName = processInfo.appname;
                            appRecyclerItem.packageName = procName;
                            appRecyclerItem.ramSize = releaseMemory;
                            appRecyclerItem.Icon = mPackageManager.getApplicationIcon(appinfo);
                            appRecyclerItem.isSelected = true;
                            runOnUiThread(() -> {
                                        // Added here, on the thread that the list view reads it on.
                                        mAdapterList.add(appRecyclerItem);
                                        // Progress is found items over all packages. For example,
                                        // 3 listed of 60 packages gives 3 / 60 * 100 = 5.
                                        mViewData.progressbarMemoryScan.setProgress((int) ((float) mAdapterList.size() / totalAppCount * 100));
                                        colorSetForProgressBar(mViewData.progressbarMemoryScan, (float) mAdapterList.size() / totalAppCount * 100);


                                        mMemoryRecyclerAdapter.notifyDataSetChanged();
                                    }
                            );

                            Log.d(TAG, "clear: " + procName + "  " + (newMemory - newMemory));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // Moves the baseline forward so the next package is measured only against this
                    // reading, not the first one.
                    currentMemory = newMemory;

                }
            }
        }
        // Posted after all item updates from this thread, so it runs last and fills the bar to
        // 100.
        runOnUiThread(() ->

                mViewData.progressbarMemoryScan.setProgress(100)

        );
    }

    /**
     * The animation is started for a result; onActivityResult finishes this activity when it
     * returns.
     */
    private void initiateExitSequence() {
        Intent intent = new Intent(this, AnimationActivity.class);
        intent.putExtra(AnimationActivity.TYPE, AnimationActivity.TYPE_MEMORY);
        intent.putExtra(AnimationActivity.TOTAL_SIZE, mFreeingRAM);
        startActivityForResult(intent, RC_ANIMATION_ACTIVITY);
    }

    /**
     * Freeable RAM is estimated as 40% of used memory. For example, total 4,000,000,000 and
     * available 1,500,000,000 give 2,500,000,000 used, so 1,000,000,000 is freeable.
     */
    private void setFreeableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableBytes = mi.availMem;
        mFreeableRam = (long) (((float) mi.totalMem - availableBytes) * 0.40);
    }

    /**
     * Runs only from onActivityResult after the usage-access settings screen. On API 22 and up it
     * merges usage stats from the last 10 hours per package. Below that it reads memory for
     * running processes. Both paths end in acquireMissingInfo.
     */
    private void collectRunningProcesses() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> appStatsList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    System.currentTimeMillis() - APP_USAGE_QUERY_TIME, System.currentTimeMillis());
            // An empty result is taken to mean usage access is not granted, so the user is sent to
            // settings again.
            if (appStatsList.isEmpty()) {
                promptForUsageAccessPermission();
            } else {
                LinkedHashMap<String, AppRecyclerItem> usageStatsMap = new LinkedHashMap<>();
                for (UsageStats usageStats : appStatsList) {
                    if (usageStats.getTotalTimeInForeground() != 0) {
                        AppRecyclerItem item = new AppRecyclerItem();
                        // Handle redundant tasks
                        if (usageStatsMap.containsKey(usageStats.getPackageName())) {
                            item = usageStatsMap.get(usageStats.getPackageName());
                            // Overwrite only on latest time used
                            if (usageStats.getLastTimeUsed() > item.lastUsed) {
                                item.lastUsed = usageStats.getLastTimeUsed();
                                item.totalTime += usageStats.getTotalTimeInForeground();
                            }
                        } else {
                            item.packageName = usageStats.getPackageName();
                            item.lastUsed = usageStats.getLastTimeUsed();
                            item.totalTime = usageStats.getTotalTimeInForeground();
                            usageStatsMap.put(item.packageName, item);
                            mTotalTime += usageStats.getTotalTimeInForeground();
                            Log.d(TAG, "collectRunningProcesses: " + usageStats.getPackageName()
                                    + " "
                                    + (System.currentTimeMillis() - usageStats.getLastTimeUsed()) / 60000
                                    + " "
                                    + usageStats.getTotalTimeInForeground() / 60000);
                        }
                    }
                }
                for (AppRecyclerItem object : usageStatsMap.values()) {
                    mRecyclerItems.add(object);
                }
                usageStatsMap.clear();
                // Newest lastUsed first, so index 0 is the most recently used app.
                Collections.sort(mRecyclerItems, new TimeSorter());
                acquireMissingInfo();
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            LinkedHashMap<String, AppRecyclerItem> usageStatsMap = new LinkedHashMap<>();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                AppRecyclerItem item = new AppRecyclerItem();
                item.packageName = processInfo.processName;
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{processInfo.pid});
                // Getting private + shared dirty memory and converting it to bytes
                item.ramSize = (memoryInfo[0].getTotalPrivateDirty() +
                        memoryInfo[0].getTotalSharedDirty()) * 1000;
                usageStatsMap.put(processInfo.processName, item);
                Log.d(TAG, "collectRunningProcesses: API 18. " +
                        "App " + processInfo.processName + ": " + processInfo.describeContents());
            }
            for (AppRecyclerItem object : usageStatsMap.values()) {
                mRecyclerItems.add(object);
            }
            usageStatsMap.clear();
            acquireMissingInfo();
        }
        // TODO: Add intelligence to remove apps that are currently in use

        Log.d(TAG, "collectRunningProcesses: reached end" + mRecyclerItems.size());
    }

    /**
     * Items without a measured size get a share of mFreeableRam in proportion to their foreground
     * time. For example, 1,000,000,000 bytes over 500,000 ms gives 2,000 bytes per ms, so an app
     * with 50,000 ms gets 100,000,000. The first item is then dropped, and the rest are revealed
     * one per timer tick.
     */
    private void acquireMissingInfo() {

        float freeableRamPerMS = (float) mFreeableRam / mTotalTime;
        for (AppRecyclerItem item : mRecyclerItems) {
            if (item.ramSize == 0) {
                item.ramSize = (long) (freeableRamPerMS * item.totalTime);
            }
            setNameAndIcons(item);
        }

        // Drops index 0, which on the usage-stats path is the most recently used app after
        // sorting.
        mRecyclerItems.remove(0);

        mMemoryRecyclerAdapter = new AppMemoryRecyclerAdapter(this, mAdapterList, this, AppMemoryRecyclerAdapter.TYPE_MEMORY);
        mViewData.recyclerMemoryStat.setAdapter(mMemoryRecyclerAdapter);
        final int arraySize = mRecyclerItems.size();
        // With 10 items the timer runs 800 ms in 40 ms ticks. That gives about 20 ticks, and the
        // count guard stops adding after the 10th.
        new CountDownTimer(arraySize * FAKE_DELAY * 2, FAKE_DELAY) {
            int total = arraySize;
            int count = 0;
            long localRamCount = 0;

            public void onTick(long millisUntilFinished) {
                if (count < total) {
                    AppRecyclerItem item = mRecyclerItems.get(count);
                    mViewData.textviewPackageName.setText("scan: " + item.appName);
                    mAdapterList.add(item);
                    localRamCount += item.ramSize;
                    mViewData.progressbarMemoryScan.setProgress((int) (((float) count / total) * 100));
                    ++count;
                    mMemoryRecyclerAdapter.notifyDataSetChanged();
                }
            }

            public void onFinish() {
                mMemoryRecyclerAdapter.notifyDataSetChanged();
                mViewData.textviewPackageName.setText(R.string.info_scan_completed);
                mViewData.progressbarMemoryScan.setProgress(100);
                // Shows the sum of all revealed items, then blocks further headline updates from
                // checkbox changes.
                setRamCountandUnit(localRamCount);
                isFinalRamSet = true;
            }
        }.start();
        Log.d(TAG, "acquireMissingInfo: finish");
    }

    /**
     * formatBytes output is split on a space: the first part is the number and the second the
     * unit, each shown in its own view.
     */
    private void setRamCountandUnit(long count) {
        String str[] = ViewHelper.formatBytes(count).split(" ");


        mViewData.textviewTitleMb.setText(str[1]);
        mViewData.textviewFreeableRamCount.setText(str[0]);
    }

    private void setNameAndIcons(AppRecyclerItem item) {
        try {
            ApplicationInfo info = mPackageManager.getApplicationInfo(item.packageName, 0);
            item.appName = info != null
                    ? String.valueOf(mPackageManager.getApplicationLabel(info)) : "(unknown)";
            item.Icon = mPackageManager.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The package can't be resolved, so show it as unknown
            item.appName = getString(R.string.title_unknown_app);
        }
    }

    private void promptForUsageAccessPermission() {
        // The dialog cannot be dismissed; OK opens usage-access settings, and returning from there
        // calls collectRunningProcesses again.
        new AlertDialog.Builder(this)
                .setMessage(R.string.message_user_access_prompt_memory)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Open up settings for user to manually enable permission
                                startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                                        RC_USAGE_STATS_SERVICE);
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        Log.d(TAG, "promptForUsageAccessPermission: reached");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_USAGE_STATS_SERVICE:
                collectRunningProcesses();
                break;
            case RC_ANIMATION_ACTIVITY:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedMemorySizeChanged(long memorySize) {
        mFreeingRAM = memorySize;
        mViewData.buttonMemoryClean.setText("Boost (" + ViewHelper.formatBytes(memorySize) + ")");
        // The byte count is converted to megabytes for the bar colour, using 1024 * 1024 bytes per
        // MB.
        colorSetForProgressBar(mViewData.progressbarMemoryScan, (float) ((double) memorySize / (1024 * 1024)));

        // Until the scan finishes, the headline follows the checked total.
        if (!isFinalRamSet)
            setRamCountandUnit(memorySize);
    }

    @Override
    public void onCalculateTotal(long totalClean) {

    }

    /**
     * Orders items by lastUsed, most recent first.
     */
    private static class TimeSorter implements Comparator<AppRecyclerItem> {
        public int compare(AppRecyclerItem left, AppRecyclerItem right) {
            return (int) (right.lastUsed - left.lastUsed);
        }
    }
}
