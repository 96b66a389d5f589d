/*
 * Scans installed packages for their cache size, lists the ones holding cache, and hands off to
 * AnimationActivity when the user cleans, finishing once that activity returns. Each resume clears
 * the list and, after a 400 ms timer, runs retrieveCacheSize on a worker thread, which asks
 * PackageManager for each package's size through a CachePackState observer. Replies arrive on
 * other threads, share the atomic replyCount and invocationCount for progress, and post their list
 * changes to the UI thread. The adapter reports selected and total sizes back through the listener
 * methods. A clean stores the chosen package names and a timestamp, and a later scan inside the
 * back-to-back window skips those names.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.controller.AppMemoryRecyclerAdapter;
import com.norsafen.rapidcleaner.databinding.ActivityMemoryBinding;
import com.norsafen.rapidcleaner.model.AppDetails;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.kibotu.android.deviceinfo.library.ViewHelper;

public class CacheActivity extends AppCompatActivity implements AppMemoryRecyclerAdapter.CheckedMemorySizeListener {
    public static final String TAG = CacheActivity.class.getSimpleName();
    /**
     * Preference key holding the time of the last clean in milliseconds; onCreate compares it with
     * the threshold to set runInBackToBack.
     */
    public static final String LAST_CLEANED_TIMESTAMP = "lastCleaned";
    private static final int RC_ANIMATION_ACTIVITY = 7;
    public static final int ALL_PACKAGE_SIZE_COMPLETED = 200;
    public static final int FETCH_PACKAGE_SIZE_COMPLETED = 100;
    public static final int MILLIS_IN_FUTURE = 400;
    /**
     * Preference key holding the comma-separated package names of earlier cleans; the scan matches
     * against it and the clean button writes it.
     */
    private static final String SELECTED_APP_LIST_CACHE = "SELECTED_APP_LIST_CACHE";
    public ArrayList<AppDetails.PackageInfoStruct> packages;
    public HashMap<String, Long> mPackageCacheSizeMap = new HashMap<>();
    long packageSize = 0, size = 0;
    AppDetails appDetails;
    /**
     * Set only in onCreate, so it reflects the last clean as of when this activity was created,
     * not each resume.
     */
    boolean runInBackToBack = false;
    private ActivityMemoryBinding mViewData;
    private AppMemoryRecyclerAdapter mAppMemoryRecyclerAdapter;
    private ArrayList<AppRecyclerItem> mAdapterArrayList;
    private PackageManager mPackageManager;
    private SharedPreferences mPreferences;
    private boolean isFinalCalculated = false;
    /**
     * Replies received since the last resume; reset in onResume before a new scan starts.
     */
    private final AtomicInteger replyCount = new AtomicInteger();
    /**
     * First set to the package count, then to the number of calls that succeeded; used as the
     * progress denominator and in the end-of-scan test.
     */
    private int invocationCount;
    /**
     * Created with the activity, so messages are handled on the main thread; each reply sends
     * FETCH_PACKAGE_SIZE_COMPLETED, which refreshes the list again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FETCH_PACKAGE_SIZE_COMPLETED)
                mAppMemoryRecyclerAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Last checked size reported by the adapter; passed to AnimationActivity as TOTAL_SIZE.
     */
    private long mFreeingRAM = 0;

    /**
     * Below 100 gives green, 100 to 199 yellow, and 200 or more red. For example, onCalculateTotal
     * with 150 MiB (157286400 bytes) divides by 1024000 to get 153, so yellow.
     */
    static void colorSetForProgressBar(Context context, ProgressBar progressBar, int progressRate) {
        if (progressRate < 100)
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.green_progress_cleaning));
        else if (progressRate < 200)
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.yellow_progress_cleaning));
        else
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progress_cleaning));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate; any value other than "dark" or "Default"
        // keeps the manifest theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark"))
            setTheme(R.style.AppThemeDark_NoActionBar);
        else if (theme.equalsIgnoreCase("Default"))
            setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory);
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        // Inflates the layout again and makes it the content, so every view used through mViewData
        // belongs to this second inflation.
        mViewData = DataBindingUtil.setContentView(this, R.layout.activity_memory);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        long lastCleanedTimeStamp = mPreferences.getLong(LAST_CLEANED_TIMESTAMP, 0);
        // The default of 0 means no clean was recorded, which leaves runInBackToBack false.
        if (lastCleanedTimeStamp > (System.currentTimeMillis() - BatteryActivity.LAST_CLEAN_THRESHOLD))
            runInBackToBack = true;
        mPackageManager = getApplicationContext().getPackageManager();
        mAdapterArrayList = new ArrayList<>();
        mAppMemoryRecyclerAdapter = new AppMemoryRecyclerAdapter(this, mAdapterArrayList, this, AppMemoryRecyclerAdapter.TYPE_CACHE);
        mViewData.recyclerMemoryStat.setAdapter(mAppMemoryRecyclerAdapter);
        mViewData.buttonMemoryClean.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                // Outside the back-to-back window the adapter gets an empty string instead of the
                // stored names.
                String previousApps = "";
                if (runInBackToBack)
                    previousApps = mPreferences.getString(SELECTED_APP_LIST_CACHE, "");
                previousApps = mAppMemoryRecyclerAdapter.getPackageNameArray(previousApps);
                // add the new name array to it
                mPreferences.edit().putString(SELECTED_APP_LIST_CACHE, previousApps).commit();
                mPreferences.edit().putLong(LAST_CLEANED_TIMESTAMP, System.currentTimeMillis()).commit();
                initiateExitSequence();
            }
        });
        // Stays indeterminate until the first reply sets a real percentage.
        mViewData.progressbarMemoryScan.setIndeterminate(true);
    }

    /**
     * Called from the clean button, from the worker thread when nothing is left to scan, and from
     * a reply when the scan finds no cache. The animation's result then finishes this activity.
     */
    private void initiateExitSequence() {

        Intent intent = new Intent(this, AnimationActivity.class);
        intent.putExtra(AnimationActivity.TYPE, AnimationActivity.TYPE_CACHE);
        intent.putExtra(AnimationActivity.TOTAL_SIZE, mFreeingRAM);
        startActivityForResult(intent, RC_ANIMATION_ACTIVITY);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code finishes the activity, so returning from the animation always leaves
        // this screen too.
        if (requestCode == RC_ANIMATION_ACTIVITY)
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the interval and the total are 400 ms, so the scan starts about 400 ms after each
        // resume, on its own thread. Every resume starts the scan over, with an empty list.
        replyCount.set(0);
        mAdapterArrayList.clear();
        mAppMemoryRecyclerAdapter.notifyDataSetChanged();
        new CountDownTimer(MILLIS_IN_FUTURE, MILLIS_IN_FUTURE) {
            public void onFinish() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        retrieveCacheSize();
                    }
                }).start();
                Log.d(TAG, "onFinish: countdowntimer");
            }

            public void onTick(long millisUntilFinished) {
                // millisUntilFinished    The amount of time until finished.
            }
        }.start();
    }

    /**
     * Runs off the main thread. On a back-to-back run, packages already present in the stored
     * selection are dropped before sizes are requested. When nothing is stored, the default "null"
     * text is used for matching.
     */
    private void retrieveCacheSize() {
        appDetails = new AppDetails(this);
        packages = appDetails.getPackages();
        String previousSelectedPackages = mPreferences.getString(SELECTED_APP_LIST_CACHE, "null");
        Log.d(TAG, "retrieveCacheSize: " + packages.size());
        Log.d(TAG, "retrieveCacheSize: pref :" + previousSelectedPackages);
        // Collects the indexes of packages to skip. For example, the stored text "a,b," becomes
        // ",a,b,", which contains ",b,", so package b is skipped.
        ArrayList<Integer> ids=new ArrayList<>();
        for(int i=0;i<packages.size();i++){
            // Only within the back-to-back window, and only a whole name in the comma-separated
            // stored text.
            if (runInBackToBack && ("," + previousSelectedPackages).contains("," + packages.get(i).pname + ",")){
                Log.d(TAG, "retrieveCacheSize: "+packages.get(i).pname);
                ids.add(i);
            }
        }
        // Removes from the highest index down, so earlier removals don't shift the indexes still
        // to be removed. The int cast selects remove by index rather than remove by object.
        for(int i=ids.size()-1;i>=0;i--){
            Log.d(TAG, "retrieveCacheSize: "+packages.get(ids.get(i)).appname);
            packages.remove((int)ids.get(i));
        }
        Log.d(TAG, "retrieveCacheSize: "+packages.size());
        // Execution continues afterwards, but with an empty list no call is made, and the check
        // below needs a non-empty list, so the exit runs only once.
        if(packages.size()==0){
            initiateExitSequence();
        }

        if (packages == null)
            return;

        PackageManager packageManager = getPackageManager();
        invocationCount = packages.size();
        int succeededCalls=0;

        for (int i = 0; i < packages.size(); i++) {
            try {
                // 1st arg = method name, 2nd arg = args list
                packageManager.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class)
                        .invoke(packageManager,
                                // 1st arg = pkg name; 2nd arg = observer
                                packages.get(i).pname,
                                new CachePackState());
                succeededCalls++;
                Log.d(TAG, "retrieveCacheSize: invocation = " + this.invocationCount);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Packages whose call failed will never reply, so they are taken out of the denominator;
        // otherwise progress could never reach 100.
        this.invocationCount = succeededCalls;
        // With no call succeeded no reply will come, so the scan ends here as for an empty list.
        if (succeededCalls == 0 && packages.size() > 0)
            initiateExitSequence();
    }

    @Override
    public void onCheckedMemorySizeChanged(long freeable) {
        mFreeingRAM = freeable;
        // Shows the selected size on the button, for example "Clean (12.5 MB)".
        String buttonText = "Clean (" + ViewHelper.formatBytes(freeable) + ")";
        mViewData.buttonMemoryClean.setText(buttonText);
    }

    @Override
    public void onCalculateTotal(long totalFreeableRAM) {
        setRamCountandUnit(totalFreeableRAM);
        // Scales bytes by 1000 × 1024 to get the rate that colorSetForProgressBar compares with
        // 100 and 200.
        int progressRate = (int) (totalFreeableRAM / (1000 * 1024));
        colorSetForProgressBar(getBaseContext(), mViewData.progressbarMemoryScan, progressRate);
    }

    /**
     * Splits the formatted size at its spaces into number and unit, for example "12.5 MB" into
     * "12.5" and "MB"; the text must contain a space or index 1 is out of range.
     */
    private void setRamCountandUnit(long totalFreeableRAM) {
        String ramSize = ViewHelper.formatBytes(totalFreeableRAM);
        String ramCount = ramSize.split(" ")[0];
        String ramUnit = ramSize.split(" ")[1];
        mViewData.textviewTitleMb.setText(ramUnit);
        mViewData.textviewFreeableRamCount.setText(ramCount);
    }

    /**
     * One instance is created per size request; its callback can run on a thread other than the UI
     * thread.
     */
    private class CachePackState extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(final PackageStats pStats,
                                        boolean succeeded) throws RemoteException {
            // Counted atomically, because replies can arrive on several threads at once. Float
            // division before scaling. For example, 3 replies out of 40 gives 7.
            final int progress = (int) ((float) replyCount.incrementAndGet() / invocationCount * 100);
            final AppRecyclerItem appItem = new AppRecyclerItem();
            appItem.packageName = pStats.packageName;
            appItem.cacheSize = pStats.cacheSize;
            try {
                // Name and icon are looked up on the reply thread, so the UI thread only adds the
                // finished item.
                ApplicationInfo packageInfo = mPackageManager.getApplicationInfo(appItem.packageName, 0);
                if (packageInfo != null)
                    appItem.appName = String.valueOf(mPackageManager.getApplicationLabel(packageInfo));
                else
                    appItem.appName = "(unknown)";
                appItem.Icon = mPackageManager.getApplicationIcon(packageInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package that can't be found gets the unknown-app title and no icon.
                appItem.appName = getString(R.string.title_unknown_app);
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // Apps with no cache are not listed, but they still count toward progress.
                    // The list is only changed here, on the thread that the list view reads it on.
                    if (appItem.cacheSize != 0)
                        mAdapterArrayList.add(appItem);
                    mViewData.progressbarMemoryScan.setIndeterminate(false);
                    mViewData.progressbarMemoryScan.setProgress(progress);
                    mViewData.textviewPackageName.setText("Searching: " + pStats.packageName);
                    mAppMemoryRecyclerAdapter.notifyDataSetChanged();
                    // Because of truncation, the completed text can appear before the last reply;
                    // for example, 39 of 40 gives 97. The exit runs only when every reply is in
                    // and no app with cache was listed.
                    if (progress > 95) {
                        mViewData.textviewPackageName.setText(R.string.info_scan_completed);
                        if (replyCount.get() == invocationCount)
                            if (mAppMemoryRecyclerAdapter.getItemCount() == 0) {
                                initiateExitSequence();
                            }
                    }
                }
            });
            handler.sendEmptyMessage(FETCH_PACKAGE_SIZE_COMPLETED);
        }
    }
}
