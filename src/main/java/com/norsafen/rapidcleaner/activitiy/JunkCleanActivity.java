/*
 * Scans for three kinds of removable data and shows them in an expandable list, grouped as app
 * cache, system cache and APK files, then hands the checked selection to an animation screen.
 * onCreate starts three threads chained by join. The first reads system cache sizes through a
 * hidden package manager call on releases before API 26, and those replies arrive later in
 * CachePackState; the second reads per-app cache folders on external storage; the third walks
 * storage for APK files. Each group then refreshes the list and moves a shared progress bar
 * forward by a third on the UI thread, which makes every list change. The adapter reports checked
 * and total sizes back through the listener methods, and the clean button stores selected package
 * names and a timestamp so that a run soon after skips the packages stored there.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.controller.ExpandableListAdapter;
import com.norsafen.rapidcleaner.model.AppDetails;
import com.norsafen.rapidcleaner.model.Item;
import com.norsafen.rapidcleaner.model.Title;
import com.norsafen.rapidcleaner.utils.Adds;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.kibotu.android.deviceinfo.library.ViewHelper;

import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class JunkCleanActivity extends AppCompatActivity implements ExpandableListAdapter.CheckedMemorySizeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Backing lists for the three groups; they are put into listDataChild as the same objects, so
     * items added here reach the adapter without putting them into the map again.
     */
    ArrayList<Item> apkArrayList = new ArrayList<>();
    ArrayList<Item> appCacheArrayList = new ArrayList<>();
    ArrayList<Item> sysCacheArrayList = new ArrayList<>();
    ExpandableListView expandableListView;
    /**
     * Set from the adapter's selected paths when the clean button is pressed. It is static, so it
     * outlives this activity, which finishes right after. The next result screen takes it and
     * leaves it empty.
     */
    public static ArrayList<String> paths = new ArrayList<>();
    /**
     * Number of finished groups, only changed on the UI thread; times 33.33 it gives progress 33,
     * 66 and then 99, as the cast of 99.99 drops the fraction.
     */
    int prog_count = 0;

    private static final String SELECTED_APP_LIST_SYSTEM_CACHE = "SELECTED_APP_LIST_SYSTEM_CACHE";
    private static final int RC_PERMISSION = 666;
    private static final int RC_ANIMATION_ACTIVITY = 7;
    Adds add;

    /**
     * Picks the bar colour from the size in megabytes: below 100 is green, 100 to 199 is yellow,
     * and 200 or more is red.
     */
    static void colorSetForProgressBar(Context context, ProgressBar progressBar, int dataInMb) {
        if (dataInMb < 100) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.green_progress_cleaning));
        } else if (dataInMb < 200) {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.yellow_progress_cleaning));
        } else {
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.red_progress_cleaning));
        }
    }

    ExpandableListAdapter expandableListAdapter;
    private Button buttonMemoryClean;
    private TextView textviewTitleMb;
    private TextView textviewFreeableRamCount;
    private TextView textview_title_freeable;
    private ProgressBar progressbarMemoryScan;
    private ArrayList<Title> listDataHeader;
    private ConcurrentHashMap<Title, List<Item>> listDataChild;
    /**
     * Divisor for reply progress in CachePackState: the package count before the size calls, then
     * the number of calls that did not throw.
     */
    private int invocationCount;
    /**
     * Counts replies from every CachePackState; it is never reset, so one activity instance
     * supports one system cache scan.
     */
    private final AtomicInteger replyCount = new AtomicInteger();
    private PackageManager mPackageManager;
    /**
     * True when the last clean was within BatteryActivity.LAST_CLEAN_THRESHOLD, which makes the
     * system cache scan and the clean button reuse the stored package list.
     */
    private boolean runInBackToBack = false;
    /**
     * Checked size last reported by the adapter, sent to the animation screen as its total.
     */
    private long cleanSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        add = new Adds(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = sharedPreferences.getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark")) {
            setTheme(R.style.AppThemeDark_NoActionBar);
        } else if (theme.equalsIgnoreCase("Default")) {
            setTheme(R.style.AppTheme_NoActionBar);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Only asks for storage access; the scans below start whether or not it is granted, and a
        // full grant later recreates the activity to scan again.
        storagePermission();
        add.showAdd(5000);
        mPackageManager = getApplicationContext().getPackageManager();
        expandableListView = findViewById(R.id.expandableListView);
        buttonMemoryClean = findViewById(R.id.button_memory_clean);
        textviewTitleMb = findViewById(R.id.textview_title_mb);
        textviewFreeableRamCount = findViewById(R.id.textview_freeable_ram_count);
        progressbarMemoryScan = findViewById(R.id.progressbar_memory_scan);
        textview_title_freeable = findViewById(R.id.textview_title_freeable);

        listDataHeader = new ArrayList<>();
        listDataChild = new ConcurrentHashMap<>();

        // Adding group headers and child data
        listDataHeader.add(new Title("App Cache", getResources().getDrawable(android.R.drawable.ic_menu_delete)));
        listDataHeader.add(new Title("System Cache", getResources().getDrawable(android.R.drawable.ic_menu_manage)));
        listDataHeader.add(new Title("APK", getResources().getDrawable(android.R.drawable.ic_menu_agenda)));

        listDataChild.put(listDataHeader.get(0), appCacheArrayList);
        listDataChild.put(listDataHeader.get(1), sysCacheArrayList);
        listDataChild.put(listDataHeader.get(2), apkArrayList);

        expandableListAdapter = new ExpandableListAdapter(getBaseContext(), listDataHeader, listDataChild
                , JunkCleanActivity.this);

        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListAdapter.notifyDataSetChanged();


        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A stored timestamp of 0 means never cleaned, which is never within the threshold.
        if (mPreferences.getLong(CacheActivity.LAST_CLEANED_TIMESTAMP, 0) > System.currentTimeMillis() - BatteryActivity.LAST_CLEAN_THRESHOLD) {
            runInBackToBack = true;
        }


        //first call to sys cache
        final Thread systemCacheScan = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    System.gc();
                    // From API 26 the hidden size call is not used, so the system cache group is
                    // closed at once with no entries.
                    if (Build.VERSION.SDK_INT >= 26) {
                        listDataHeader.get(1).setLoading(false);
                        runOnUiThread(() -> {
                            expandableListAdapter.notifyDataSetChanged();
                            prog_count++;
                            ObjectAnimator animation = ObjectAnimator.ofInt(progressbarMemoryScan, "progress", (int) (prog_count * 33.33));
                            animation.setDuration(1000);
                            animation.setInterpolator(new DecelerateInterpolator());
                            animation.start();
                        });
                    } else retrieveCacheSize();
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });

        systemCacheScan.start();

        //second call to app cache
        final Thread appCacheScan = new Thread(new Runnable() {
            @Override
            public void run() {
                //wait for first thread to join
                try {
                    // The join keeps the scans in order, so the progress bar and list fill one
                    // group after another.
                    systemCacheScan.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getAppCache();
                listDataHeader.get(0).setLoading(false);
                runOnUiThread(() -> {
                    expandableListAdapter.notifyDataSetChanged();
                    prog_count++;
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressbarMemoryScan, "progress", (int) (prog_count * 33.33));
                    animation.setDuration(1000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                });
            }
        });

        appCacheScan.start();


        //call APK

        Thread apkScan = new Thread(new Runnable() {
            @Override
            public void run() {
                //wait for second thread to join
                try {
                    // Waits for the app cache scan so APK items are added last; an interrupt just
                    // lets the scan start early.
                    appCacheScan.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getAPK();
                listDataHeader.get(2).setLoading(false);
                runOnUiThread(() -> {
                    expandableListAdapter.notifyDataSetChanged();
                    prog_count++;
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressbarMemoryScan, "progress", (int) (prog_count * 33.33));
                    animation.setDuration(1000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                });
            }
        });

        apkScan.start();

        buttonMemoryClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen later reads this static list of paths from the adapter.
                paths = expandableListAdapter.getSelectedFilesPath();
                //system cache package name code
                String pref = "", newpref;
                // Outside a back-to-back run the earlier stored names are dropped and the new
                // selection starts from an empty string.
                if (runInBackToBack) {
                    pref = mPreferences.getString(SELECTED_APP_LIST_SYSTEM_CACHE, "");
                }
                newpref = expandableListAdapter.getPackageNameArray(pref);
                mPreferences.edit().putString(SELECTED_APP_LIST_SYSTEM_CACHE, newpref).apply();
                mPreferences.edit().putLong(CacheActivity.LAST_CLEANED_TIMESTAMP, System.currentTimeMillis()).apply();

                initiateExitSequence();
            }
        });

    }

    public SharedPreferences mPreferences;

    public void storagePermission() {
        String[] perms = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // EasyPermissions reports the outcome through the callbacks below.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "This app needs access to your Storage to get junk files.",
                    RC_PERMISSION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("ContentValues", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("ContentValues", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // A denial asks again straight away, so the request repeats until it is granted.
        storagePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d("ContentValues", "onRequestPermissionsResult: ");
        // With an empty result array the loop does not run and the activity is recreated as if
        // access were granted.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
        // Recreating reruns onCreate, so the scans repeat with storage access.
        recreate();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void initiateExitSequence() {
        Intent intent = new Intent(JunkCleanActivity.this, AnimationActivity.class);
        intent.putExtra(AnimationActivity.TYPE, AnimationActivity.TYPE_CACHE);
        intent.putExtra(AnimationActivity.TOTAL_SIZE, cleanSize);
        // Finishing here removes this screen from the back stack, so going back from the animation
        // screen does not return to it.
        finish();
        startActivityForResult(intent, RC_ANIMATION_ACTIVITY);
    }

    private void retrieveCacheSize() {

        //get all package info
        AppDetails appDetails = new AppDetails(this);
        ArrayList<AppDetails.PackageInfoStruct> packageInfoStruct = appDetails.getPackages();
        // The packages are shuffled, so size requests and the replies that follow come in no fixed
        // order.
        Collections.shuffle(packageInfoStruct);

        // On a back-to-back run, a package is dropped when its whole name is in the stored
        // comma-separated string. When nothing is stored the default is the text "null".
        String pref = mPreferences.getString(SELECTED_APP_LIST_SYSTEM_CACHE, "null");
        Log.d("ContentValues", "retrieveCacheSize: " + packageInfoStruct.size());
        Log.d("ContentValues", "retrieveCacheSize: pref :" + pref);

        ArrayList<Integer> selected = new ArrayList<>();
        for (int i = 0; i < packageInfoStruct.size(); i++) {
            if (runInBackToBack && ("," + pref).contains("," + packageInfoStruct.get(i).pname + ",")) {
                Log.d("ContentValues", "retrieveCacheSize: " + packageInfoStruct.get(i).pname);
                selected.add(i);
            }
        }

        // remove selected and in backtoback run mode
        for (int i = selected.size() - 1; i >= 0; i--) {
            Log.d("ContentValues", "retrieveCacheSize: " + packageInfoStruct.get(selected.get(i)).appname);
            packageInfoStruct.remove((int) selected.get(i));      //indexing
        }

        Log.d("ContentValues", "retrieveCacheSize: " + packageInfoStruct.size());


        if (packageInfoStruct == null) return;
        final PackageManager packageManager = getPackageManager();
        invocationCount = packageInfoStruct.size();
        int count = 0;

        for (int i = 0; i < packageInfoStruct.size(); i++) {
            try {
                // getPackageSizeInfo is not in the public API, so it is looked up by reflection
                // for each package; a missing method just logs and moves on.
                Method getPackageSizeInfo = packageManager.getClass().getMethod(
                        "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                // Each call gets its own observer, whose onGetStatsCompleted runs later on a
                // binder thread, not here.
                getPackageSizeInfo.invoke(packageManager, packageInfoStruct.get(
                        i).pname, new CachePackState());
                count++;
                Log.d("ContentValues", "retrieveCacheSize: invocation = " + invocationCount);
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
        // Only calls that did not throw will send a reply, so the divisor is narrowed to them;
        // replies that arrive before this line are measured against the full package count.
        invocationCount = count;
    }

    private String all_app_path = "";

    public void getAPK() {
        // Clearing the seen-path string lets a later call of getAPK list the same files again.
        all_app_path = "";
        findFile(".apk", Environment.getExternalStorageDirectory());
        // Both roots are walked; a file found twice under the same absolute path is added only
        // once because of the check in findFile.
        findFile(".apk", new File("/storage"));
    }


    @Override
    public void onCheckedMemorySizeChanged(long value) {
        // Only the button label and cleanSize change; the selected paths are read when the button
        // is pressed.
        cleanSize = value;
        buttonMemoryClean.setText("Clean (" + ViewHelper.formatBytes(value) + ")");
    }

    @Override
    public void onCalculateTotal(long value) {
        setRamCountandUnit(value);
        // The byte total is scaled by 1024 × 1000 for the colour check; for example 153,600,000
        // bytes gives 150, which is yellow.
        colorSetForProgressBar(getBaseContext(), progressbarMemoryScan, (int) (value / (1024 * 1000)));
    }

    public void getAppCache() {
        PackageManager pm = getPackageManager();

        ArrayList<File> filePathList = findCacheFile();
        for (File cacheDir : filePathList) {
            try {
                // The cache folder's parent is named after a package, so its folder name is used
                // to look up the installed app.
                ApplicationInfo ai = pm.getApplicationInfo(cacheDir.getParentFile().getName(), 0);
                Item item = new Item(ai.packageName, String.valueOf(ai.loadLabel(pm)), ai.loadIcon(pm), "");
                item.setPath(cacheDir.getAbsolutePath());
                item.setSize(FileUtils.sizeOf(cacheDir));
                item.setSizeString(readableFileSize(item.getSize()));
                // Caches of installed apps start checked; the fallback below for an unknown
                // package is left unchecked and gets no path.
                item.setChecked(true);
                runOnUiThread(() -> appCacheArrayList.add(item));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Item item = new Item(cacheDir.getParentFile().getName());
                item.setSize(FileUtils.sizeOf(cacheDir));
                item.setSizeString(readableFileSize(item.getSize()));
                runOnUiThread(() -> appCacheArrayList.add(item));
            } catch (Exception e) {
                // Any other failure, such as a null parent, skips the folder without adding an
                // item.
                continue;
            }
            runOnUiThread(() -> {
                expandableListAdapter.notifyDataSetChanged();
            });

        }

    }

    /**
     * Walks the tree depth first; a folder that cannot be read lists as null and is skipped.
     */
    public void findFile(String extension, File file) {
        PackageManager pm = getPackageManager();
        File[] listFile = file.listFiles();
        if (listFile != null) {
            for (File aListFile : listFile) {
                if (aListFile.isDirectory()) {
                    findFile(extension, aListFile);
                } else {
                    if (aListFile.getName().endsWith(extension)) {
                        try {
                            String archivePath = aListFile.getAbsolutePath();
                            // getPackageArchiveInfo returns null for a file it cannot parse, and
                            // the NullPointerException on the next line is caught below so that
                            // file is skipped.
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(archivePath, 0);
                            // Pointing the source paths at the archive lets loadIcon and loadLabel
                            // read resources from the uninstalled file.
                            packageInfo.applicationInfo.sourceDir = archivePath;
                            packageInfo.applicationInfo.publicSourceDir = archivePath;
                            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                            String appName = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
                            Item item = new Item(aListFile.getName(), appName, icon, "");
                            item.setPath(aListFile.getAbsolutePath());
                            item.setSize(FileUtils.sizeOf(aListFile));
                            item.setSizeString(readableFileSize(item.getSize()));

                            // all_app_path holds every added path followed by a comma, and a path
                            // already in it is not added again.
                            if (!all_app_path.contains(item.getPath())) {
                                runOnUiThread(() -> apkArrayList.add(item));
                                all_app_path += item.getPath() + ",";
                            }

                            runOnUiThread(() -> expandableListAdapter.notifyDataSetChanged());
                            Log.d("ContentValues", "findFile: " + aListFile.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns each non-empty folder named cache, in any case, one level under each app folder in
     * external storage's Android/data, sorted with the largest first.
     */
    public ArrayList<File> findCacheFile() {
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
        File[] listOfFiles = new File(root).listFiles();

        ArrayList<File> directories = new ArrayList<>();
        if (listOfFiles != null) {
            for (File file : listOfFiles) {
                try {
                    if (file.isDirectory()) {
                        // If a folder cannot be listed this is null, and the loop throws into the
                        // outer catch, which skips that app.
                        File[] innerFiles = file.listFiles();
                        for (File innerFile : innerFiles) {
                            try {
                                if (innerFile.getName().equalsIgnoreCase("cache")) {
                                    if (FileUtils.sizeOf(innerFile) != 0L)
                                        directories.add(innerFile);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }

        // largest cache directories first
        Collections.sort(directories, new Comparator<File>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(File left, File right) {
                Long size1, size2;
                // Sizes are measured again on every comparison, so a large tree costs one full
                // walk per compare.
                int ascending;
                try {
                    size1 = FileUtils.sizeOf(left);
                    size2 = FileUtils.sizeOf(right);
                    ascending = size1 < size2 ? -1 : (size1.equals(size2) ? 0 : 1);

                    return -1 * ascending;
                } catch (Exception e) {
                }

                // If either size cannot be read, the left folder sorts first.
                return -1;
            }
        });
        for (File directory : directories) {
            try {
                Log.d("ContentValues", "findCacheFile: " + directory.getParent() + " size: " + readableFileSize(FileUtils.sizeOfDirectory(directory)));
            } catch (Exception e) {

            }
        }
        return directories;
    }

    /**
     * Example: 1,536 gives log1024 of about 1.06, so one group and "1.5 kB"; 1,048,576 gives two
     * groups and "1 MB"; zero or negative gives "0".
     */
    public String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    private void setRamCountandUnit(long ram) {

        // formatBytes gives a number then a unit with a space between; the number goes to the
        // count view and the unit to the title view.
        String split[] = ViewHelper.formatBytes(ram).split(" ");

        // Setting alpha to 1 shows the total views once the first total is reported.
        textviewTitleMb.setAlpha(1);
        textviewFreeableRamCount.setAlpha(1);
        textviewTitleMb.setText(split[1]);
        textview_title_freeable.setAlpha(1);
        textviewFreeableRamCount.setText(split[0]);
    }

    /**
     * Receives one size reply per requested package and adds packages with a non-empty cache to
     * the system cache group.
     */
    private class CachePackState extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {
            // This is the share of replies received against invocationCount, counted atomically as
            // replies can arrive on several threads at once. With 20 calls, reply 19 gives 95,
            // which is not above 95, and reply 20 gives 100, which closes the group.
            int progress = (int) (((float) replyCount.incrementAndGet() / invocationCount) * 100);


            // The cache size comes from the reply, not from walking the disk as the other two
            // groups do.
            Item item = new Item();
            item.setPackageName(pStats.packageName);
            item.setSize(pStats.cacheSize);
            item.setSizeString(readableFileSize(pStats.cacheSize));

            String appLabel;

            try {
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(item.getPackageName(), 0);
                appLabel = String.valueOf(appInfo != null ? mPackageManager.getApplicationLabel(appInfo) : "(unknown)");
                Drawable appIcon = mPackageManager.getApplicationIcon(appInfo);
                item.setAppName(appLabel);
                item.setIcon(appIcon);
                item.setChecked(true);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // An unknown package keeps its reported size but gets no icon and is not checked.
                item.setAppName(getString(R.string.title_unknown_app));
            }

            // Packages with an empty cache are not listed. The lists are only changed on the UI
            // thread, which the list view reads them on.
            if (item.getSize() != 0) {
                runOnUiThread(() -> {
                    sysCacheArrayList.add(item);
                    expandableListAdapter.notifyDataSetChanged();
                });
            }


            // The group closes once more than 95 percent of the replies are in, so a few missing
            // replies do not keep it loading for ever.
            if (progress > 95) {
                runOnUiThread(() -> {
                    // More than one late reply can pass 95; only the first closes the group.
                    if (!listDataHeader.get(1).isLoading())
                        return;
                    listDataHeader.get(1).setLoading(false);
                    prog_count++;
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressbarMemoryScan, "progress", (int) (prog_count * 33.33));
                    animation.setDuration(1000);
                    animation.setInterpolator(new DecelerateInterpolator());
                    animation.start();
                    expandableListAdapter.notifyDataSetChanged();
                });
            }

        }
    }

}
