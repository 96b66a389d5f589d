/*
 * Turns the device torch on and off with one button. From API 23 it uses CameraManager torch mode
 * on the first camera id; older devices open the legacy Camera, set torch flash mode and start
 * preview. The state is kept in isFlashOn and copied to the static BroadCastListener.isFlashOn,
 * which onResume reads to restore the torch. onPause switches the torch off and clears that flag,
 * so onResume turns it back on only if the flag was set to true in between.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.norsafen.rapidcleaner.R;
import com.norsafen.rapidcleaner.controller.BroadCastListener;

public class FlashLight extends AppCompatActivity {
    private Camera camera;
    private boolean isFlashOn;
    private boolean hasFlash;
    private Camera.Parameters params;
    private MediaPlayer mp;
    private ImageButton btnSwitch;

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean handleActionTurnOnFlashLight(Context context) {
        try {
            // Usually back camera is at 0 position.
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, true);
            return true;
        } catch (CameraAccessException e) {
            Log.e("TAG", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void handleActionTurnOffFlashLight(Context context) {
        try {
            // Usually back camera is at 0 position.
            CameraManager camManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String cameraId = camManager.getCameraIdList()[0];
            camManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException e) {
            Log.e("TAG", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("theme", "Default");
        if (theme.equalsIgnoreCase("dark"))
            setTheme(R.style.AppThemeDark_NoActionBar);
        else if (theme.equalsIgnoreCase("Default"))
            setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flash_light);

        btnSwitch = findViewById(R.id.btn_flash_activity);
        hasFlash = getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Without flash, the button gets no listener, and hasFlash stays false, so onResume leaves
        // the torch alone; the dialog's OK button finishes the activity.
        if (!hasFlash) {
            AlertDialog alert = new AlertDialog.Builder(FlashLight.this)
                    .create();
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.show();
            BroadCastListener.isFlashOn = false;
            return;
        }
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFlashOn)
                    turnOffFlash();
                else
                    turnOnFlash();

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * onPause has already switched the torch off by now, so releasing the legacy camera here does
     * not leave it lit; the next turnOnFlash opens it again.
     */
    @Override
    protected void onStop() {
        super.onStop();


        if (camera != null) {
            camera.release();
            camera = null;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the camera only if none is held; a RuntimeException from open, such as when the camera
     * is in use, leaves camera null for the caller to check.
     */
    private void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flags are set before the hardware call and are set back to false on either failure path,
     * so a failed attempt leaves the state as off.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            isFlashOn = true;
            BroadCastListener.isFlashOn = isFlashOn;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A torch that did not light leaves the flash recorded as off.
                if (!handleActionTurnOnFlashLight(getApplicationContext())) {
                    isFlashOn = false;
                    BroadCastListener.isFlashOn = false;
                    return;
                }
            } else {
                getCamera();
                // Returns when no camera could be opened, with the flash recorded as off and the
                // button image unchanged.
                if (camera == null || params == null) {
                    isFlashOn = false;
                    BroadCastListener.isFlashOn = false;
                    return;
                }
                // Fresh parameters are read so the torch mode is applied to the camera's current
                // settings.
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                camera.startPreview();
            }

            Log.d("TAG", "turnOnFlash: ");
            toggleButtonImage();
        }

    }

    /**
     * Does nothing when already off. On the legacy path with no open camera, it clears the flags
     * but returns before updating the button image.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            isFlashOn = false;
            BroadCastListener.isFlashOn = isFlashOn;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                handleActionTurnOffFlashLight(getApplicationContext());
            } else {
                if (camera == null || params == null) {
                    return;
                }
                params = camera.getParameters();
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                camera.stopPreview();
            }
            toggleButtonImage();
        }
    }

    /**
     * The image follows isFlashOn, so it must be called after the flag reaches its final value.
     */
    private void toggleButtonImage() {
        if (isFlashOn) {
            btnSwitch.setBackground(getResources().getDrawable(R.drawable.ic_flashlight_green));
        } else {
            btnSwitch.setBackground(getResources().getDrawable(R.drawable.ic_flashlight));
        }
    }

    @Override
    protected void onPause() {
        // Also clears BroadCastListener.isFlashOn through turnOffFlash.
        super.onPause();
        // on pause turn off the flash
        turnOffFlash();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // on resume restore the last flash state
        if (hasFlash) {
            // When the shared flag is false and the torch is already off, turnOffFlash does
            // nothing.
            if (BroadCastListener.isFlashOn) {
                turnOnFlash();
            } else
                turnOffFlash();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
