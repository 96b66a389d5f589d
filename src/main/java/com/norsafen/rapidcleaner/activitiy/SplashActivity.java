/*
 * Shows a bare GLSurfaceView so that a GL context is created, and its renderer stores the GPU
 * renderer and vendor strings in static fields for other screens to read. Separately, a one-second
 * delayed task opens MainActivity and finishes the splash, whether or not GL has reported by then.
 */
package com.norsafen.rapidcleaner.activitiy;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the GPU renderer and vendor from a GL context for the Info page, and opens MainActivity
 * after a short delay without waiting for GL.
 */
public class SplashActivity extends Activity {
    private static final long SPLASH_DELAY = 1000;
    /**
     * Both fields are written on the GL thread and stay null until onSurfaceCreated runs, so any
     * reader must cope with null.
     */
    public static String renderer;
    public static String vendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // glGetString needs a current GL context, which exists only inside these callbacks
                // on the GL thread; that is why the view is made the content at all.
                renderer = gl.glGetString(GLES10.GL_RENDERER);
                vendor = gl.glGetString(GLES10.GL_VENDOR);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setContentView(glSurfaceView);

        // Handler() binds to the main looper here, so run executes on the UI thread SPLASH_DELAY
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_DELAY);
    }
}
