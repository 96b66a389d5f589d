/*
 * Runs a foreground service whose custom notification shows CPU temperature, upload and download
 * speed, and Wi-Fi and flashlight state, and rebuilds it once per second. onCreate builds the
 * first notification, then startService registers a receiver for button broadcasts and starts a
 * Timer whose task only posts to refreshHandler, so each rebuild runs on the service's own thread.
 * Every rebuild goes through createNotification, which reads traffic through getNetwork and
 * publishes through showNotification's startForeground call. The static isRunning flag is checked
 * after each refresh, and onDestroy cancels the timer, the receiver and the notification.
 */
package com.norsafen.rapidcleaner.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.activitiy.MainActivity;
import com.norsafen.rapidcleaner.controller.BroadCastListener;
import com.norsafen.rapidcleaner.fragment.HomeFragment;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {

    private final String TAG = getClass().getName();
    /**
     * Set true in onCreate and checked by refreshHandler after each refresh.
     */
    public static boolean isRunning = true;

    private static final String NAME_SHARED_PREF = "ESLITE";
    private static final String KEY = "VALUE";
    /**
     * Static and replaced in startService; onDestroy cancels whichever instance was scheduled
     * last.
     */
    private static Timer timer = new Timer();
    private NotificationCompat.Builder builder;
    private Context context;
    private String temp_string;
    private float temp;
    private boolean isCelsius;
    private SharedPreferences mSharedPref;
    private NotificationManager notificationManager;
    Notification notification;
    private boolean isWifiOn;
    private RemoteViews remoteViews;
    private int ID = 4;
    private String mFileName;
    public final static String ANDROID_CHANNEL_ID = "com.norsafen.rapidcleaner.service";
    public final static String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    private long now_tx;
    private long now_rx;
    /**
     * Totals from the previous reading; getNetwork subtracts them from the current totals and then
     * overwrites them, so each difference covers one timer period.
     */
    private long prev_tx = TrafficStats.getTotalTxBytes();
    private long prev_rx = TrafficStats.getTotalRxBytes();
    AudioManager audioManager;
    public static boolean mute = false;
    private String[] networkData;
    SharedPreferences sharedPreferences;
    private BroadCastListener broadCastListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        // The "temperature" setting is read again on every tick by refreshHandler, so a change
        // takes effect within a second; "0" or no stored value means Celsius.
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        context = this;

        // for settings choice
        if (mSharedPref.getString("temperature", "0").equalsIgnoreCase("0")) {
            isCelsius = true;
        } else {
            isCelsius = false;
        }

        // The reading is shown as is with a Celsius sign, or passed through HomeFragment.celToFer
        // for the Fahrenheit sign.
        temp = HomeFragment.getCpuTemp();
        if (isCelsius) {
            temp_string = temp + "\u00B0C";
        } else {
            temp_string = HomeFragment.celToFer(temp) + "\u00B0F";
        }
        isWifiOn = isWifiOn();
        // The first notification is built and made foreground here, before the timer starts, so
        // the service is already foreground when onCreate returns.
        createNotification(temp_string, isWifiOn, false);
        Log.d(TAG, "handleMessage: Service running");
        if (!isRunning) {
            onDestroy();
        }

        startService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops further ticks from posting refreshes that would rebuild
        // the notification after it is removed.
        timer.cancel();
        // A receiver is registered only on Android O and later, so this null check covers older
        // versions, where nothing was registered.
        if (broadCastListener != null) {
            unregisterReceiver(broadCastListener);
        }

        // stopForeground(true) removes the foreground notification, and cancelAll clears any other
        // notifications this app posted through the manager.
        stopForeground(true);
        notificationManager.cancelAll();
        Log.d(TAG, "startService: onDestroy");
    }

    private void startService() {
        IntentFilter intentFilter = new IntentFilter();
        // Every notification button sends this one action; the buttons differ only in the "id"
        // extra set in createNotification (1 junk, 2 boost, 3 CPU, 4 Wi-Fi, 5 flash).
        intentFilter.addAction("Button_Clicked");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            broadCastListener = new BroadCastListener();
            registerReceiver(broadCastListener, intentFilter);
        }

        timer = new Timer();
        // The first tick runs at once, then one every 1000 ms; getNetwork depends on this
        // one-second spacing to report its differences as bytes per second.
        timer.scheduleAtFixedRate(new mainTask(), 0, 1000);
        Log.d(TAG, "startService: done");
    }

    private class mainTask extends TimerTask {
        /**
         * Runs on the Timer's background thread, so it only posts an empty message and leaves all
         * view and notification work to refreshHandler.
         */
        public void run() {
            refreshHandler.sendEmptyMessage(0);
        }
    }


    private void showForegroundNotification() {

        startForeground(MainActivity.notification_id, notification);
    }

    //a method to create a notification with RemoteViews(custom notification)

    private void createNotification(String temp, boolean isWifiOn, boolean isFlashOn) {
        // Called from onCreate and then on every tick; each call builds fresh RemoteViews and
        // PendingIntents and republishes the foreground notification. The flash icon follows
        // BroadCastListener.isFlashOn.
        notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

        //junk clear button
        Intent junkButton = new Intent("Button_Clicked");
        junkButton.putExtra("id", 1);
        // Each button has its own request code (122, then 124 to 127) because PendingIntent
        // matching ignores extras; with one shared code, these same-action intents would resolve
        // to one PendingIntent and every button would carry the first id.
        PendingIntent pendingJunkSwitchIntent = PendingIntent.getBroadcast(context, 122, junkButton, 0);

        // boost button setup
        Intent boostButton = new Intent("Button_Clicked");
        boostButton.putExtra("id", 2);
        PendingIntent pendingBoostSwitchIntent = PendingIntent.getBroadcast(context, 124, boostButton, 0);

        // cpu button setup
        Intent cpuButton = new Intent("Button_Clicked");
        cpuButton.putExtra("id", 3);
        PendingIntent pendingCpuSwitchIntent = PendingIntent.getBroadcast(context, 125, cpuButton, 0);

        Intent wifiButton = new Intent("Button_Clicked");
        wifiButton.putExtra("id", 4);
        PendingIntent pendingWifiSwitchIntent = PendingIntent.getBroadcast(context, 126, wifiButton, 0);

        Intent flashButton = new Intent("Button_Clicked");
        flashButton.putExtra("id", 5);
        PendingIntent pendingFlashSwitchIntent = PendingIntent.getBroadcast(context, 127, flashButton, 0);


        remoteViews.setTextViewText(R.id.btn_cpu, temp);

       // getNetwork runs even when offline, so the previous counters stay current and the first
       // reading after reconnecting covers only one tick.
       networkData =  getNetwork();
        Log.d(TAG, "createNotification: "+networkData[0] + "  "+ networkData[1]);


        if(isNetworkAvailable()){
            remoteViews.setTextViewText(R.id.network_up, networkData[0]);
            remoteViews.setTextViewText(R.id.network_down, networkData[1]);
        }
        else {
            remoteViews.setTextViewText(R.id.network_up, "▲ 0 B/s");
            remoteViews.setTextViewText(R.id.network_down, "▼ 0 B/s");
        }


        // The Wi-Fi icon switches between the green and plain drawables according to the isWifiOn
        // value read on this tick.
        if (isWifiOn)
            remoteViews.setInt(R.id.btn_wifi, "setBackgroundResource", R.drawable.api_18_wifi_green);
        else
            remoteViews.setInt(R.id.btn_wifi, "setBackgroundResource", R.drawable.api_18_wifi);

        if (BroadCastListener.isFlashOn)
            remoteViews.setInt(R.id.btn_flash, "setBackgroundResource", R.drawable.api_18_flashlight_green);
        else
            remoteViews.setInt(R.id.btn_flash, "setBackgroundResource", R.drawable.api_18_flashlight);

        // buttons setup
        remoteViews.setOnClickPendingIntent(R.id.btn_junk_clear, pendingJunkSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_memory_boost, pendingBoostSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_cpu, pendingCpuSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_wifi, pendingWifiSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_flash, pendingFlashSwitchIntent);
        // The surrounding layouts reuse the buttons' PendingIntents, so a tap anywhere in an area
        // sends the same id as its button.
        remoteViews.setOnClickPendingIntent(R.id.junk_layout, pendingJunkSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.memory_layout, pendingBoostSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.cpu_layout, pendingCpuSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.wifi_layout, pendingWifiSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.flash_layout, pendingFlashSwitchIntent);

        showNotification();
    }

    public void showNotification() {
        // Tapping the notification body opens MainActivity.
        Intent resultIntent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O; creating a channel again with an existing id
            // does not add a second one, so repeating this every tick leaves a single channel.
            NotificationChannel notificationChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new NotificationCompat.Builder(context, ANDROID_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.api_18_memory_boost)
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent);

        // Calling startForeground again with the same MainActivity.notification_id replaces the
        // shown notification, which is how each tick updates it in place.
        startForeground(MainActivity.notification_id, builder.build());
    }

    // refreshes the temperature, wifi state and network speed in the notification on each timer tick
    @SuppressLint("HandlerLeak")
    private final Handler refreshHandler = new Handler() {
        // The no-argument Handler binds to the thread that constructs the service, the main
        // thread, so the messages posted by mainTask are handled there.
        public void handleMessage(Message msg) {
            if (mSharedPref.getString("temperature", "0").equalsIgnoreCase("0")) {
                isCelsius = true;
            } else {
                isCelsius = false;
            }
            temp = HomeFragment.getCpuTemp();
            if (isCelsius) {
                temp_string = temp + "\u00B0C";
            } else {
                temp_string = HomeFragment.celToFer(temp) + "\u00B0F";
            }
            isWifiOn = isWifiOn();
            createNotification(temp_string, isWifiOn, false);
            Log.d(TAG, "handleMessage: Service running");
            // Once isRunning is false, the next tick stops the service; its onDestroy cancels the
            // timer and removes the notification.
            if (!isRunning) {
                stopSelf();
            }
        }
    };

    // method to get the wifi state
    public boolean isWifiOn() {
        // Reports only whether Wi-Fi is switched on, not whether it is connected to a network.
        WifiManager wifiManager = (WifiManager) getBaseContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();   //Check wifi is enabled or not
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or it is not connected; the notification then
        // shows zero speeds.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    //method to get Network Traffic
    String[] getNetwork() {
            // TrafficStats totals count bytes since boot across all interfaces, so only their
            // difference between ticks is meaningful.
            now_rx = TrafficStats.getTotalRxBytes();
            now_tx = TrafficStats.getTotalTxBytes();
        String[] networkData = new String[2];

            // The previous counters start at the totals read when the service is made. For example,
            // tx rising from 5000000 to 5003000 gives 3000 bytes, shown as "▲ 3 KB/s".
            networkData[0] = "▲ " + getStringSizeLengthFile(now_tx - prev_tx);
            networkData[1] = "▼ " + getStringSizeLengthFile(now_rx - prev_rx);

            // Saving the current totals makes the next call measure only the bytes moved since
            // this one.
            prev_rx = now_rx;
            prev_tx = now_tx;

        return networkData;

    }

    public static String getStringSizeLengthFile(long size) {

        // Pattern "0" prints no decimals and rounds half to even: 1536 bytes is 1.5 KB and prints
        // "2 KB/s", while 3145728 prints "3 MB/s".
        DecimalFormat df = new DecimalFormat("0");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        // Values under 1024 print as raw bytes, so 500 gives "500 B/s".
        if (size < sizeKb)
            return df.format(size) + " B/s";
        else if (size < sizeMb)
            return df.format(size / sizeKb) + " KB/s";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " MB/s";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " GB/s";

        // Reached only for 1024^4 bytes or more, which gives an empty string with no unit.
        return "";
    }


}
