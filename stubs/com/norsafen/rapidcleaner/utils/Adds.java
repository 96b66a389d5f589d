// Stand-in for the ad service, which is not rebuilt: it shows no ad and only logs the request.
package com.norsafen.rapidcleaner.utils;

import android.content.Context;
import android.util.Log;

public class Adds {

    private static final String TAG = "Adds";

    private final Context context;

    public Adds(Context context) {
        this.context = context;
    }

    public void showAdd(int delayMillis) {
        Log.d(TAG, "showAdd(" + delayMillis + ") from " + context.getClass().getSimpleName()
                + ": no ad service in this build");
    }
}
