/*
 * Robolectric tests of the foreground notification that MyService keeps up. setUp resets the flash
 * flag, turns wifi on, unregisters every receiver and then creates the service; tearDown destroys
 * it. The helpers inflate the last foreground notification's RemoteViews into real views, so the
 * tests can read the CPU text or the wifi icon's resource id and click the buttons. The tests then
 * check that text and icon, the wifi state, or the activity each button starts.
 */
package com.norsafen.rapidcleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.activitiy.BatteryActivity;
import com.norsafen.rapidcleaner.activitiy.FlashLight;
import com.norsafen.rapidcleaner.activitiy.JunkCleanActivity;
import com.norsafen.rapidcleaner.activitiy.MainActivity;
import com.norsafen.rapidcleaner.activitiy.OneTapBoost;
import com.norsafen.rapidcleaner.controller.BroadCastListener;
import com.norsafen.rapidcleaner.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private ServiceController<MyService> service;

    @Before
    public void setUp() {
        // This static flag outlives a single test, so it is cleared here; the final assertion in
        // buttonsOpenTheirScreens then proves that the flash click set it.
        BroadCastListener.isFlashOn = false;
        // Wifi starts on, which shows api_18_wifi_green and lets the wifi button turn it off.
        wifi.setWifiEnabled(true);
        // From API 26 an implicit broadcast no longer reaches a manifest receiver, only the one
        // MyService registers; Robolectric would deliver it to both.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers()))
            app.unregisterReceiver(w.broadcastReceiver);
        // The receivers are copied before unregistering, so the loop does not walk a list it is
        // changing. create runs afterwards, so whatever the service registers in onCreate stays
        // registered.
        service = Robolectric.buildService(MyService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Each call inflates fresh views from the notification passed in, so reading an update needs
     * the latest notification again, as cpuText and the waits below do.
     */
    private View shown(Notification n) {
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private String cpuText() {
        return ((TextView) shown(shadowOf(service.get()).getLastForegroundNotification())
                .findViewById(R.id.btn_cpu)).getText().toString();
    }

    private int wifiIcon(Notification n) {
        return shadowOf(shown(n).findViewById(R.id.btn_wifi).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTemperatureAndWifiAndFollowsTheUnitSetting() throws Exception {
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(MainActivity.notification_id, shadowOf(service.get()).getLastForegroundNotificationId());
        float temp = HomeFragment.getCpuTemp();
        // The Celsius float is printed as Java formats it, with no rounding, so 41.5 gives
        // "41.5°C".
        assertEquals(temp + "\u00B0C", cpuText());
        assertEquals(R.drawable.api_18_wifi_green, wifiIcon(n));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("temperature", "1").commit();
        // The unit setting is picked up on a later tick, not at once.
        TestUtil.waitFor(() -> cpuText().endsWith("F"));
        assertEquals(HomeFragment.celToFer(temp) + "\u00B0F", cpuText());
    }

    @Test
    public void buttonFourTogglesWifi() throws Exception {
        // Clicking the inflated view fires its pending broadcast. Wifi must be off straight after,
        // while the icon changes only on the next tick.
        shown(shadowOf(service.get()).getLastForegroundNotification()).findViewById(R.id.btn_wifi).performClick();
        TestUtil.advance(0);
        assertFalse(wifi.isWifiEnabled());
        // the next tick shows it
        TestUtil.waitFor(() -> wifiIcon(shadowOf(service.get()).getLastForegroundNotification()) == R.drawable.api_18_wifi);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // The arrays are indexed by button id minus one. Id 4 is the wifi button and is skipped,
        // with null and 0 in its slots. Each click must start its screen, and the flash click also
        // sets isFlashOn.
        Class<?>[] screens = {JunkCleanActivity.class, OneTapBoost.class, BatteryActivity.class, null, FlashLight.class};
        View bar = shown(shadowOf(service.get()).getLastForegroundNotification());
        int[] buttons = {R.id.btn_junk_clear, R.id.btn_memory_boost, R.id.btn_cpu, 0, R.id.btn_flash};
        for (int id : new int[]{1, 2, 3, 5}) {
            bar.findViewById(buttons[id - 1]).performClick();
            TestUtil.advance(0);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[id - 1].getName(), started.getComponent().getClassName());
        }
        assertTrue(BroadCastListener.isFlashOn);
    }
}
