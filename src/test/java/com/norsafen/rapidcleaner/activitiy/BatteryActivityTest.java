/*
 * Tests the battery saver under Robolectric. Fake packages with daily usage stats and fixed memory
 * figures are installed, then BatteryActivity is driven from MainActivity's button or a direct
 * intent through listing, hibernating and the hand-off to AnimationActivity. Screen timing is
 * simulated by advancing the main looper, while the 90-second window after a hibernation is set
 * through the real-clock timestamp stored in preferences. The last test checks the adapter's
 * selection count and package string directly.
 */
package com.norsafen.rapidcleaner.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.controller.AppBatteryRecyclerAdapter;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB and 3L << 29 below is 1.5 GiB, leaving 2.5 GiB in use.
        mi.totalMem = 4L << 30;
        mi.availMem = 3L << 29; // 1.5 GB free: 40% of the 2.5 GB used is 1 GB freeable
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
    }

    /**
     * Installs pkg labelled "App " + pkg and adds one daily usage record spanning the last 12
     * hours (43,200,000 ms). Example: app("b.mid", 20, 300) records a last use 1,200,000 ms ago
     * and 300,000 ms in the foreground.
     */
    private void app(String pkg, long minutesAgo, long foregroundSec) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "App " + pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 43_200_000).setLastTimeStamp(now)
                        .setLastTimeUsed(now - minutesAgo * 60_000).setTotalTimeInForeground(foregroundSec * 1000).build());
    }

    /** Three apps used in the last 3 hours (a the newest) and one used 5 hours ago. */
    private void recentApps() {
        // The tests below expect only b.mid and c.old to be listed, so the newest app and the one
        // outside the 3-hour span are both dropped.
        app("a.newest", 10, 600);
        app("b.mid", 20, 300);
        app("c.old", 30, 100);
        app("d.earlier", 300, 900);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_memory_stat);
    }

    /** The app names the list shows. */
    private static String shown(Activity a) {
        // Only the rows the RecyclerView has laid out as children are read, so the list must fit
        // on screen; each name is followed by ';'.
        RecyclerView list = list(a);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.textview_app_name)).getText()).append(';');
        return names.toString();
    }

    /**
     * Advancing 3 s after setup runs the screen's delayed work on the main looper, so the list is
     * filled before callers inspect it.
     */
    private static BatteryActivity start(Intent intent) {
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class, intent).setup().get();
        TestUtil.advance(3000);
        return battery;
    }

    /** Clicks Hibernate, runs the removal ticks and returns the AnimationActivity intent. */
    private static Intent hibernate(Activity battery) {
        battery.findViewById(R.id.button_memory_clean).performClick();
        return result(battery);
    }

    /**
     * 10 s of simulated time covers every removal tick for the lists used here; type 2 is what
     * these tests expect for the battery result.
     */
    private static Intent result(Activity battery) {
        TestUtil.advance(10_000);
        Intent next = shadowOf(battery).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
        return next;
    }

    @Test
    public void batterySaverFromMainListsRecentAppsAndHibernatesThem() {
        recentApps();
        // The click goes through the real main screen to check the button's wiring; main is then
        // torn down so only the battery screen runs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_battery_saver).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        BatteryActivity battery = start(opened);

        assertEquals("App b.mid;App c.old;", shown(battery));
        assertEquals("Hibernate 2 Apps", text(battery, R.id.button_memory_clean));
        // b and c hold 400 of the 1000 s in the foreground: 40% of the 1 GB freeable
        assertEquals("409.6", text(battery, R.id.textview_freeable_ram_count));
        assertEquals("MB", text(battery, R.id.textview_title_mb));

        battery.findViewById(R.id.button_memory_clean).performClick();
        TestUtil.advance(0); // first tick: b goes, shown by name over the GIF
        assertEquals(1, list(battery).getAdapter().getItemCount());
        assertEquals("App b.mid", text(battery, R.id.cleaning_item_name));
        assertTrue(((ImageView) battery.findViewById(R.id.cleaning_animation)).getDrawable() instanceof GifDrawable);
        // result advances far enough for c.old's tick too, so the list ends empty.
        Intent result = result(battery);
        assertEquals(0, list(battery).getAdapter().getItemCount());
        AnimationActivity animation = Robolectric.buildActivity(AnimationActivity.class, result).setup().get();
        // The count of 2 travels in the intent from the battery screen and is rendered by
        // AnimationActivity.
        assertEquals("Hibernated 2 apps", text(animation, R.id.final_cleaned_size_text));
        // Delivering RESULT_OK from the result screen makes the battery screen finish.
        shadowOf(battery).receiveResult(result, Activity.RESULT_OK, null);
        assertTrue(battery.isFinishing());
    }

    @Test
    public void withoutUsageStatsAsksForUsageAccessThenListsTheApps() {
        // With no usage stats recorded, the screen shows the usage-access prompt instead of a
        // list.
        BatteryActivity battery = start(new Intent(context, BatteryActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.message_user_access_prompt_battery),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button starts the usage access settings for a result; advance(0) runs the
        // work the click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.advance(0);
        ShadowActivity.IntentForResult settings = shadowOf(battery).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());

        // Adding the stats before the result is delivered lets the reload that follows find the
        // recent apps.
        recentApps();
        shadowOf(battery).receiveResult(settings.intent, Activity.RESULT_OK, null);
        TestUtil.advance(3000);
        assertEquals("App b.mid;App c.old;", shown(battery));
    }

    @Test
    public void anAppWithAStyledLabelIsListedByItsName() {
        recentApps();
        // The label is swapped for styled text; the list must show its plain characters, "Bold b",
        // without markup.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo("b.mid").applicationInfo
                .nonLocalizedLabel = Html.fromHtml("<b>Bold</b> b");
        BatteryActivity battery = start(new Intent(context, BatteryActivity.class));
        assertEquals("Bold b;App c.old;", shown(battery));
    }

    @Test
    public void appsHibernatedInTheLast90SecondsAreLeftOut() {
        recentApps();
        // lastChecked 30 s ago, with b.mid in the comma-terminated stored list, puts b inside the
        // 90-second window, so it is left out.
        prefs.edit().putLong("lastChecked", System.currentTimeMillis() - 30_000)
                .putString("SELECTED_APP_LIST", "b.mid,").commit();
        BatteryActivity battery = start(new Intent(context, BatteryActivity.class));
        assertEquals("App c.old;", shown(battery));
        // The window is still open, so hibernating c.old appends it to the stored list rather than
        // replacing it.
        assertEquals(1, hibernate(battery).getIntExtra("count", -1));
        assertEquals("b.mid,c.old,", prefs.getString("SELECTED_APP_LIST", null));

        // right after: only the newest app is left, which the list drops; straight to the result
        battery = start(new Intent(context, BatteryActivity.class));
        // No click is needed: setup and the 3 s advance alone produce the start of the result
        // screen.
        Intent result = shadowOf(battery).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("count", -1));

        // 91 s on (the app reads the real clock), every recent app is listed again and the
        // stored list starts afresh
        prefs.edit().putLong("lastChecked", System.currentTimeMillis() - 91_000).commit();
        battery = start(new Intent(context, BatteryActivity.class));
        assertEquals("App b.mid;App c.old;", shown(battery));
        ((CheckBox) list(battery).getChildAt(0).findViewById(R.id.checkBox)).performClick();
        // Clicking the first row's checkbox deselects b.mid, so the button counts one app.
        assertEquals("Hibernate 1 Apps", text(battery, R.id.button_memory_clean));
        assertEquals(1, hibernate(battery).getIntExtra("count", -1));
        // The deselected b.mid stays listed after the ticks, and since the window had passed, the
        // stored list is replaced by c.old alone.
        assertEquals("App b.mid;", shown(battery));
        assertEquals("c.old,", prefs.getString("SELECTED_APP_LIST", null));
    }

    @Test
    public void adapterCountsAndNamesOnlyTheSelectedApps() {
        // A one-element array lets the anonymous listener write back the last count it was given.
        final int[] reported = {-1};
        ArrayList<AppRecyclerItem> items = new ArrayList<>();
        for (String pkg : new String[]{"p.one", "p.two", "p.three"}) {
            AppRecyclerItem item = new AppRecyclerItem();
            item.packageName = pkg;
            items.add(item);
        }
        // Only the middle item is deselected; the expected [0, 2] relies on the other two being
        // selected by default.
        items.get(1).isSelected = false;
        AppBatteryRecyclerAdapter adapter = new AppBatteryRecyclerAdapter(context, items,
                new AppBatteryRecyclerAdapter.CheckedMemorySizeListener() {
                    public void onCheckedMemorySizeChanged(long total) {}
                    public void onCalculateTotal(long total) {}
                    public void onSelectedItemChanged(int size) { reported[0] = size; }
                }, AppBatteryRecyclerAdapter.TYPE_BATTERY);

        // calculateSelectedItem returns the indexes of the selected items and also reports how
        // many there are through onSelectedItemChanged.
        assertEquals(Arrays.asList(0, 2), adapter.calculateSelectedItem());
        assertEquals(2, reported[0]);
        // Each selected package is appended to the given prefix with a trailing comma; the
        // deselected p.two is left out.
        assertEquals("x.before,p.one,p.three,", adapter.cleanSelected("x.before,"));
    }
}
