/*
 * Walks the app's entry path: the splash screen hands over to the main screen after one second.
 * The main screen's pager holds three fragments, its six tool buttons each start one screen, and
 * it starts MyService. A second test writes the "theme" list preference through the settings
 * screen and reads back the theme that a newly created flashlight screen takes.
 */
package com.norsafen.rapidcleaner.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.fragment.HomeFragment;
import com.norsafen.rapidcleaner.fragment.InfoFragment;
import com.norsafen.rapidcleaner.fragment.OverviewFragment;
import com.norsafen.rapidcleaner.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashOpensMainWithThreePagesToolsAndToolbarService() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started at once; only after advancing 1000 ms is the main screen started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestUtil.advance(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        Class<?>[] pages = {HomeFragment.class, OverviewFragment.class, InfoFragment.class};
        for (int i = 0; i < pages.length; i++)
            assertEquals(pages[i], main.getSupportFragmentManager().getFragments().get(i).getClass());
        assertEquals(MyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // buttons[i] must start screens[i]; reordering one array without the other breaks the
        // pairing.
        int[] buttons = {R.id.button_junk_clean, R.id.button_cache_clean, R.id.button_memory_boost,
                R.id.button_battery_saver, R.id.button_flashlight, R.id.button_settings};
        Class<?>[] screens = {JunkCleanActivity.class, CacheActivity.class, MemoryActivity.class,
                BatteryActivity.class, FlashLight.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Runs the rest of the lifecycle so the main screen is destroyed before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void themeChosenInSettingsAppliesToTheScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) settings.findPreference("theme")).setValue("dark");
        assertEquals(R.style.AppThemeDark_NoActionBar, themeOf(FlashLight.class));
        ((ListPreference) settings.findPreference("theme")).setValue("Default");
        assertEquals(R.style.AppTheme_NoActionBar, themeOf(FlashLight.class));
    }

    private static int themeOf(Class<? extends Activity> screen) {
        // Only create() is run, since the theme is fixed by then and later setup is not needed.
        return Robolectric.buildActivity(screen).create().get().getThemeResId();
    }
}
