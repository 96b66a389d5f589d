/*
 * Robolectric tests of MainActivity's pages against fixed input. Before each test, input() sets
 * RAM through ram() and the data partition through ShadowStatFs, and battery() replaces the sticky
 * battery broadcast the pages read. start() builds the activity, page() finds a page's fragment by
 * type and text() reads a view's text. Values that refresh on a timer are waited for with
 * TestUtil.waitFor, and close() destroys any activity a test started. The last tests call the
 * fragments' and MyService's static helpers directly for formatting, rounding and colour rules.
 */
package com.norsafen.rapidcleaner.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.activitiy.MainActivity;
import com.norsafen.rapidcleaner.service.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

/** The three pages of MainActivity (home, overview, device info) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start(), so it stays null in tests that never start the activity, which close()
     * allows for.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void input() {
        // RAM: 4,000,000,000 bytes, 1,000,000,000 available; data partition: 4 GiB, 1 GiB available.
        ram(1_000_000_000L);
        // ShadowStatFs counts in 4,096-byte blocks: 2^20 blocks make 2^32 bytes, and 2^18 free and
        // available blocks make 2^30.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /**
     * Only availMem changes between calls. With the total fixed at 4,000,000,000, an available
     * 2,000,000,000 reads as 50% in use and 1,500,000,000 as 2.5GB/4.0GB.
     */
    private void ram(long available) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4_000_000_000L;
        mi.availMem = available;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    @After
    public void close() {
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        TestUtil.advance(0);
    }

    /**
     * Returns the first attached fragment of the type, or fails with a message such as "no
     * InfoFragment". Some tests call it alone just to assert that the page is there.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The scale is fixed at 100, so level is the percent shown. The voltage of 4200 mV shows as
     * 4.2 V, and the temperature of 415 tenths as 41.5°C. The broadcast is sticky, so a page that
     * reads it later, through EasyBatteryMod, gets the latest values.
     */
    private void battery(int level, int health, int status, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 415)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    @Test
    public void homeShowsRamAndStorageUse() {
        start();
        // 3,000,000,000 of 4,000,000,000 bytes are in use, which is 75%. RAM reads 3.0GB/4.0GB
        // from decimal bytes, yet storage reads the same from 3 GiB of 4 GiB, so the two labels
        // divide by different gigabytes; with a single unit, both could not show 4.0.
        assertEquals("75%", text(R.id.myTextProgress_ram));
        assertEquals("3.0GB/4.0GB", text(R.id.ram_text));
        assertEquals("75%", text(R.id.myTextProgress_storage));
        assertEquals("3.0GB/4.0GB", text(R.id.storage_text));
        // The text is set at once but the bar animates, so its progress is read only after 2 s.
        TestUtil.advance(2000); // the bars' animation to their values
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.progressBar_ram)).getProgress());
    }

    @Test
    public void homeSubtractsRecentCleaningAndShowsFahrenheit() throws Exception {
        long now = System.currentTimeMillis();
        // The value "1" under temperature selects Fahrenheit. The four cleaning keys each pair an
        // amount with its time.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("RAM_CLEANED", 1_000_000_000L).putLong("lastChecked", now)
                .putLong("SD_CLEANED", 1L << 30).putLong("lastCleaned", now - 100_000)
                .putString("temperature", "1").commit();
        start();
        // RAM was cleaned within 90 s: 1 GB less in use; the storage clean is older and ignored.
        assertEquals("50%", text(R.id.myTextProgress_ram));
        // (3,000,000,000 − 1,000,000,000) / 4,000,000,000 gives 50%.
        assertEquals("2.0GB/4.0GB", text(R.id.ram_text));
        assertEquals("75%", text(R.id.myTextProgress_storage));
        // The CPU figure arrives after start, so the test waits for the °F suffix. The expected
        // value drops the fraction with an int cast, so 105.8 becomes 105.
        TestUtil.waitFor(() -> text(R.id.myTextProgress_cpu).endsWith("°F"));
        assertEquals((int) HomeFragment.celToFer(HomeFragment.getCpuTemp()) + "°F",
                text(R.id.myTextProgress_cpu));
    }

    @Test
    public void pagesRefreshAgainWhenShownAgain() throws Exception {
        // Sent before start so the pages find a battery broadcast at once.
        battery(58, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // After the home page is left and shown again, it must still pick up a RAM change:
        // 2,000,000,000 available shows as 50%.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        ram(2_000_000_000L);
        TestUtil.waitFor(() -> text(R.id.myTextProgress_ram).equals("50%"));

        // The same holds for the info page. After 2, 1, 2 it must follow the battery to 41%, and
        // after pause and resume it must follow it to 30%.
        pager.setCurrentItem(2);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        battery(41, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        TestUtil.waitFor(() -> text(R.id.battery_info).equals("41%"));
        controller.pause().resume();
        battery(30, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        TestUtil.waitFor(() -> text(R.id.battery_info).equals("30%"));
    }

    @Test
    public void overviewShowsBatteryTemperatureAndHidesMissingSdCard() {
        battery(50, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        start();
        page(OverviewFragment.class);
        // The overview shows the 415-tenths battery temperature as whole degrees, 41°C, where the
        // info page shows 41.5°C.
        assertEquals("Battery : 41°C", text(R.id.battery_temp_over_view_text));
        assertEquals("3.0GB/4.0GB", text(R.id.ram_progress_over_view_text));
        assertEquals("Internal : 3.0GB/4.0GB", text(R.id.internal_sd_progress_over_view_text));
        // Only the data directory has stats, so the SD card's bar and text must be GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.sd_progress_over_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sd_progress_over_view_text).getVisibility());
    }

    @Test
    public void overviewRefreshStopsWithItsViewAndStartsWithTheNewOne() throws Exception {
        start();
        OverviewFragment overview = page(OverviewFragment.class);
        TextView old = activity.findViewById(R.id.ram_progress_over_view_text);
        // Detaching destroys the overview's view, and the next RAM value must not reach the old
        // TextView.
        activity.getSupportFragmentManager().beginTransaction().detach(overview).commitNow();
        ram(2_000_000_000L);
        // Waits on the wall clock, so the refresh has had time to tick, and the old view must
        // still read 3.0GB/4.0GB.
        Thread.sleep(2500); // more than one tick
        TestUtil.advance(0);
        assertEquals("3.0GB/4.0GB", old.getText().toString());
        // After re-attaching, the new view must follow RAM: 1,500,000,000 available leaves
        // 2,500,000,000 in use, shown as 2.5GB/4.0GB.
        activity.getSupportFragmentManager().beginTransaction().attach(overview).commitNow();
        ram(1_500_000_000L);
        TestUtil.waitFor(() -> text(R.id.ram_progress_over_view_text).equals("2.5GB/4.0GB"));
    }

    @Test
    public void overviewShowsNetworkSpeedPerSecond() throws Exception {
        start();
        long t0 = System.currentTimeMillis();
        // 10,240 bytes a second come in; the speed shown is that, within the ticks' jitter.
        TestUtil.waitFor(() -> {
            // Received bytes grow by 1,024 per 100 ms, which is 10,240 a second, or 10 KB/s with
            // 1,024-byte kilobytes.
            ShadowTrafficStats.setTotalRxBytes((int) ((System.currentTimeMillis() - t0) * 1024 / 100));
            String s = text(R.id.net_download);
            // The number sits between a two-character prefix and " KB/s", and it may be off by
            // less than 2.
            return s.endsWith(" KB/s") && Math.abs(Double.parseDouble(s.substring(2, s.length() - 5)) - 10) < 2;
        });
    }

    @Test
    public void infoShowsBatteryCamerasAndSensors() throws Exception {
        battery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_AC);
        // Camera 0 is the rear camera and 1 the front. The megapixels shown follow the larger size
        // of each: 4000×3000 is 12,000,000 px, shown as 12.0 MP, and 1280×960 is 1,228,800 px,
        // shown as 1.2 MP.
        Camera rear = Camera.open(0);
        rear.getParameters().set("picture-size-values", "640x480,4000x3000");
        rear.release();
        Camera front = Camera.open(1);
        front.getParameters().set("picture-size-values", "1280x960,320x240");
        front.release();
        // A gyroscope that is present must show green_tick, and a barometer that is absent must
        // show cross.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, false);
        start();
        page(InfoFragment.class);
        assertEquals("45%", text(R.id.battery_info));
        assertEquals("Good", text(R.id.health_status_value));
        assertEquals("4.2 V", text(R.id.voltage_value));
        assertEquals("41.5°C", text(R.id.temperature_battery));
        assertEquals("Charging", text(R.id.battery_status_value));
        assertEquals("AC Charging", text(R.id.charging_status_value));
        assertEquals("Li-ion", text(R.id.battery_technology_value));
        assertEquals(R.drawable.green_tick, shadowOf(((ImageView) activity.findViewById(R.id.is_gyroscope))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cross, shadowOf(((ImageView) activity.findViewById(R.id.is_barometer))
                .getDrawable()).getCreatedFromResId());

        // The camera permission is asked for; the megapixels show once it is granted.
        assertEquals("", text(R.id.rear_camera_info));
        // The grant is put on the shadow application before onRequestPermissionsResult is called,
        // so a later permission check agrees with the result passed in.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("12.0 MP", text(R.id.rear_camera_info));
        assertEquals("1.2 MP", text(R.id.front_camera_info));

        // The battery lines follow the sticky broadcast every second.
        battery(80, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        TestUtil.waitFor(() -> text(R.id.battery_info).equals("80%"));
        // Any health but GOOD, here OVERHEAT, reads HAVING_ISSUES, and a discharging, unplugged
        // battery reads Not Charging.
        assertEquals("HAVING_ISSUES", text(R.id.health_status_value));
        assertEquals("Not Charging", text(R.id.charging_status_value));
    }

    @Test
    public void infoRules() {
        battery(45, BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_STATUS_FULL, 0);
        start();
        InfoFragment info = page(InfoFragment.class);
        // These are EasyBatteryMod's codes: charging source 0 is USB, 2 wireless and 3 unknown;
        // health 1 is good and 0 is having issues.
        assertEquals("USB Charging", info.getPlugged(0));
        assertEquals("WIRELESS Charging", info.getPlugged(2));
        assertEquals("Unknown Source", info.getPlugged(3));
        assertEquals("Good", info.getHealth(1));
        assertEquals("HAVING_ISSUES", info.getHealth(0));
        // Values below 0.3 give 0. From 0.3 up to just under 3 the value is kept as it is. From 3
        // up it rounds up to a whole number: 7.1 becomes 8 and 11.72 becomes 12.
        assertEquals(0, info.roundMegapixels(0.29), 0);
        assertEquals(0.3, info.roundMegapixels(0.3), 0);
        assertEquals(2.99, info.roundMegapixels(2.99), 0);
        assertEquals(3, info.roundMegapixels(3.0), 0);
        assertEquals(8, info.roundMegapixels(7.1), 0);
        assertEquals(12, info.roundMegapixels(11.72), 0);
    }

    @Test
    public void speedFormats() {
        // OverviewFragment keeps two decimals in steps of 1,024. So 512 is 0.50 KB/s, 1,047,552 is
        // 1023.00 KB/s, 2^20 is 1.00 MB/s and 3 × 2^29 is 1.50 GB/s. 2^40 is past the GB range and
        // gives an empty string.
        assertEquals("0.50 KB/s", OverviewFragment.getStringSizeLengthFile(512));
        assertEquals("1023.00 KB/s", OverviewFragment.getStringSizeLengthFile((1 << 20) - 1024));
        assertEquals("1.00 MB/s", OverviewFragment.getStringSizeLengthFile(1 << 20));
        assertEquals("1.50 GB/s", OverviewFragment.getStringSizeLengthFile(3L << 29));
        assertEquals("", OverviewFragment.getStringSizeLengthFile(1L << 40));
        // MyService prints whole numbers and keeps values below 1024 in bytes, negatives included.
        // 1,572,864 bytes shows as 2 MB and 3,000 as 3 KB, so it rounds rather than truncates.
        assertEquals("1023 B/s", MyService.getStringSizeLengthFile(1023));
        assertEquals("-5 B/s", MyService.getStringSizeLengthFile(-5));
        assertEquals("3 KB/s", MyService.getStringSizeLengthFile(3000));
        assertEquals("2 MB/s", MyService.getStringSizeLengthFile(3L << 19));
        assertEquals("1 GB/s", MyService.getStringSizeLengthFile(1L << 30));
        assertEquals("", MyService.getStringSizeLengthFile(1L << 40));
    }

    @Test
    public void roundAndFahrenheit() {
        // 1.005f is stored slightly below 1.005, yet the result must still be 1.01.
        assertEquals(1.01f, HomeFragment.round(1.005f, 2), 0);
        assertEquals(2.34f, HomeFragment.round(2.344f, 2), 0);
        // 100 °C is 212 °F, and −40 is the point where both scales meet.
        assertEquals(212f, HomeFragment.celToFer(100), 0.001);
        assertEquals(-40f, HomeFragment.celToFer(-40), 0.001);
    }

    @Test
    public void colourThresholds() {
        start();
        HomeFragment home = page(HomeFragment.class);
        OverviewFragment overview = page(OverviewFragment.class);
        ProgressBar homeBar = activity.findViewById(R.id.progressBar_cpu);
        ProgressBar overviewBar = activity.findViewById(R.id.cpu_temp_over_view);
        // 44 is the last ok value, 45 to 74 are mid, and 75 is the first risk value. The home page
        // tints its bar with an SRC_IN filter of the colour, which PorterDuffColorFilter compares
        // by colour and mode, while the overview swaps in a drawable.
        int[] values = {44, 45, 74, 75};
        int[] colours = {R.color.progress_bar_ok, R.color.progress_bar_mid, R.color.progress_bar_mid,
                R.color.progress_bar_risk};
        int[] drawables = {R.drawable.green_progress, R.drawable.yellow_progress, R.drawable.yellow_progress,
                R.drawable.red_progress};
        for (int i = 0; i < values.length; i++) {
            home.colorSetForProgressBar(homeBar, values[i]);
            assertEquals("home " + values[i], new PorterDuffColorFilter(app.getColor(colours[i]),
                    PorterDuff.Mode.SRC_IN), homeBar.getProgressDrawable().getColorFilter());
            overview.colorSetForProgressBar(overviewBar, values[i]);
            assertEquals("overview " + values[i], drawables[i],
                    shadowOf(overviewBar.getProgressDrawable()).getCreatedFromResId());
        }
    }
}
