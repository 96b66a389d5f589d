/*
 * Application class that wraps its base context through LocaleHelper.onAttach before handing it to
 * the framework. On creation it reads the "language" preference, defaulting to "en", into a field
 * that is only logged here.
 */
package com.norsafen.rapidcleaner;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.norsafen.rapidcleaner.model.LocaleHelper;

public class RapidCleaner extends Application {
    private static final String TAG = RapidCleaner.class.getSimpleName();
    String langpref;


    @Override
    public void onCreate() {
        super.onCreate();


         langpref = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "en");
        Log.d(TAG, "onCreate: "+langpref);

    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context = LocaleHelper.onAttach(base);
        super.attachBaseContext(context);


    }

}
