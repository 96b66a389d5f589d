/*
 * Drives the home screen's three gauges: CPU temperature, RAM use and internal storage use. Each
 * is a ProgressBar with a label, and RAM and storage also show a used/total text. onViewCreated
 * finds the views, fills each gauge once, animates the bars up from zero and starts a one-second
 * Timer that refreshes all three on the UI thread. The update methods store their readings in
 * static fields that animation() reads, and they subtract amounts saved by a recent clean, read
 * from shared preferences under keys owned by the cleaning activities. Lifecycle and visibility
 * callbacks start or cancel that Timer.
 */
package com.norsafen.rapidcleaner.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.activitiy.AnimationActivity;
import com.norsafen.rapidcleaner.activitiy.BatteryActivity;
import com.norsafen.rapidcleaner.activitiy.CacheActivity;
import com.norsafen.rapidcleaner.activitiy.MemoryActivity;
import com.norsafen.rapidcleaner.controller.ProgressBarAnimation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private Timer mTimer;
    TextView progressTextViewCPU;
    TextView progressTextViewRAM;
    TextView progressTextViewStorage;

    ProgressBar progressBarCPU;
    ProgressBar progressBarRAM;
    ProgressBar progressBarStorage;

    TextView ramText;
    TextView storageText;
    /**
     * Binary units: Gb is 1024^3 bytes and is used by the storage math, while the RAM math divides
     * by 10^9.
     */
    long Kb = 1024;
    long Mb = Kb * 1024;
    long Gb = Mb * 1024;

    /**
     * Static, and reassigned from the default preferences in each onCreate; the update methods and
     * the timer read it.
     */
    public static SharedPreferences mSharedPref;
    /**
     * Once a recent clean has been seen, these stay true for the life of the instance, so the
     * cleaned amount is subtracted again on every later refresh.
     */
    boolean isRamChanged = false;
    boolean isSdChanged = false;
    /**
     * Static, so the last readings are shared by all instances and survive view recreation;
     * animation() uses them as end points.
     */
    static int cpu_animation_value;
    static int ram_animation_value;
    static int storage_animation_value;

    static int ram_animation_current;
    static int storage_animation_current;
    static int cpu_animation_current;
    private boolean viewCreated = false;
    private boolean isCelsius = true;

    private OnFragmentInteractionListener mListener;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance(String param1, String param2) {

        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    private View mView;

    /**
     * Goes through the float's decimal string so binary error does not shift the rounding:
     * round(2.345f, 2) becomes 2.35 with HALF_UP.
     */
    public static float round(float d, int decimal) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(d));
        bigDecimal = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Runs cat on thermal zone 0, waits for it to exit and parses the first line it printed. Any
     * failure returns 0, and so does no output, since parseFloat(null) throws.
     */
    public static float getCpuTemp() {


        // Creates a new process that runs commands.
        Process process;
        try {


            process = Runtime.getRuntime().exec(
                    "cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();

            // Creates a reader that can read the content of the created process.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String value = reader.readLine();
            reader.close();
            process.destroy();

            // The returned value is the CPU temp in millidegree Celcius.
            // To convert it to Celcius divide the value by 1000.
            float temp = Float.parseFloat(value) / 1000;
            // A result below 1 means the source already gave whole degrees, so the division is
            // undone: 45 gives 0.045 and then 45 again, while 45000 gives 45.
            if (temp < 1)
                temp = temp * 1000;
            return temp;
        } catch (Exception e) {
            return 0;
        }

    }

    public static float celToFer(float temp){
        // Computed in double and narrowed back to float: 37 gives 98.6.
        return (float) (temp*1.8+32);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only once the view exists, because animation() and the timer touch views; before
        // that, onViewCreated does the same start-up.
        if (isVisibleToUser) {
            if (viewCreated) {
                animation();
                startTimer();
            }
        } else {
            if (viewCreated) {
                // mTimer is set here, since onViewCreated ran startTimer when viewCreated became
                // true.
                mTimer.cancel();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than on the
        // first onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        viewCreated = true;
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views must be found before the update calls, which write to them. The updates must
        // also run before animation(), which animates to the values they store.
        super.onViewCreated(view, savedInstanceState);
        progressBarCPU = view.findViewById(R.id.progressBar_cpu);
        progressBarRAM = view.findViewById(R.id.progressBar_ram);
        progressBarStorage = view.findViewById(R.id.progressBar_storage);


        progressTextViewCPU = view.findViewById(R.id.myTextProgress_cpu);
        progressTextViewRAM = view.findViewById(R.id.myTextProgress_ram);
        progressTextViewStorage = view.findViewById(R.id.myTextProgress_storage);

        ramText = view.findViewById(R.id.ram_text);
        storageText = view.findViewById(R.id.storage_text);

        updateStorageView();
        updateRamView();
        updateCPUView();
        animation();
        startTimer();
    }
    @Override
    public void onResume() {
        // startTimer cancels any Timer already running, so this call after onViewCreated still
        // leaves a single refresh loop.
        startTimer();
        super.onResume();
    }





    @Override
    public void onPause() {
        super.onPause();
        // Stops refreshes while paused. A cancelled Timer cannot be rescheduled, so startTimer
        // builds a new one.
        mTimer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTimer.cancel();
        mListener = null;
        // Reset so setUserVisibleHint no longer touches the views of a detached fragment.
        viewCreated = false;
    }

    void updateStorageView() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        float blockSize = statFs.getBlockSizeLong();
        // Example: 7,000,000 blocks of 4096 bytes give 26.70 GB total, and 2,000,000 available
        // blocks give 7.63 GB free, so 19.07 GB are used.
        float availableBlocks = statFs.getAvailableBlocksLong();
        float totalBlocks = statFs.getBlockCountLong();

        Log.d(TAG, "updateStorageView: " + blockSize);



        float totalStorage = round((totalBlocks * blockSize) / Gb, 2);
        float usedStorage = round((totalStorage) - round((availableBlocks * blockSize) / Gb, 2), 2);




        long sdCleaned = mSharedPref.getLong(AnimationActivity.SD_CLEANED, 0);
        // The cleaned bytes are subtracted when the last cache clean is newer than now minus
        // LAST_CLEAN_THRESHOLD milliseconds, or when a clean was already seen earlier.
        if (mSharedPref.getLong(CacheActivity.LAST_CLEANED_TIMESTAMP, 0) > (System.currentTimeMillis() - BatteryActivity.LAST_CLEAN_THRESHOLD) || isSdChanged) {
            isSdChanged = true;
            usedStorage = round(usedStorage - round((float) sdCleaned / Gb, 2), 2);
            Log.d(TAG, "updateStorageView: clean :"+((float) sdCleaned/Gb) );
        }

        // With the figures above, 19.07 of 26.70 gives 71.4, which is truncated to 71 and takes
        // the mid colour.
        float percentageUsedStorage = usedStorage / totalStorage * 100;

        colorSetForProgressBar(progressBarStorage, (int)percentageUsedStorage);
        progressTextViewStorage.setText((int)percentageUsedStorage + "%");
        storageText.setText(usedStorage + "GB/" + totalStorage + "GB");
        storage_animation_value = (int)percentageUsedStorage;
        progressBarStorage.setProgress((int)percentageUsedStorage);

    }

    void updateRamView() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // Without an activity there is no system service, so the whole refresh is skipped and the
        // gauge keeps its last value.
        if (getActivity() != null) {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            double availableBytes = mi.availMem;
            // Totals use 10^9 bytes per GB, so 3,900,000,000 bytes gives 3.9.
            float totalRam = (float) ((double) mi.totalMem / 1000000000);
            float totalRamGb = round(totalRam ,2);
            float usedRamGb = round(totalRam - (float) (availableBytes / 1000000000),2);
            long ramCleaned = mSharedPref.getLong(AnimationActivity.RAM_CLEANED, 0);



            // Uses the same 90 s window as storage, but keyed on "lastChecked". RAM_CLEANED bytes
            // are divided by 10^9, like the RAM totals.
            if (mSharedPref.getLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, 0) > (System.currentTimeMillis() - MemoryActivity.LAST_CLEAN_THRESHOLD) || isRamChanged) {
                isRamChanged = true;
                usedRamGb = round(usedRamGb - round((float)ramCleaned / 1000000000, 2), 2);
                Log.d(TAG, "updateStorageView: clean :"+((float)ramCleaned/Gb) );
            }

            // The used share: 2.4 of 3.9 gives 61.
            int percentageUsedRam = (int) ((usedRamGb / totalRamGb) * 100);
            ram_animation_value = percentageUsedRam;
            colorSetForProgressBar(progressBarRAM, percentageUsedRam);
            progressTextViewRAM.setText(percentageUsedRam + "%");
            ramText.setText(usedRamGb + "GB/" + totalRamGb + "GB");
            progressBarRAM.setProgress(percentageUsedRam);
        }
    }

    void updateCPUView() {
        // Truncated to whole degrees; the bar's progress is always this Celsius figure.
        int cpuTemp = (int)getCpuTemp();
        cpu_animation_value = cpuTemp;
        colorSetForProgressBar(progressBarCPU, cpuTemp);
        progressBarCPU.setProgress(cpuTemp);

        // Always Celsius here; the timer's next tick rewrites the label in the unit chosen in
        // preferences.
        progressTextViewCPU.setText(cpuTemp + "°C");
    }

    protected void startTimer() {
        // Only one refresh timer may run at a time
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The first run is immediate, then one every 1000 ms measured from the scheduled start.
        // The task runs on the Timer's own thread, so it posts its work to the UI thread, where
        // views may be changed. Ticks are dropped while no activity is attached.
        mTimer.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateRamView();
                                    updateCPUView();
                                    updateStorageView();

                                    // Reads the sensor again rather than reusing updateCPUView's
                                    // value. A "temperature" preference of "0" in any case, or an
                                    // absent one, selects Celsius, and any other value selects
                                    // Fahrenheit.
                                    float temp = getCpuTemp();
                                    if (mSharedPref.getString("temperature", "0").equalsIgnoreCase("0"))
                                        isCelsius = true;
                                    else
                                        isCelsius = false;

                                    if (isCelsius)
                                        progressTextViewCPU.setText((int) temp + "°C");
                                    else
                                        progressTextViewCPU.setText((int) celToFer(temp) + "°F");
                                    progressBarCPU.setProgress((int) temp);
                                    Log.d(TAG, "run: running");
                                }
                            });
                        }

                    }
                }, 0, 1000);
    }

    void animation() {
        // Each bar fills from 0 to its stored value over one second. Because the start is always
        // 0, the fill replays each time the page becomes visible.
        ProgressBarAnimation ramAnimation = new ProgressBarAnimation(progressBarRAM, 0, ram_animation_value);
        ramAnimation.setDuration(1000);
        progressBarRAM.startAnimation(ramAnimation);

        ProgressBarAnimation storageAnimation = new ProgressBarAnimation(progressBarStorage, 0, storage_animation_value);
        storageAnimation.setDuration(1000);
        progressBarStorage.startAnimation(storageAnimation);

        ProgressBarAnimation cpuAnimation = new ProgressBarAnimation(progressBarCPU, 0, cpu_animation_value);
        cpuAnimation.setDuration(1000);
        progressBarCPU.startAnimation(cpuAnimation);
    }



    void colorSetForProgressBar(ProgressBar progressBar, int value){
        int color;
        // Skipped while detached, since getResources would throw without a host.
        if (getActivity() != null) {
            // Thresholds: below 45 is ok, 45 to 74 is mid, 75 and up is risk. A CPU at 71 °C and
            // storage at 71% both get mid.
            if (value < 45) {
                color = getResources().getColor(R.color.progress_bar_ok);
            } else if (value < 75) {
                color = getResources().getColor(R.color.progress_bar_mid);
            } else {
                color = getResources().getColor(R.color.progress_bar_risk);
            }

            // SRC_IN keeps the drawable's shape and replaces its colour with the chosen one.
            progressBar.getProgressDrawable().setColorFilter
                    (color, PorterDuff.Mode.SRC_IN);
        }

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
