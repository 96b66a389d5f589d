package com.norsafen.rapidcleaner.activitiy;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.norsafen.rapidcleaner.R;

/**
 * Edits the "theme" and "temperature" preferences that the screens and the service read.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
