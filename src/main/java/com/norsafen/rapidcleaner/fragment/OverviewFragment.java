/*
 * Shows a live dashboard of CPU temperature, battery temperature, RAM use, internal and removable
 * storage use, and network speed as coloured progress bars and text. When the view is created,
 * init looks up the widgets and each update method reads its source once and fills its bar. Then
 * startTimer begins a once-a-second task that refreshes network, CPU, battery and RAM on the UI
 * thread, while storage is read only at view creation. The values shown are also kept in the
 * *_animation_value fields, which initAnimation turns into zero-to-value bar animations. The timer
 * is tied to the view: it is created in onViewCreated and cancelled in onDestroyView and onDetach.
 */
package com.norsafen.rapidcleaner.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.controller.ProgressBarAnimation;

import github.nisrulz.easydeviceinfo.base.EasyBatteryMod;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass showing CPU, battery, memory, storage
 * and network usage.
 * Use the {@link OverviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OverviewFragment extends Fragment {
    /**
     * Log tag, the fully qualified class name.
     */
    private static final String TAG = OverviewFragment.class.getName();
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Together with ARG_PARAM1, the bundle keys under which newInstance stores its two strings and
     * onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Binary size units in bytes (1024, 1024², 1024³). Gb converts internal storage byte counts to
     * GB in updateStorageView.
     */
    long Kb = 1024;
    long Mb = Kb * 1024;
    long Gb = Mb * 1024;
    /**
     * Filled from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;
    /**
     * The host activity when it implements OnFragmentInteractionListener. It is set in onAttach
     * and cleared in onDetach, so it may be null.
     */
    private OnFragmentInteractionListener mListener;
    private ProgressBar cpu_temp_over_view;
    private AppCompatTextView cpu_temp_over_view_text;
    private ProgressBar battery_temp_over_view;
    private AppCompatTextView battery_temp_over_view_text;
    private ProgressBar ram_progress_over_view;
    private AppCompatTextView ram_progress_over_view_text;
    private ProgressBar internal_sd_progress_over_view;
    private AppCompatTextView internal_sd_progress_over_view_text;
    private ProgressBar sd_progress_over_view;
    private AppCompatTextView sd_progress_over_view_text;
    private TextView mDownload;
    private TextView mUpload;
    /**
     * Created by startTimer and cancelled when the view or the fragment goes away. Each
     * onViewCreated replaces it with a new timer.
     */
    private Timer mTimer;
    /**
     * Latest cumulative byte totals read by updateNetwork.
     */
    private long now_rx;
    private long now_tx;
    /**
     * Bar animations built once by initAnimation and started together by animation().
     */
    private ProgressBarAnimation mBattery_anim;
    private ProgressBarAnimation mCpu_anim;
    private ProgressBarAnimation mRam_anim;
    private ProgressBarAnimation mSd_anim;
    /**
     * Set true at the end of onViewCreated and false in onDetach.
     */
    private boolean viewCreated = false;
    /**
     * Last value written to each bar, kept so initAnimation can animate from 0 up to it.
     */
    private double cpu_animation_value;
    private int cpu_animation_current;
    private double battery_animation_value;
    private int battery_animation_current;
    private double ram_animation_value;
    private int ram_animation_current;
    private double storage_animation_value;
    private int storage_animation_current;
    /**
     * Totals from the previous tick, or from startTimer before the first tick. The difference to
     * the new totals gives the bytes moved in one second.
     */
    private long prev_rx = 0;
    private long prev_tx = 0;

    public OverviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OverviewFragment.
     */
    public static OverviewFragment newInstance(String param1, String param2) {
        OverviewFragment fragment = new OverviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments go in a bundle because the framework keeps it when it re-creates the fragment.
        // onCreate reads them back.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats a byte count as a per-second rate with two decimals, using powers of 1024 as cut
     * points. Anything under 1 MiB is shown in KB/s, so 512 bytes gives "0.50 KB/s" and 524,288
     * gives "512.00 KB/s". Values of 1 TiB or more match no branch and give an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;      // KILO
        float sizeMb = sizeKb * sizeKb;          // MEGA
        float sizeGb = sizeMb * sizeKb;          // GIGA
        float sizeTerra = sizeGb * sizeKb;          // TERA


        if (size < sizeMb)
            return df.format(size / sizeKb) + " KB/s";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB/s";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB/s";


        return "";
    }

    /**
     * Measures the first directory under /storage that Environment.isExternalStorageRemovable
     * reports as removable, using totalSize. Entries whose check throws are logged and skipped.
     * When no removable volume is found, or its path no longer exists, the result is {"", ""}. The
     * empty percent then fails to parse in updateExternalStorageView, which hides the SD bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static String[] getExternalSdCardSize() {
        String[] res = null;
        File storageDir = new File("/storage");
        String path = "";
        if (storageDir.exists()) {
            for (File f : storageDir.listFiles()) {

                if (f.exists()) {
                    try {
                        if (Environment.isExternalStorageRemovable(f)) {
                            path = f.getAbsolutePath();
                            // Only the first removable volume in listing order is used.
                            break;
                        }
                    } catch (Exception e) {
                        Log.e("TAG", e.toString());
                    }
                }

            }
        }

        if (!path.isEmpty()) {
            File file = new File(path);
            if (file.exists())
                res = totalSize(file);
        }
        if (res == null) {
            res = new String[]{"", ""};
        }
        return res;
    }

    /**
     * Returns {label, percent} for the file system holding file, from StatFs block counts times
     * block size. For example, 4096-byte blocks with 1,000,000 total and 250,000 available give
     * 4,096,000,000 bytes total and 3,072,000,000 used, so the percent string is "75.0". The label
     * reads "External : used / total", with both sizes from formatSize.
     */
    private static String[] totalSize(File file) {
        StatFs stat = new StatFs(file.getPath());
        long blockSize = 0;
        long totalBlocks = 0L;
        long freeBlocks = 0;
        // The long-returning getters exist from API 18. Older releases only offer the int
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
            freeBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            freeBlocks = stat.getAvailableBlocks();
        }

        // Both factors are long, so the product does not wrap for cards larger than 2 GB.
        final long totalStorage = totalBlocks * blockSize;
        long usedSize = totalStorage - blockSize * freeBlocks;

        float usedSizePercent = (float) usedSize / totalStorage * 100;

        // With nothing used, the percent is left empty, so the parse in updateExternalStorageView
        // fails and the SD bar is hidden.
        if (usedSize == 0)
            return new String[]{"External : " + formatSize(usedSize) + " / " + formatSize(totalStorage), ""};

        return new String[]{"External : " + formatSize(usedSize) + " / " + formatSize(totalStorage), "" + usedSizePercent};

    }

    private static String formatSize(long n) {

        float scaled;
        String unitChar = null;
        // Each step divides by 1024 once, up to GB. Larger values stay in GB, and values under
        // 1024 get no unit. For example, 1536 gives scaled = 1.5 with "KB".
        if (n >= 1024) {
            scaled = n / 1024f;
            if (scaled >= 1024) {
                scaled = scaled / 1024f;
                if (scaled >= 1024) {
                    scaled = scaled / 1024f;
                    unitChar = "GB";
                } else
                    unitChar = "MB";
            } else
                unitChar = "KB";
        } else
            scaled = n;

        StringBuilder r = new StringBuilder();
        // The scaled value goes through HomeFragment.round with 2 places, and the unit is appended
        // with no space between. Values under 1024 are a bare number.
        float rounded = HomeFragment.round(scaled, 2);
        r.append("" + rounded);
        if (unitChar != null)
            r.append(unitChar);

        return r.toString();
    }

    /**
     * Forwards uri to the host listener. It does nothing when the host does not implement the
     * interface or the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");
        // The host becomes the listener only if it implements the interface. Otherwise mListener
        // stays null and onButtonPressed does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, since every update method writes to the widgets it looks up. These
        // one-off reads fill the bars and the *_animation_value fields before initAnimation builds
        // the animations from them. Storage is read only here, while the timer refreshes the rest.
        init(view);
        updateCPUView();
        updateBatteryView();
        updateRamView();
        updateStorageView();
        updateExternalStorageView();
        // startTimer records the current traffic totals as the baseline for the first tick.
        startTimer();
        initAnimation();
        getUploadSpeed();
        viewCreated = true;
        Log.d(TAG, "onViewCreated: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer updates this view, so it stops with it; onViewCreated starts a new one.
        mTimer.cancel();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The timer is cancelled again here. A second cancel on the same Timer has no further
        // effect.
        mTimer.cancel();
        viewCreated = false;
        Log.d(TAG, "onDetach: ");
    }

    /**
     * Fills the widget fields from the inflated fragment_overview layout. It must run before any
     * update method.
     */
    private void init(View view) {
        cpu_temp_over_view = view.findViewById(R.id.cpu_temp_over_view);
        cpu_temp_over_view_text = view.findViewById(R.id.cpu_temp_over_view_text);
        battery_temp_over_view = view.findViewById(R.id.battery_temp_over_view);
        battery_temp_over_view_text = view.findViewById(R.id.battery_temp_over_view_text);
        ram_progress_over_view = view.findViewById(R.id.ram_progress_over_view);
        ram_progress_over_view_text = view.findViewById(R.id.ram_progress_over_view_text);
        sd_progress_over_view = view.findViewById(R.id.sd_progress_over_view);
        sd_progress_over_view_text = view.findViewById(R.id.sd_progress_over_view_text);
        internal_sd_progress_over_view = view.findViewById(R.id.internal_sd_progress_over_view);
        internal_sd_progress_over_view_text = view.findViewById(R.id.internal_sd_progress_over_view_text);
        mUpload = view.findViewById(R.id.net_upload);
        mDownload = view.findViewById(R.id.net_download);
    }

    /**
     * On API 21 and up, the removable volume under /storage is measured. Below that, the primary
     * external storage directory is used. Any failure to get a numeric percent, including the
     * empty strings returned above, hides both the SD text and the bar, and the method returns.
     */
    void updateExternalStorageView() {
        Double percent;
        String[] val;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                val = getExternalSdCardSize();
            else
                val = getExternalStorageSize();
            Log.d(TAG, "updateExternalStorageView: " + val[0]);
            // The percent is parsed inside the first try, so an empty or non-numeric value lands
            // in the catch that hides the bar.
            percent = Double.parseDouble(val[1]);
        } catch (Exception e) {
            try {
                Log.d(TAG, "updateExternalStorageView: " + e);
                sd_progress_over_view_text.setVisibility(View.GONE);
                sd_progress_over_view.setVisibility(View.GONE);
            } catch (Exception e2) {
                return;
            }
            return;
        }
        try {
            colorSetForProgressBar(sd_progress_over_view, percent.intValue());
            sd_progress_over_view_text.setText(val[0]);
            // The percent is parsed again and truncated to int, so "75.8" sets progress 75. The
            // colour above uses the same truncated value.
            sd_progress_over_view.setProgress(Double.valueOf(Double.parseDouble(val[1])).intValue());
            Log.d(TAG, "updateExternalStorageView: " + sd_progress_over_view.getProgress() + "   " + val[1]);
        } catch (Exception e2) {
            return;
        }
    }

    /**
     * Measures Environment.getExternalStorageDirectory the same way as totalSize, but always fills
     * the percent, even when it is 0.
     */
    String[] getExternalStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long freeBlocks = stat.getAvailableBlocksLong();
        long totalBlocks = stat.getBlockCountLong();
        final long totalStorage = totalBlocks * blockSize;
        long usedSize = totalStorage - blockSize * freeBlocks;

        float usedSizePercent = (float) usedSize / totalStorage * 100;

        return new String[]{"External : " + formatSize(usedSize) + " / " + formatSize(totalStorage), "" + usedSizePercent};
    }

    /**
     * Internal storage is measured on the data directory in GB of 1024³ bytes, with both figures
     * passed through HomeFragment.round with 2 places. The text reads "Internal : usedGB/totalGB".
     * Any exception, including a missing activity, leaves the bar unchanged.
     */
    void updateStorageView() {

        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            float blockSize = stat.getBlockSizeLong();
            float availableBlocks = stat.getAvailableBlocksLong();
            float totalBlocks = stat.getBlockCountLong();

            Log.d(TAG, "updateStorageView: " + blockSize);
            float total = HomeFragment.round(totalBlocks * blockSize / Gb, 2);
            float usedSize = HomeFragment.round(total - HomeFragment.round(availableBlocks * blockSize / Gb, 2), 2);

            // usedSize is total minus available space, so this is the share of internal storage in
            // use. For example, 64 GB total with 16 GB available gives 48 / 64 * 100 =
            // 75, which colours the bar red.
            float percent = (usedSize / total) * 100;
            // The bar, the text and storage_animation_value are all set inside this posted
            // runnable.
            getActivity().runOnUiThread(() -> {
                storage_animation_value = percent;
                internal_sd_progress_over_view_text.setText("Internal : " + usedSize + "GB/" + total + "GB");
                colorSetForProgressBar(internal_sd_progress_over_view, (int) percent);
                internal_sd_progress_over_view.setProgress(Float.valueOf(percent).intValue());
            });
        } catch (Exception e) {
        }


    }

    /**
     * RAM figures come from ActivityManager.MemoryInfo in units of 1,000,000,000 bytes, unlike the
     * 1024³ used for storage. If the info cannot be read, the bar is left as it was.
     */
    void updateRamView() {
        float total = 0;
        float usedSize = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);

            total = (float) ((double) mi.totalMem / 1000000000);
            // Memory in use. For example, 4e9 bytes total with 1e9 available gives 3.0 of 4.0 GB,
            // or 75%.
            usedSize = total - (float) ((double) mi.availMem / 1000000000);
        } catch (Exception e) {
            return;
        }
        try {
            total = HomeFragment.round(total, 2);
            usedSize = HomeFragment.round(usedSize, 2);
            // The percent is computed from the rounded values, so the bar and the text agree.
            float percent = (usedSize / total) * 100;
            ram_animation_value = percent;
            colorSetForProgressBar(ram_progress_over_view, (int) percent);
            ram_progress_over_view_text.setText(usedSize + "GB/" + total + "GB");
            ram_progress_over_view.setProgress(Float.valueOf(percent).intValue());
        } catch (Exception e) {
        }
    }

    /**
     * The CPU temperature from HomeFragment.getCpuTemp is truncated to int, and that number drives
     * both the bar and the colour, so 50 gives yellow. A "temperature" preference of "0" keeps the
     * °C text. Any other value converts the text with HomeFragment.celToFer. Any exception leaves
     * the text as it was.
     */
    void updateCPUView() {
        try {
            int temp = (int) HomeFragment.getCpuTemp();
            cpu_animation_value = temp;
            colorSetForProgressBar(cpu_temp_over_view, temp);
            cpu_temp_over_view.setProgress(temp);
            String cpu_temp_unit = HomeFragment.mSharedPref.getString("temperature", "0");
            if (cpu_temp_unit.equalsIgnoreCase("0"))
                cpu_temp_over_view_text.setText("CPU : " + temp + "\u00B0C");
            else
                cpu_temp_over_view_text.setText("CPU : " + (int) HomeFragment.celToFer(temp) + "\u00B0F");
        } catch (Exception e) {
        }
    }

    /**
     * Works like updateCPUView, but takes the temperature from EasyBatteryMod for the current
     * context. The same "temperature" preference picks the unit shown.
     */
    void updateBatteryView() {
        try {
            EasyBatteryMod easyBatteryMod = new EasyBatteryMod(getContext());
            int temp = (int) easyBatteryMod.getBatteryTemperature();
            colorSetForProgressBar(battery_temp_over_view, temp);
            battery_animation_value = temp;
            battery_temp_over_view.setProgress(temp);
            String battery_temp_unit = HomeFragment.mSharedPref.getString("temperature", "0");
            if (battery_temp_unit.equalsIgnoreCase("0"))
                battery_temp_over_view_text.setText("Battery : " + temp + "\u00B0C");
            else
                battery_temp_over_view_text.setText("Battery : " + (int) HomeFragment.celToFer(temp) + "\u00B0F");
        } catch (Exception e) {
        }
    }

    protected void startTimer() {
        // The network speed is measured from the totals at this start, not from zero.
        prev_rx = TrafficStats.getTotalRxBytes();
        prev_tx = TrafficStats.getTotalTxBytes();
        mTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms, so the bytes since the
        // previous tick are the bytes per second. Ticks run on the Timer thread, so all view work
        // is posted to the UI thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Skips a tick while the fragment has no activity or context, since the posting
                // and the system services depend on them.
                if (getActivity() == null || getContext() == null)
                    return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateNetwork();
                        updateCPUView();
                        updateBatteryView();
                        updateRamView();
                    }
                });

            }
        }, 1000, 1000);
    }

    /**
     * Bytes since the last tick become the shown speed. For example, a previous total of
     * 10,000,000 and a new one of 10,524,288 give 524,288, shown as "512.00 KB/s". The new totals
     * then become the baseline for the next tick.
     */
    void updateNetwork() {
        now_rx = TrafficStats.getTotalRxBytes();
        now_tx = TrafficStats.getTotalTxBytes();
        setNetwork(now_rx - prev_rx, now_tx - prev_tx);
        prev_rx = now_rx;
        prev_tx = now_tx;
    }

    /**
     * True only for an active, connected network. Any exception, such as a missing activity, gives
     * false.
     */
    public boolean isNetworkAvailable() {
        boolean available = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            available = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
        }
        return available;
    }

    /**
     * With no connection, both fields show "0.00 KB/s". updateNetwork has already moved the
     * baseline, so counting restarts from there.
     */
    private void setNetwork(long downSpeed, long uplSpeed) {
        if (isNetworkAvailable()) {
            mUpload.setText("▲ " + getStringSizeLengthFile(uplSpeed));
            mDownload.setText("▼ " + getStringSizeLengthFile(downSpeed));
        } else {
            mUpload.setText("▲ " + getStringSizeLengthFile(0));
            mDownload.setText("▼ " + getStringSizeLengthFile(0));
        }
    }

    /**
     * Starts the four bar animations, so initAnimation must have run first. The external SD bar
     * has no animation.
     */
    void animation() {
        battery_temp_over_view.startAnimation(mBattery_anim);
        ram_progress_over_view.startAnimation(mRam_anim);
        cpu_temp_over_view.startAnimation(mCpu_anim);
        internal_sd_progress_over_view.startAnimation(mSd_anim);
    }

    /**
     * Each animation runs from 0 to the value read in onViewCreated over 1000 ms. Later timer
     * updates do not change these targets.
     */
    private void initAnimation() {
        mRam_anim = new ProgressBarAnimation(ram_progress_over_view, 0, (int) ram_animation_value);
        mRam_anim.setDuration(1000);
        mSd_anim = new ProgressBarAnimation(internal_sd_progress_over_view, 0, (int) storage_animation_value);
        mSd_anim.setDuration(1000);
        mCpu_anim = new ProgressBarAnimation(cpu_temp_over_view, 0, (int) cpu_animation_value);
        mCpu_anim.setDuration(1000);
        mBattery_anim = new ProgressBarAnimation(battery_temp_over_view, 0, (int) battery_animation_value);
        mBattery_anim.setDuration(1000);
    }

    /**
     * Picks a colour by threshold: below 45 is green, 45 to 74 is yellow, and 75 and up is red.
     * For example, 60 gives yellow. One rule serves both temperatures and percentages. It returns
     * early without an activity, because getResources needs an attached fragment.
     */
    void colorSetForProgressBar(ProgressBar progressBar, int value) {
        if (getActivity() == null)
            return;
        if (value < 45)
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.green_progress));
        else if (value < 75)
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.yellow_progress));
        else
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress));
    }

    /**
     * Only logs the current cumulative receive and transmit totals.
     */
    void getUploadSpeed() {

        Log.d(TAG, "getDownloadSpeed: " + TrafficStats.getTotalRxBytes());
        Log.d(TAG, "getUploadSpeed: " + TrafficStats.getTotalTxBytes());
    }

    /**
     * May be implemented by the host activity to receive interaction
     * events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it was given.
         */
        void onFragmentInteraction(Uri uri);


    }
}
