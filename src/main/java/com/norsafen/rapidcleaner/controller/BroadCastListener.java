/*
 * Handles taps on the buttons of a custom ongoing notification, dispatching on the int extra id: 1
 * to 3 open JunkCleanActivity, OneTapBoost and BatteryActivity, 4 toggles Wi-Fi and redraws the
 * notification, and 5 flips the shared flash flag and opens FlashLight. onReceive must run first,
 * since it stores the Context that the flash and notification methods read from a field.
 * createNotification wires one broadcast PendingIntent per button into the RemoteViews and colours
 * the Wi-Fi and flash icons by state, then showNotification posts the result.
 */
package com.norsafen.rapidcleaner.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.activitiy.BatteryActivity;
import com.norsafen.rapidcleaner.activitiy.FlashLight;
import com.norsafen.rapidcleaner.activitiy.JunkCleanActivity;
import com.norsafen.rapidcleaner.activitiy.MainActivity;
import com.norsafen.rapidcleaner.activitiy.OneTapBoost;

public class BroadCastListener extends BroadcastReceiver {

    private Context context;
    /**
     * Static, so it outlives each receiver instance in the process; wifi reads it to pick the
     * flash icon when it rebuilds the notification.
     */
    public static boolean isFlashOn;
    private RemoteViews remoteViews;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    Camera camera;

    public BroadCastListener() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // flash, createNotification and showNotification use this field, so they work only after
        // onReceive has set it on the same instance.
        this.context = context;
        Log.d("ContentValues", "onReceive: ");


        Bundle bundle = intent.getExtras();
        // getInt gives 0 when the key is absent, which matches no branch, so such a broadcast does
        // nothing.
        int id = bundle.getInt("id");

        Log.d("ContentValues", "onReceive: " + id);
        if (id == 1) {
            gotoJunk(context);
        } else if (id == 2) {
            gotoMemory(context);
        } else if (id == 3) {
            gotoBattery(context);

        } else if (id == 4) {
            wifi(context);
        } else if (id == 5) {
            flash();
        }

    }


    private void gotoJunk(Context context) {
        Intent intent = new Intent(context, JunkCleanActivity.class);
        // NEW_TASK is needed because the start comes from a receiver's context, not an activity;
        // closing system dialogs collapses the notification shade so the opened screen is visible.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        context.startActivity(intent);
    }

    private void gotoMemory(Context context) {
        Intent intent = new Intent(context, OneTapBoost.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        context.startActivity(intent);
    }

    private void gotoBattery(Context context) {
        Intent intent = new Intent(context, BatteryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        context.startActivity(intent);
    }

    /**
     * Flips Wi-Fi and redraws from the requested state, not a fresh reading: with Wi-Fi enabled,
     * it requests off and shows the plain icon.
     */
    public void wifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        boolean wifiState = wifiManager.isWifiEnabled();
        wifiState = !wifiState;
        wifiManager.setWifiEnabled(wifiState);

        createNotification(wifiState,isFlashOn);
    }

    public void flash() {
        // Flipped before the flashlight screen opens; the notification is not rebuilt here, so its
        // flash icon changes only on the next Wi-Fi toggle.
        isFlashOn = !isFlashOn;
        Intent intent = new Intent(context, FlashLight.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeDialog);

        context.startActivity(intent);
    }


    private void createNotification(boolean wifiState, boolean isFlashOn) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
        Intent junkButton = new Intent("Button_Clicked");
        junkButton.putExtra("id", 1);

        // PendingIntents that differ only in extras count as the same one, so each button gets a
        // distinct request code to keep its own id extra; all five broadcast the action
        // Button_Clicked.
        PendingIntent pendingJunkSwitchIntent = PendingIntent.getBroadcast(context,
                122,
                junkButton,
                0);

        //  ---------------------  //
        Intent boostButton = new Intent("Button_Clicked");
        boostButton.putExtra("id", 2);
        PendingIntent pendingBoostSwitchIntent = PendingIntent.getBroadcast(context,
                124,
                boostButton,
                0);

        //  ---------------------  //
        Intent cpuButton = new Intent("Button_Clicked");
        cpuButton.putExtra("id", 3);
        PendingIntent pendingCpuSwitchIntent = PendingIntent.getBroadcast(context,
                125,
                cpuButton,
                0);

        //  ---------------------  //
        Intent wifiButton = new Intent("Button_Clicked");
        wifiButton.putExtra("id", 4);
        PendingIntent pendingWifiSwitchIntent = PendingIntent.getBroadcast(context,
                126,
                wifiButton,
                0);

        //  ---------------------  //
        Intent flashButton = new Intent("Button_Clicked");
        flashButton.putExtra("id", 5);
        PendingIntent pendingFlashSwitchIntent = PendingIntent.getBroadcast(context,
                127,
                flashButton,
                0);


        // icons

        if (wifiState) {
            remoteViews.setInt(R.id.btn_wifi, "setBackgroundResource", R.drawable.api_18_wifi_green);
        } else {
            remoteViews.setInt(R.id.btn_wifi, "setBackgroundResource", R.drawable.api_18_wifi);
        }

        if (isFlashOn) {
            remoteViews.setInt(R.id.btn_flash, "setBackgroundResource", R.drawable.api_18_flashlight_green);
        } else {
            remoteViews.setInt(R.id.btn_flash, "setBackgroundResource", R.drawable.api_18_flashlight);
        }


        remoteViews.setOnClickPendingIntent(R.id.btn_junk_clear, pendingJunkSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_memory_boost, pendingBoostSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_cpu, pendingCpuSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_wifi, pendingWifiSwitchIntent);
        remoteViews.setOnClickPendingIntent(R.id.btn_flash, pendingFlashSwitchIntent);
        showNotification();
    }

    public void showNotification() {
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // Ongoing and not auto-cancelled, so the notification stays after a tap; tapping its body
        // opens MainActivity. Posting under MainActivity.notification_id replaces any notification
        // already shown with that id.
        builder = new NotificationCompat.Builder(context, "hello")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(MainActivity.notification_id, builder.build());
    }

    private boolean isNotificationVisible() {
        Intent intent = new Intent(context, MainActivity.class);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this only reports
        // whether a matching one for MainActivity with request code notification_id already
        // exists.
        PendingIntent test = PendingIntent.getActivity(context, MainActivity.notification_id, intent, PendingIntent.FLAG_NO_CREATE);
        return test != null;
    }


}
