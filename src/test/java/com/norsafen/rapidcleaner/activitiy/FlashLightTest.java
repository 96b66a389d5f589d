/*
 * Drives the flashlight screen under Robolectric with one shadow camera, "0", and a camera-flash
 * system feature that each test switches on or off. The screen reads the static
 * BroadCastListener.isFlashOn at start and writes it when the torch changes, so each test resets
 * it first. The tests then check three things together: that flag, the torch mode of camera "0",
 * and the button's background drawable.
 */
package com.norsafen.rapidcleaner.activitiy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.view.View;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.TestUtil;
import com.norsafen.rapidcleaner.controller.BroadCastListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ShadowCameraManager camera;

    @Before
    public void setUp() {
        // Static flag shared with the broadcast listener; cleared so every test starts with the
        // torch recorded as off.
        BroadCastListener.isFlashOn = false;
        camera = shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE));
        // Registers camera "0" with default characteristics; every torch assertion in these tests
        // reads this id.
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    /**
     * Sets or clears FEATURE_CAMERA_FLASH, which decides between the working torch screen and the
     * error dialog.
     */
    private void flash(boolean has) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, has);
    }

    @Test
    public void buttonTogglesTheTorch() {
        flash(true);
        FlashLight activity = Robolectric.buildActivity(FlashLight.class).setup().get();
        View button = activity.findViewById(R.id.btn_flash_activity);
        button.performClick();
        assertTrue(camera.getTorchMode("0"));
        assertTrue(BroadCastListener.isFlashOn);
        assertEquals(R.drawable.ic_flashlight_green, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertFalse(camera.getTorchMode("0"));
        assertFalse(BroadCastListener.isFlashOn);
        assertEquals(R.drawable.ic_flashlight, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void notificationStateIsRestoredOnResumeAndPauseTurnsItOff() {
        flash(true);
        // A flag already true before launch must make the screen turn the torch on during setup,
        // and pausing must turn both the torch and the flag off.
        BroadCastListener.isFlashOn = true;
        ActivityController<FlashLight> controller = Robolectric.buildActivity(FlashLight.class).setup();
        assertTrue(camera.getTorchMode("0"));
        controller.pause();
        assertFalse(camera.getTorchMode("0"));
        assertFalse(BroadCastListener.isFlashOn);
    }

    @Test
    public void deviceWithoutFlashGetsTheErrorDialog() {
        flash(false);
        // Even with the flag set, a device without flash must clear it and show the dialog instead
        // of lighting anything.
        BroadCastListener.isFlashOn = true;
        FlashLight activity = Robolectric.buildActivity(FlashLight.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry, your device doesn't support flash light!", shadowOf(dialog).getMessage().toString());
        assertFalse(BroadCastListener.isFlashOn);
        // Pressing the positive button and then running TestUtil.advance(0) must leave the screen
        // finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.advance(0);
        assertTrue(activity.isFinishing());
    }
}
