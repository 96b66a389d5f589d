/*
 * Robolectric tests of the one-tap boost screen, run with MemoryActivityTest's Freeing shadow,
 * whose setUp and FREED map set how many bytes each package frees. boost starts OneTapBoost from a
 * given intent with frames paused, then steps the clock until the result text is filled. The tests
 * read that text, check when the screen closes itself and what it starts on the way out, and check
 * that little freed memory or a recent boost gives the boosted message instead.
 */
package com.norsafen.rapidcleaner.activitiy;

import static com.norsafen.rapidcleaner.activitiy.MemoryActivityTest.prefs;
import static com.norsafen.rapidcleaner.activitiy.MemoryActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.controller.BroadCastListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryActivityTest.Freeing.class)
public class OneTapBoostTest {

    /**
     * Returns the controller once the result text is non-empty, with the clock moved in 20 ms
     * steps, so a caller's further timings count from that point.
     */
    private static ActivityController<OneTapBoost> boost(Intent intent) throws Exception {
        // frames only as the clock moves: the spinner's endless animation would keep idle() busy
        ShadowChoreographer.setPaused(true);
        ActivityController<OneTapBoost> controller = Robolectric.buildActivity(OneTapBoost.class, intent).setup();
        TextView result = controller.get().findViewById(R.id.final_cleaned_size_text);
        // the clock must move for the frame that lifts the traversal barrier off the result post
        TestUtil.waitFor(() -> {
            TestUtil.advance(20);
            return result.length() > 0;
        });
        return controller;
    }

    @Test
    public void notificationButtonBoostsShowsMegabytesAndCloses() throws Exception {
        // Two packages free 45,600,000 bytes in all, which must read as 45 MB.
        Application app = MemoryActivityTest.Freeing.setUp("com.a", 30_000_000, "com.b", 15_600_000);
        // The last clean was 100 s ago, outside the 90 s window, so the freed amount is shown.
        prefs().edit().putLong(MemoryActivity.LAST_CLEANED_MEMORY_TIMESTAMP, System.currentTimeMillis() - 100_000).commit();
        // Notification button id 2 goes through the listener, and the intent the listener starts
        // is the one the screen is built from.
        new BroadCastListener().onReceive(app, new Intent("Button_Clicked").putExtra("id", 2));
        ActivityController<OneTapBoost> controller = boost(shadowOf(app).getNextStartedActivity());
        OneTapBoost boost = controller.get();
        assertEquals("45 MB Cleaned", text(boost.findViewById(R.id.final_cleaned_size_text)));

        // The screen must finish between 2,900 and 3,100 ms after boost returns.
        TestUtil.advance(2900);
        assertFalse(boost.isFinishing());
        TestUtil.advance(200);
        assertTrue(boost.isFinishing());
        // Tearing the screen down starts ExitActivity, which finishes during its own create.
        controller.pause().stop().destroy();
        Intent exit = shadowOf(boost).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void showsBoostedWhenLittleFreedOrBoostedWithin90s() throws Exception {
        MemoryActivityTest.Freeing.setUp("com.a", 10_000_000);
        assertEquals("Device has been boosted", text(boost(null).get().findViewById(R.id.final_cleaned_size_text)));

        // Even 45,600,000 bytes, the amount that gave 45 MB in the first test, must show the
        // boosted text here, because the boost just run counts as one within 90 s.
        MemoryActivityTest.Freeing.FREED.put("com.a", 45_600_000L);
        assertEquals("Device has been boosted", text(boost(null).get().findViewById(R.id.final_cleaned_size_text)));
    }
}
