/*
 * Tests cache cleaning under Robolectric with three fake packages holding 500,000, 50,000 and 0
 * bytes of cache. The screen scans them on threads of its own, and the tests check the list, the
 * clean button, the result screen and the stored list of recently cleaned packages. Uncaught
 * exceptions from any thread are collected and fail the test in tearDown. The last two tests
 * exercise the adapter's preselection and the progress colour rule on their own.
 */
package com.norsafen.rapidcleaner.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.controller.AppMemoryRecyclerAdapter;
import com.norsafen.rapidcleaner.model.AppRecyclerItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Cache clean, from MainActivity's button to the result screen, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CacheActivityTest {
    private static final String LIST = "SELECTED_APP_LIST_CACHE";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
    /**
     * Filled by the default handler from whichever thread crashes, and checked after each test.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() {
        // the scan and the cleaning run on threads of their own: a crash there must fail the test
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        add("pkg.big", 500_000);
        add("pkg.small", 50_000);
        add("pkg.none", 0);
    }

    @After
    public void tearDown() {
        // The previous handler is restored before the assertion, so a failing test does not leave
        // the collector in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // Comparing with an empty list puts any captured throwables into the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    static void add(String name, long cache) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.nonLocalizedLabel = new SpannableString("App " + name); // labels can be styled
        PackageStats stats = new PackageStats(name);
        stats.cacheSize = cache;
        // addPackage with PackageStats gives the package a cache size that the screen's size query
        // can return.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    /** Opens the screen and waits until every package's size has come back and the list is laid out. */
    static CacheActivity scan(Intent intent) throws Exception {
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class, intent).setup().get();
        // The advance gets the scan started, but the sizes arrive from other threads, hence the
        // wait for the bar to reach 100; 100 ms more lets the list lay out.
        TestUtil.advance(CacheActivity.MILLIS_IN_FUTURE);
        ProgressBar bar = activity.findViewById(R.id.progressbar_memory_scan);
        TestUtil.waitFor(() -> bar.getProgress() == 100);
        TestUtil.advance(100);
        return activity;
    }

    private CacheActivity scan() throws Exception {
        return scan(new Intent(ctx, CacheActivity.class));
    }

    private static List<String> rows(CacheActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_memory_stat);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.textview_app_name)).getText()
                    + " " + ((TextView) list.getChildAt(i).findViewById(R.id.textview_cache_size)).getText());
        return names;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cacheCleanFromMainListsCachesAndEndsOnResultScreen() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_cache_clean).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        CacheActivity cache = scan(opened);

        // Sizes are shown in binary kilobytes with two decimals: 500,000 / 1024 = 488.28 and
        // 50,000 / 1024 = 48.83; pkg.none, with 0 bytes, is not listed.
        assertEquals(List.of("App pkg.big 488.28 KB", "App pkg.small 48.83 KB"), rows(cache));
        // The button counts only checked rows: pkg.big alone, since pkg.small is under the
        // 120,000-byte preselection threshold tested below.
        assertEquals("Clean (488.28 KB)", text(cache, R.id.button_memory_clean));

        cache.findViewById(R.id.button_memory_clean).performClick();
        Intent next = shadowOf(cache).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
        // Type 1 is what these tests expect for a cache clean, and TOTAL_SIZE carries the raw byte
        // total, 500,000.
        assertEquals(1, next.getIntExtra(AnimationActivity.TYPE, -1));
        assertEquals(500_000L, next.getLongExtra(AnimationActivity.TOTAL_SIZE, -1));

        AnimationActivity result = JunkCleanTest.deleted(
                Robolectric.buildActivity(AnimationActivity.class, next).setup().get());
        // 7 s plus 1.5 s of simulated time run the result screen's timed steps until its content
        // is shown.
        TestUtil.advance(7000 + 1500);
        assertEquals(View.VISIBLE, result.findViewById(R.id.content).getVisibility());
        assertEquals("488.28 KB Storage freed", text(result, R.id.cleaned_size_text));
        assertEquals("Cleaned 488.28 KB", text(result, R.id.final_cleaned_size_text));
        // The freed bytes are also stored under SD_CLEANED.
        assertEquals(500_000L, prefs.getLong(AnimationActivity.SD_CLEANED, 0));
        // Three more seconds let the result screen close itself.
        TestUtil.advance(3000);
        assertTrue(result.isFinishing());
    }

    @Test
    public void comingBackToTheScreenScansAgainFromAnEmptyList() throws Exception {
        // A controller is kept so that the screen can be paused and resumed.
        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class).setup();
        TestUtil.advance(CacheActivity.MILLIS_IN_FUTURE);
        TextView status = controller.get().findViewById(R.id.textview_package_name);
        Callable<Boolean> completed = () -> ctx.getString(R.string.info_scan_completed).equals(status.getText().toString());
        TestUtil.waitFor(completed);
        // Clearing the status makes the second wait depend on a fresh scan rather than on the
        // first scan's message.
        status.setText("");
        controller.pause().resume();
        TestUtil.advance(CacheActivity.MILLIS_IN_FUTURE);
        TestUtil.waitFor(completed);
        TestUtil.advance(100);
        // After resuming, the rows must match the first scan with no duplicates, and the progress
        // must end at 100.
        assertEquals(List.of("App pkg.big 488.28 KB", "App pkg.small 48.83 KB"), rows(controller.get()));
        assertEquals(100, ((ProgressBar) controller.get().findViewById(R.id.progressbar_memory_scan)).getProgress());
    }

    @Test
    public void packagesCleanedWithin90sAreLeftOutAndAddedToTheList() throws Exception {
        // The first clean stores pkg.big with a timestamp of now, so a rescan within 90 s leaves
        // it out.
        CacheActivity first = scan();
        first.findViewById(R.id.button_memory_clean).performClick();
        // only the checked app was cleaned: the small, unchecked one is listed again
        CacheActivity second = scan();
        assertEquals(List.of("App pkg.small 48.83 KB"), rows(second));

        RecyclerView list = second.findViewById(R.id.recycler_memory_stat);
        list.getChildAt(0).findViewById(R.id.checkBox).performClick();
        assertEquals("Clean (48.83 KB)", text(second, R.id.button_memory_clean));
        second.findViewById(R.id.button_memory_clean).performClick();
        // Within the window the newly cleaned package is appended to the stored list rather than
        // replacing it.
        assertEquals("pkg.big,pkg.small,", prefs.getString(LIST, null));
    }

    @Test
    public void aCleanMoreThan90sLaterReplacesTheList() throws Exception {
        // A timestamp 91 s back puts the stored list outside the window: pkg.gone is dropped and
        // only the package cleaned now remains.
        prefs.edit().putString(LIST, "pkg.gone,")
                .putLong(CacheActivity.LAST_CLEANED_TIMESTAMP, System.currentTimeMillis() - 91_000).commit();
        CacheActivity activity = scan();
        activity.findViewById(R.id.button_memory_clean).performClick();
        assertEquals("pkg.big,", prefs.getString(LIST, null));
    }

    @Test
    public void adapterPreselectsFrom120000BytesAndNamesTheCheckedPackages() {
        ArrayList<AppRecyclerItem> items = new ArrayList<>();
        // The sizes straddle the preselection threshold: 119,999 stays unchecked, while 120,000
        // and above are checked.
        for (long size : new long[]{119_999, 120_000, 700_000}) {
            AppRecyclerItem item = new AppRecyclerItem();
            item.packageName = "p" + size;
            item.cacheSize = size;
            items.add(item);
        }
        final long[] totals = new long[2];
        AppMemoryRecyclerAdapter adapter = new AppMemoryRecyclerAdapter(ctx, items,
                new AppMemoryRecyclerAdapter.CheckedMemorySizeListener() {
                    public void onCheckedMemorySizeChanged(long total) {
                        totals[0] = total;
                    }

                    public void onCalculateTotal(long total) {
                        totals[1] = total;
                    }
                }, AppMemoryRecyclerAdapter.TYPE_CACHE);
        // Totals are asserted after this call: the checked ones come to 120,000 + 700,000 =
        // 820,000, and all three to 119,999 + 120,000 + 700,000 = 939,999.
        adapter.notifyDataSetChanged();

        assertEquals(false, items.get(0).deleteMemory);
        assertEquals(true, items.get(1).deleteMemory);
        assertEquals(820_000L, totals[0]);
        assertEquals(939_999L, totals[1]);
        // The checked package names are appended to the given prefix, each with a trailing comma.
        assertEquals("old,p120000,p700000,", adapter.getPackageNameArray("old,"));
    }

    @Test
    public void progressBarIsGreenUnder100YellowUnder200ThenRed() {
        ProgressBar bar = new ProgressBar(ctx);
        // The boundaries are 99 green, 100 and 199 yellow and 200 red, so the rate is compared
        // against 100 and 200.
        int[][] cases = {{99, R.drawable.green_progress_cleaning}, {100, R.drawable.yellow_progress_cleaning},
                {199, R.drawable.yellow_progress_cleaning}, {200, R.drawable.red_progress_cleaning}};
        for (int[] c : cases) {
            CacheActivity.colorSetForProgressBar(ctx, bar, c[0]);
            // getCreatedFromResId shows which drawable resource was set as the bar's progress
            // drawable.
            assertEquals("rate " + c[0], c[1], shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
        }
    }
}
