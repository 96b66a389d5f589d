/*
 * Applies the saved theme before any view is built, then sets up a three-page pager of Home,
 * Overview and Info fragments. It wires each tool button to open its activity and starts the
 * notification service in the foreground. The fragments' interaction callback is accepted and
 * ignored.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.fragment.HomeFragment;
import com.norsafen.rapidcleaner.fragment.InfoFragment;
import com.norsafen.rapidcleaner.fragment.OverviewFragment;
import com.norsafen.rapidcleaner.service.MyService;

/**
 * Hosts the Home, Overview and Info pages, opens each tool and the settings, and starts the
 * notification toolbar service.
 */
public class MainActivity extends AppCompatActivity implements HomeFragment.OnFragmentInteractionListener,
        OverviewFragment.OnFragmentInteractionListener, InfoFragment.OnFragmentInteractionListener {
    public static final int notification_id = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the views inflate
        // with the manifest theme. A value other than "dark" or "Default" (case ignored) sets
        // nothing and leaves the activity's declared theme.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark"))
            setTheme(R.style.AppThemeDark_NoActionBar);
        else if (theme.equalsIgnoreCase("Default"))
            setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final int[] titles = {R.string.title_home, R.string.title_overview, R.string.title_info};
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit of 2 keeps all three pages alive at once, so swiping never destroys and
        // recreates a page's fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gets Info; since getCount is 3, only position 2
                // reaches the default.
                switch (position) {
                    case 0:
                        return HomeFragment.newInstance("", "");
                    case 1:
                        return OverviewFragment.newInstance("", "");
                    default:
                        return InfoFragment.newInstance("", "");
                }
            }

            @Override
            public int getCount() {
                // The page count follows the titles array, so a new page needs both a title here
                // and a case in getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });

        // findViewById runs here, before the pager has added its fragments, so each button must be
        // in activity_main itself; a missing id makes openOnClick throw a NullPointerException.
        openOnClick(R.id.button_junk_clean, JunkCleanActivity.class);
        openOnClick(R.id.button_cache_clean, CacheActivity.class);
        openOnClick(R.id.button_memory_boost, MemoryActivity.class);
        openOnClick(R.id.button_battery_saver, BatteryActivity.class);
        openOnClick(R.id.button_flashlight, FlashLight.class);
        openOnClick(R.id.button_settings, SettingsActivity.class);

        // On Android 8 and later ContextCompat calls startForegroundService, and the service must
        // then call startForeground promptly; on older releases it is a plain startService.
        ContextCompat.startForegroundService(this, new Intent(this, MyService.class));
    }

    /**
     * activity is final so the anonymous listener can capture it; each click starts a new instance
     * of that class with no extras.
     */
    private void openOnClick(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    /**
     * Satisfies the fragments' listener interfaces; the Uri passed in is ignored.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
