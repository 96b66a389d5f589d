/*
 * Fakes memory freeing with a Robolectric ActivityManager shadow: Freeing.setUp installs packages
 * with a number of bytes each, and killing one raises the shared available-memory figure by that
 * amount. The memory boost screen is then opened from the main screen or directly, and scan waits
 * until its progress bar reaches 100. The tests then read the listed packages, the boost button's
 * total, the AnimationActivity result text and the stored preferences.
 */
package com.norsafen.rapidcleaner.activitiy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryActivityTest.Freeing.class)
public class MemoryActivityTest {

    /** Killing a package raises the available memory by the bytes given to it. */
    @Implements(ActivityManager.class)
    public static class Freeing extends ShadowActivityManager {
        /**
         * Bytes that a kill adds, per package name; packages missing from the map add nothing.
         */
        static final Map<String, Long> FREED = new ConcurrentHashMap<>();
        /**
         * Single MemoryInfo passed to setMemoryInfo and changed in place by
         * killBackgroundProcesses.
         */
        static final ActivityManager.MemoryInfo MEM = new ActivityManager.MemoryInfo();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            // Repeated kills of the same package each add its bytes again.
            MEM.availMem += FREED.getOrDefault(pkg, 0L);
        }

        /** Installs a home launcher "Launcher" (com.home) and packages "App pkg" freeing the given bytes. */
        static Application setUp(Object... pkgAndBytes) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            FREED.clear();
            MEM.totalMem = 4_000_000_000L;
            MEM.availMem = 1_000_000_000L;
            ((Freeing) shadowOf(app.getSystemService(ActivityManager.class))).setMemoryInfo(MEM);
            for (int i = 0; i < pkgAndBytes.length; i += 2) {
                String pkg = (String) pkgAndBytes[i];
                PackageInfo info = new PackageInfo();
                info.packageName = pkg;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = pkg;
                info.applicationInfo.nonLocalizedLabel = new SpannableString(pkg.equals("com.home") ? "Launcher" : "App " + pkg);
                shadowOf(app.getPackageManager()).installPackage(info);
                FREED.put(pkg, ((Number) pkgAndBytes[i + 1]).longValue());
            }
            ComponentName home = new ComponentName("com.home", "com.home.Home");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Registering com.home.Home with a MAIN, HOME and DEFAULT filter makes it resolve as
            // the home app, which the boost list is expected to leave out.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
            return app;
        }
    }

    private static MemoryActivity scan(Intent intent) throws Exception {
        MemoryActivity memory = Robolectric.buildActivity(MemoryActivity.class, intent).setup().get();
        ProgressBar progress = memory.findViewById(R.id.progressbar_memory_scan);
        // Polls until the scan's progress bar reaches 100.
        TestUtil.waitFor(() -> progress.getProgress() == 100);
        return memory;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void boostFromMainListsFreedPackagesAndBoostsCheckedTotal() throws Exception {
        // Package and byte pairs; com.small frees exactly 1,000,000 bytes, and sizes are shown in
        // units of 1,048,576 bytes, so 3,000,000 bytes gives 2.86 MB.
        Freeing.setUp("com.big", 3_000_000, "com.mid", 1_500_000, "com.small", 1_000_000,
                "com.home", 5_000_000, app().getPackageName(), 7_000_000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_memory_boost).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        MemoryActivity memory = scan(opened);

        ViewGroup list = memory.findViewById(R.id.recycler_memory_stat);
        // A TreeSet sorts the rows, so the assertion does not depend on list order.
        TreeSet<String> rows = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(text(list.getChildAt(i).findViewById(R.id.textview_app_name)) + ": "
                    + text(list.getChildAt(i).findViewById(R.id.textview_cache_size)));
        // more than 1,000,000 bytes freed, neither this app nor the launcher
        assertEquals("[App com.big: 2.86 MB, App com.mid: 1.43 MB]", rows.toString());
        // Both rows start checked: 4,500,000 / 1,048,576 gives about 4.29 MB.
        assertEquals("Boost (4.29 MB)", text(memory.findViewById(R.id.button_memory_clean)));

        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i).findViewById(R.id.textview_app_name)).equals("App com.mid"))
                list.getChildAt(i).findViewById(R.id.checkBox).performClick();
        // Unchecking com.mid's row leaves only 3,000,000 bytes, 2.86 MB.
        assertEquals("Boost (2.86 MB)", text(memory.findViewById(R.id.button_memory_clean)));

        memory.findViewById(R.id.button_memory_clean).performClick();
        Intent next = shadowOf(memory).getNextStartedActivity();
        AnimationActivity result = Robolectric.buildActivity(AnimationActivity.class, next).setup().get();
        assertEquals("Boosted RAM usage by 2.86 MB", text(result.findViewById(R.id.final_cleaned_size_text)));
        // RAM_CLEANED holds the bytes boosted, here only the checked package's 3,000,000.
        assertEquals(3_000_000, prefs().getLong(AnimationActivity.RAM_CLEANED, 0));
    }

    @Test
    public void goesStraightToResultOnlyWithin90sOfBoost() throws Exception {
        Freeing.setUp();
        // commit writes synchronously, so the timestamp is stored before the screen reads it; 100
        // s ago lies outside the window, so the scan starts nothing.
        prefs().edit().putLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, System.currentTimeMillis() - 100_000).commit();
        assertNull(shadowOf(scan(null)).getNextStartedActivity());

        // 80 s ago lies within the window, so the screen starts the result screen directly, which
        // reports the phone as already boosted.
        prefs().edit().putLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, System.currentTimeMillis() - 80_000).commit();
        Intent next = shadowOf(scan(null)).getNextStartedActivity();
        AnimationActivity result = Robolectric.buildActivity(AnimationActivity.class, next).setup().get();
        assertEquals("Your phone is already boosted", text(result.findViewById(R.id.final_cleaned_size_text)));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Default shared preferences, where the boost timestamp and RAM_CLEANED are both kept.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
