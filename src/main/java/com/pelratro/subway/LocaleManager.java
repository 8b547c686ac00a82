package com.pelratro.subway;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language the user chose on the login screen: "en" English, "cr" Spanish (resources in values-cr).
 */
public class LocaleManager {

    public static Context onAttach(Context base, String language) {
        return setLocale(base, language);
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
