/*
 * Reads the "language" preference, makes that locale the JVM default and returns a context whose
 * resources use it.
 */
package com.norsafen.rapidcleaner.model;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the saved "language" preference ("en" when none is saved) to a context's resources.
 */
public class LocaleHelper {
    private static final String SELECTED_LANGUAGE = "language";

    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(SELECTED_LANGUAGE, "en");
        Locale locale = new Locale(language);
        // Setting the JVM default as well makes Locale-dependent formatting follow the chosen
        // language, not only resource lookup.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // The configuration was copied above, so the passed context is left as it was; callers
        // must use the returned context to see the new locale.
        return context.createConfigurationContext(configuration);
    }
}
