/*
 * Help screen: applies the saved language, sets a localized title, makes the header's menu area
 * close the screen, and loads Constants.HELP_URL in a WebView with JavaScript enabled.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.R;

public class WebActivity extends AppCompatActivity {
    private WebView webView;
    private TextView titleText;
    private RelativeLayout menulayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate so the title string is looked up in the saved "Language", or
        // English by default.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase,language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        titleText= (TextView) findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.ayuda));

        menulayout= (RelativeLayout) findViewById(R.id.menulayout);
        // Here the menu area acts as a back button: tapping it finishes this activity and returns
        // to the previous screen.
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView=(WebView)findViewById(R.id.webview);
        // JavaScript must be enabled before loadUrl for the help page's scripts to run; WebView
        // leaves it off by default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(Constants.HELP_URL);
    }
}
