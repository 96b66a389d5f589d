/*
 * Shows a translucent, spinning and pulsing screen while a worker thread kills the background
 * processes of every installed package with a dot in its name. Back on the UI thread, it turns the
 * growth in available memory into a result message. It also writes the same last-boost timestamp
 * that MemoryActivity reads. After a 3-second pause the views are hidden and the activity
 * finishes.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.model.AppDetails;

import java.util.ArrayList;

public class OneTapBoost extends Activity {
    ImageView imageView;
    Context mContext;
    /**
     * curr holds the available memory before the kills, then is reused to hold the amount freed.
     */
    long now, curr;
    private static final String LAST_BOOST = "LAST_BOOST";
    private static final long TIME_INTERVAL = 1000 * 60 * 5;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The translucent theme must be applied before super.onCreate to take effect.
        setTheme(R.style.AppThemeTranslucent);

        super.onCreate(savedInstanceState);
        mContext = this;

        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        setContentView(R.layout.activity_one_tap_boost);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(
                    ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

        }
        findViewById(R.id.root_layout_onetap_boost).setAlpha(1);
        imageView = findViewById(R.id.spinning_animation);
        // One counter-clockwise turn per second around the view's centre, repeated forever at
        // constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        ScaleAnimation animationCleaner = new ScaleAnimation(
                1.0f, 2.0f,  // x scale from 1.0 to 2.0
                1.0f, 2.0f,  // y scale from 1.0 to 2.0
                Animation.RELATIVE_TO_SELF, 0.5f,  // values for pivot for x resides in middle
                Animation.RELATIVE_TO_SELF, 0.5f); // values for pivot for y resides in middle

        animationCleaner.setDuration(500);
        // Each 500 ms pulse grows to double size and reverses back, forever; AnimationSet(false)
        // lets each animation keep its own interpolator.
        animationCleaner.setRepeatMode(Animation.REVERSE);
        animationCleaner.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(animationCleaner);

        imageView.startAnimation(animationSet);
        ImageView cleaner = findViewById(R.id.cleaner);
        cleaner.startAnimation(animationCleaner);

        // The kills run off the UI thread; clear() posts the result back when done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OneTapBoost.this.clear();
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // On destroy and on back, ExitActivity.exitApplicationAndRemoveFromRecent is called before
        // the superclass step.
        ExitActivity.exitApplicationAndRemoveFromRecent(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ExitActivity.exitApplicationAndRemoveFromRecent(this);
        super.onBackPressed();
    }

    long ram() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    void clear() {

        ArrayList<AppDetails.PackageInfoStruct> pkgAppsList = new AppDetails(this).getPackages();
        Log.d("ContentValues", "clear: " + pkgAppsList.size());
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Baseline of available memory, read once before all kills, not per package.
        curr = ram();
        for (AppDetails.PackageInfoStruct processInfo : pkgAppsList) {

            String procName = processInfo.pname;
            // Only names with a dot are passed to killBackgroundProcesses; an exception for one
            // package is logged and the loop goes on.
            if (procName.contains(".")) {

                try {
                    activityManager.killBackgroundProcesses(procName);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Freed memory is the growth of available memory
                curr = ram() - curr;
                imageView.animate().alpha(0).setDuration(2000);
                findViewById(R.id.cleaner).animate().alpha(0).setDuration(2000);
                findViewById(R.id.one_tap_card).animate().alpha(1).setDuration(2000);
                TextView textView = findViewById(R.id.final_cleaned_size_text);
                // The size is shown only if the last boost is older than 90 seconds and more than
                // 10,000,000 bytes were freed. For example, 23,456,789 bytes shows as "23 MB
                // Cleaned".
                if (System.currentTimeMillis() - mPreferences.getLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, 0)
                        > MemoryActivity.LAST_CLEAN_THRESHOLD && curr > 10000000)
                    textView.setText((int) (curr / 1000000f) + " MB Cleaned");
                else
                    textView.setText("Device has been boosted");
                // Stored after the check above, so a second boost within 90 seconds shows the
                // generic message.
                mPreferences.edit().putLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, System.currentTimeMillis()).apply();
                // One tick of 3000 ms in a 3000 ms timer works as a single 3-second delay, and
                // only onFinish does anything.
                CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        findViewById(R.id.one_tap_card).setAlpha(0);

                        findViewById(R.id.root_layout_onetap_boost).setAlpha(0);
                        finish();
                    }
                };
                countDownTimer.start();
            }
        });
    }
}
