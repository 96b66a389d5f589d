/*
 * Shows a device-information screen: model, memory, display, OS version, cameras, CPU, GPU,
 * sensors and live battery values. onViewCreated binds the views through initDeviceData, fills the
 * static sections once, then starts a Timer that posts setBatteryInfoValue to the UI thread every
 * second to refresh the battery values and the current CPU clock. The timer is started from
 * onViewCreated, onResume and a visible hint, and cancelled from onPause, onDetach and a hidden
 * hint; startTimer cancels any previous timer first. Camera megapixels need the CAMERA permission
 * through EasyPermissions and are cached in default SharedPreferences, so each camera is opened
 * only while its key is absent. CPU data comes from /proc and /sys files, and battery capacity
 * comes from the hidden PowerProfile class through reflection.
 */
package com.norsafen.rapidcleaner.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.activitiy.SplashActivity;

import github.nisrulz.easydeviceinfo.base.EasyBatteryMod;
import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;
import github.nisrulz.easydeviceinfo.base.EasyDisplayMod;
import github.nisrulz.easydeviceinfo.base.EasyMemoryMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.kibotu.android.deviceinfo.library.ViewHelper;
import net.kibotu.android.deviceinfo.library.cpu.CpuUsage;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InfoFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private final static String TAG = InfoFragment.class.getName();
    /**
     * Set in initDeviceData from getContext() and passed to each of the four EasyDeviceInfo
     * modules built there.
     */
    private Context mContext;

    private String mParam1;
    private String mParam2;
    private EasyDeviceMod mEasyDeviceMod;
    private EasyMemoryMod mEasyMemoryMod;
    private EasyDisplayMod mEasyDisplayMod;
    private EasyBatteryMod mEasyBatteryMod;
    private AppCompatTextView mModel_name_value;
    private AppCompatTextView mRam_info;
    private AppCompatTextView mStorage_info;
    private AppCompatTextView mResolution_info;
    private AppCompatTextView mAndroid_version;
    private AppCompatTextView mFront_camera_info;
    private AppCompatTextView mRear_camera_info;
    private AppCompatTextView mBattery_info;
    private AppCompatTextView mManufacturer_value;
    private AppCompatTextView mHealth_status_value;
    private AppCompatTextView mCurrent_capacity_value;
    private AppCompatTextView mTotal_capacity_value;
    private AppCompatTextView mVoltage_value;
    private AppCompatTextView mTemperature_battery;
    private AppCompatTextView mBattery_status_value;
    private AppCompatTextView mCharging_status_value;
    private AppCompatTextView mBattery_technology_value;
    private AppCompatTextView mCpu_model;
    private AppCompatTextView mCore_number;
    private AppCompatTextView mClock_range;
    private AppCompatTextView mClock_current;
    private AppCompatTextView mGpu_model;
    private AppCompatTextView mCpu_info;
    private AppCompatTextView mScreen_size;
    private AppCompatTextView mGpu_manufacturer_value;
    private ImageView is_multi;
    private ImageView is_gyroscope;
    private ImageView is_accelerometer;
    private ImageView is_proximity;
    private ImageView is_barometer;
    private ImageView is_compass;
    private ImageView is_step_counter;
    /**
     * Null until the first startTimer call, which replaces it with a new Timer on every call.
     */
    private Timer mTimer;

    private OnFragmentInteractionListener mListener;
    /**
     * SharedPreferences keys under which getCameraInfoFromSharedPref caches the formatted
     * megapixel strings for each camera.
     */
    private static final String FRONT_CAMERA_KEY = "FRONT_CAMERA_KEY";
    private static final String REAR_CAMERA_KEY = "REAR_CAMERA_KEY";
    private static final int RC_CAMERA = 4;
    /**
     * Camera ids passed to Camera.open in getCameraRes.
     */
    private static final int CAMERA_REAR = 0;
    private static final int CAMERA_FRONT = 1;

    /**
     * Becomes true at the end of onViewCreated and false in onDetach; setUserVisibleHint touches
     * mTimer only while it is true.
     */
    private boolean viewCreated = false;

    public InfoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, which the framework keeps across fragment
     * recreation, so onCreate can read them again.
     */
    public static InfoFragment newInstance(String param1, String param2) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads only cpu0's cpuinfo_min_freq and cpuinfo_max_freq and divides each by 1000. If either
     * read throws IOException, the result is the lowercase "unknown".
     */
    public static String getCPUFreqRangeMHz() {
        boolean success;
        String freqMax;
        String freqMin;

        try {
            RandomAccessFile max = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "r");
            // Integer division truncates, so 1804800 becomes 1804.
            freqMax = "" + Integer.parseInt(max.readLine()) / 1000;
            max.close();
            RandomAccessFile min = new RandomAccessFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq", "r");
            freqMin = "" + Integer.parseInt(min.readLine()) / 1000;
            min.close();
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            freqMax = "";
            freqMin = "";
            success = false;
        }
        // For example, a minimum of 300 and a maximum of 1804 give "300 MHz - 1804 MHz".
        return !success ? "unknown" : (freqMin + " MHz" + " - " + freqMax + " MHz");
    }

    /**
     * Forwards the uri to the host activity only while it is attached; onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // viewCreated guards mTimer, which is null until onViewCreated has run. The hint can
        // arrive before the view exists. Becoming visible again restarts the timer.
        if (isVisibleToUser) {
            if (viewCreated) {
                startTimer();
            }
        } else {
            if (viewCreated) {
                mTimer.cancel();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions checks the result and, once every permission under RC_CAMERA is granted,
        // calls the matching @AfterPermissionGranted method, setCameraInfo.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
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
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initDeviceData must run first because every setter below writes to views and modules it
        // binds. startTimer comes after the one-time fills, and its first tick runs at once.
        initDeviceData(view);
        setDeviceInfoValue();
        setCPUInfoValue();
        setBatteryInfoValue();
        setSensors();
        startTimer();
        viewCreated = true;
    }

    /**
     * Creates a new Timer on each call. A Timer that has been cancelled cannot be scheduled again.
     * Any running timer is cancelled first, so only one runs.
     */
    protected void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Delay 0 and period 1000 ms give an immediate refresh, then one per second. The task runs
        // on the Timer's background thread.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // When you need to modify a UI element, do so on the UI thread.
                // 'getActivity()' is required as this is being ran from a Fragment.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            setBatteryInfoValue();
                            Log.d(TAG, "run: running");
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    @Override
    public void onResume() {
        // onViewCreated has already started a timer, but startTimer cancels it before making a new
        // one, so only one runs.
        startTimer();
        super.onResume();
    }

    /**
     * Stops the per-second refresh; onResume starts it again.
     */
    @Override
    public void onPause() {
        // onResume always runs before onPause and sets mTimer, so it is non-null here.
        mTimer.cancel();
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resetting viewCreated keeps a later hint from restarting the timer before a new view has
        // been bound.
        mTimer.cancel();
        mListener = null;
        viewCreated = false;
    }

    /**
     * Must run before any setter. It builds the EasyDeviceInfo modules from the fragment's context
     * and looks up every text and image view in the inflated layout.
     */
    void initDeviceData(View view) {
        mContext = getContext();
        mEasyDeviceMod = new EasyDeviceMod(mContext);
        mEasyMemoryMod = new EasyMemoryMod(mContext);
        mEasyDisplayMod = new EasyDisplayMod(mContext);
        mEasyBatteryMod = new EasyBatteryMod(mContext);
        mModel_name_value = view.findViewById(R.id.model_name_value);
        mCpu_info = view.findViewById(R.id.cup_info);
        mScreen_size = view.findViewById(R.id.screen_size);
        mRam_info = view.findViewById(R.id.ram_info);
        mStorage_info = view.findViewById(R.id.storage_info);
        mResolution_info = view.findViewById(R.id.resolution_info);
        mAndroid_version = view.findViewById(R.id.android_version);
        mFront_camera_info = view.findViewById(R.id.front_camera_info);
        mRear_camera_info = view.findViewById(R.id.rear_camera_info);
        mBattery_info = view.findViewById(R.id.battery_info);
        mManufacturer_value = view.findViewById(R.id.manufacturer_value);
        mCpu_model = view.findViewById(R.id.cpu_model);
        mCore_number = view.findViewById(R.id.core_number);
        mClock_range = view.findViewById(R.id.clock_range);
        mClock_current = view.findViewById(R.id.clock_current_value);
        mHealth_status_value = view.findViewById(R.id.health_status_value);
        mCurrent_capacity_value = view.findViewById(R.id
                .current_capacity_value);
        mTotal_capacity_value = view.findViewById(R.id.total_capacity_value);
        mVoltage_value = view.findViewById(R.id.voltage_value);
        mTemperature_battery = view.findViewById(R.id.temperature_battery);
        mBattery_status_value = view.findViewById(R.id.battery_status_value);
        mCharging_status_value = view.findViewById(R.id.charging_status_value);
        mBattery_technology_value = view.findViewById(R.id
                .battery_technology_value);
        mGpu_model = view.findViewById(R.id.gpu_model);
        mGpu_manufacturer_value = view.findViewById(R.id
                .gpu_manufacturer_value);

        is_multi = view.findViewById(R.id.is_multi);
        is_gyroscope = view.findViewById(R.id.is_gyroscope);
        is_accelerometer = view.findViewById(R.id.is_accelerometer);
        is_proximity = view.findViewById(R.id.is_proximity);
        is_barometer = view.findViewById(R.id.is_barometer);
        is_compass = view.findViewById(R.id.is_compass);
        is_step_counter = view.findViewById(R.id.is_step_counter);
    }

    /**
     * Fills the one-time device section. RAM and internal storage are converted to GB and passed
     * to HomeFragment.round with 2 places, and the OS line reads "version(codename)". It ends with
     * setCameraInfo, which may open a permission request, and setGPUInfoValue.
     */
    void setDeviceInfoValue() {
        // capitalize changes only the first character; the rest of the manufacturer string keeps
        // its case.
        mManufacturer_value.setText(capitalize(mEasyDeviceMod.getManufacturer()));
        mModel_name_value.setText(mEasyDeviceMod.getModel());

        mCpu_info.setText(getCPUModelName());
        mScreen_size.setText(mEasyDisplayMod.getPhysicalSize() + "");
        mRam_info.setText(HomeFragment.round(mEasyMemoryMod.convertToGb(mEasyMemoryMod.getTotalRAM()), 2) + "GB");
        mStorage_info.setText(HomeFragment.round(mEasyMemoryMod.convertToGb
                (mEasyMemoryMod.getTotalInternalMemorySize()), 2) + "GB");
        mResolution_info.setText(mEasyDisplayMod.getResolution());
        mAndroid_version.setText(mEasyDeviceMod.getOSVersion() + "(" + mEasyDeviceMod
                .getOSCodename() +
                ")");
        setCameraInfo();
        setGPUInfoValue();
    }

    @AfterPermissionGranted(RC_CAMERA)
    private void setCameraInfo() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            getCameraInfoFromSharedPref();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_rationale),
                    RC_CAMERA, perms);

        }
    }

    /**
     * Each camera is probed with getCameraRes only while its key is missing. The result is stored
     * with apply() and reused afterwards, including a "Not Found" result, so later visits never
     * reopen the camera.
     */
    void getCameraInfoFromSharedPref() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                (getContext());
        String front_camera_info = sharedPreferences.getString(FRONT_CAMERA_KEY, null);
        String rear_camera_info = sharedPreferences.getString(REAR_CAMERA_KEY, null);
        if (front_camera_info == null) {
            front_camera_info = getCameraRes(CAMERA_FRONT);
            sharedPreferences.edit().putString(FRONT_CAMERA_KEY, front_camera_info).apply();
        }
        if (rear_camera_info == null) {
            rear_camera_info = getCameraRes(CAMERA_REAR);
            sharedPreferences.edit().putString(REAR_CAMERA_KEY, rear_camera_info).apply();
        }
        mFront_camera_info.setText(front_camera_info);
        mRear_camera_info.setText(rear_camera_info);
    }

    /**
     * The current clock shown here is also rewritten every second by setBatteryInfoValue.
     */
    void setCPUInfoValue() {
        mCpu_model.setText(getCPUModelName());
        mCore_number.setText(getNumCoresOldPhones() + "");
        mClock_range.setText(getCPUFreqRangeMHz());
        // Any exception from CpuUsage or the formatter shows "Unknown" instead of stopping the
        // fill.
        try {
            mClock_current.setText(ViewHelper.formatFrequency
                    (CpuUsage.getCurrentCpuFreq()));
        } catch (Exception e) {
            e.printStackTrace();
            mClock_current.setText("Unknown");
        }

    }

    /**
     * Shows the renderer and vendor strings as they are held in SplashActivity's static fields at
     * the time this runs.
     */
    void setGPUInfoValue() {
        mGpu_model.setText(SplashActivity.renderer);
        mGpu_manufacturer_value.setText(SplashActivity.vendor);
    }

    /**
     * Callback the host activity must implement; onAttach enforces it and onButtonPressed calls
     * it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs once from onViewCreated and then every second on the UI thread from the timer. Each
     * call rebuilds PowerProfile twice, once for the total and once for the current capacity.
     */
    public void setBatteryInfoValue() {

        try {
            mClock_current.setText(ViewHelper.formatFrequency(CpuUsage.getCurrentCpuFreq()));
        } catch (Exception e) {
            e.printStackTrace();
            mClock_current.setText("Unknown");
        }

        mBattery_info.setText(mEasyBatteryMod.getBatteryPercentage() + "%");
        mHealth_status_value.setText(getHealth(mEasyBatteryMod.getBatteryHealth()));
        mCurrent_capacity_value.setText(getCurrentBatteryCapacity());
        mTotal_capacity_value.setText(getTotalBatteryCapacity() + "");
        // The reading is divided by 1000.0 for volts; for example, 4200 shows as "4.2 V".
        mVoltage_value.setText((mEasyBatteryMod.getBatteryVoltage() / 1000.0) + " V");
        // Rounded to 2 decimals through HomeFragment.round and followed by a degree sign and C.
        mTemperature_battery.setText(HomeFragment.round(mEasyBatteryMod.getBatteryTemperature(), 2) + "\u00b0C");
        // Both status lines depend on isDeviceCharging, so while not charging both read "Not
        // Charging".
        mBattery_status_value.setText(isCharging());
        mCharging_status_value.setText(getPlugged(mEasyBatteryMod.getChargingSource()));
        mBattery_technology_value.setText(mEasyBatteryMod.getBatteryTechnology());
    }

    String isCharging() {
        if (mEasyBatteryMod.isDeviceCharging()) {
            return "Charging";
        } else {
            return "Not Charging";
        }
    }

    /**
     * Returns "Not Charging" without looking at the code when the device is not charging.
     * Otherwise codes 0, 1 and 2 map to USB, AC and WIRELESS, so code 1 gives "AC Charging", and
     * any other code gives "Unknown Source".
     */
    public String getPlugged(int plugged) {

        String chargingText = "Charging";

        if (!mEasyBatteryMod.isDeviceCharging()) {
            chargingText = "Not Charging";
            return chargingText;
        }

        // Charging source codes as reported by EasyBatteryMod
        switch (plugged) {
            case 0:
                return "USB" + " "
                        + chargingText;
            case 1:
                return "AC" + " "
                        + chargingText;
            case 2:
                return "WIRELESS" + " "
                        + chargingText;
        }
        return "Unknown Source";
    }

    /**
     * Asks PowerProfile for getAveragePower("battery.capacity") and appends " mAh". For example, a
     * returned 3000.0 shows as "3000.0 mAh".
     */
    public String getTotalBatteryCapacity() {

        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            // PowerProfile is not public API, so it is reached by reflection. If the constructor
            // fails, powerProfile stays null, the invoke below throws, and the result is
            // "Unknown".
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;

        try {
            // Casting the Object result to double unboxes it as a Double. A different return type
            // raises ClassCastException, which the catch turns into "Unknown".
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
            return batteryCapacity + " mAh";

        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Estimates the charge left as total capacity times percentage over 100. For example, 3000.0
     * mAh at 45% gives 3000.0 * 45 * 0.01 = 1350.0, shown as "1350.0 mAh / 45%". Any reflection
     * failure gives "Unknown".
     */
    public String getCurrentBatteryCapacity() {

        Object powerProfile = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        double totalCapacity = 0;
        double currentCapacity = 0;

        try {
            totalCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
            int batteryPercentage = mEasyBatteryMod.getBatteryPercentage();

            currentCapacity = totalCapacity * batteryPercentage*0.01;

            return currentCapacity + " mAh" + " / " + batteryPercentage + "%";

        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Uppercases only the first character. A null argument fails in the StringBuffer constructor,
     * and an empty string fails in substring(0, 1).
     */
    String capitalize(String init) {
        StringBuffer sb = new StringBuffer(init);
        String firstUpperCase = init.substring(0, 1).toUpperCase();
        sb.replace(0, 1, firstUpperCase);
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    String getCameraRes(int camId) {
        double maxMegapixels = 0.0;
        double megapixels = 0.0;
        double pixels;
        int height;
        int width;
        Camera cam = null;
        try {
            cam = Camera.open(camId);
            Camera.Parameters param;
            param = cam.getParameters();
            List<Camera.Size> sizes = param.getSupportedPictureSizes();
            Camera.Size size;
            // Keep the largest rounded megapixel value among the supported picture sizes
            for (Iterator<Camera.Size> it = sizes.iterator(); it.hasNext(); ) {
                size = it.next();
                width = size.width;
                height = size.height;
                // height * width is multiplied as int and then widened to double.
                pixels = height * width;
                // Divides the pixel count by 1,024,000, not 1,000,000. For example, 4000 x 3000 =
                // 12,000,000 gives 11.72, which roundMegapixels turns into 12.
                pixels = pixels / 1024000;
                megapixels = roundMegapixels(pixels);

                if (maxMegapixels < megapixels) {
                    maxMegapixels = megapixels;
                }
            }
            cam.release();
        } catch (Exception e) {
            if (cam != null)
                cam.release();
            return "Not Found";
        }

        // An empty size list, or sizes all under 0.3 that roundMegapixels turns into 0, leaves the
        // maximum at 0.
        if (maxMegapixels == 0) {
            return "Not Found";
        }
        return maxMegapixels + " MP";
    }

    /**
     * Counts the entries named cpu followed by digits in /sys/devices/system/cpu, so cpu0 to cpu7
     * give 8 while cpufreq and cpuidle are skipped.
     */
    private int getNumCoresOldPhones() {
        //Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by one or more digits
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Scans every line of /proc/cpuinfo for "hardware" in any case, so the last matching line
     * wins. If no line matches or the file cannot be read, the result is "Unknown".
     */
    public String getCPUModelName() {
        String hardware = "Unknown";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("hardware")) {
                    // Takes the text between the first and second colon and trims it, so
                    // "Hardware\t: XYZ" gives "XYZ".
                    hardware = line.split(":")[1].trim();
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hardware;
    }

    /**
     * Queries PackageManager system-feature flags for seven sensors and touch features and marks
     * each image view. getActivity() is non-null here because this runs from onViewCreated.
     */
    void setSensors() {
        PackageManager pm = getActivity().getPackageManager();
        boolean has_multi_touch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        boolean has_gyroscope = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        boolean has_accelerometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        boolean has_proximity = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        boolean has_barometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER);
        boolean has_compass = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
        boolean has_step_counter = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER);

        setImageWithBool(is_multi, has_multi_touch);
        setImageWithBool(is_accelerometer, has_accelerometer);
        setImageWithBool(is_gyroscope, has_gyroscope);
        setImageWithBool(is_barometer, has_barometer);
        setImageWithBool(is_proximity, has_proximity);
        setImageWithBool(is_compass, has_compass);
        setImageWithBool(is_step_counter, has_step_counter);
    }

    /**
     * A true flag shows the green tick drawable and a false flag shows the cross.
     */
    void setImageWithBool(ImageView imageView, boolean condition) {
        if (condition) {
            imageView.setImageResource(R.drawable.green_tick);
        } else {
            imageView.setImageResource(R.drawable.cross);
        }
    }

    /**
     * Builds the ceiling by truncating to int and adding 1 when there is a fraction. Values under
     * 0.3 return 0, values under 3 are returned as they are, and larger ones return the ceiling.
     * For example, 0.2 gives 0, 1.875 gives 1.875, 11.72 gives 12, and 8.0 stays 8.
     */
    public double roundMegapixels(double megapixels) {
        int roundedUp = (int) megapixels;
        if (megapixels > roundedUp) {
            roundedUp = roundedUp + 1;
        }

        if (megapixels < 0.3) {
            return 0;
        } else {
            if (megapixels < 3) {
                return megapixels;
            } else {
                return roundedUp;
            }
        }

    }

    /**
     * Only code 1 maps to "Good"; every other value returned by getBatteryHealth maps to
     * "HAVING_ISSUES".
     */
    public String getHealth(int health) {
        String healthString;
        if (health == 1) {
            healthString = "Good";
        } else {
            healthString = "HAVING_ISSUES";
        }
        return healthString;
    }
}
