/*
 * Shows the activity_more layout with no further logic, applying the stored language the same way
 * MainActivity does.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.R;

public class MoreActivity extends AppCompatActivity {

    /**
     * Uses the saved "Language" setting, or "en", before super so the layout loads in that
     * language.
     */
    @Override
    protected void attachBaseContext(Context base) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        String selectedLang = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, selectedLang));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
    }
}
