/*
 * A static screen: onCreate inflates the layout, sets a fixed title, makes the bar's button close
 * the screen and colours the bars from stored App_Params. It makes no server call and keeps no
 * state beyond its view fields.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

/**
 * The SISEXPENSE module (hub position 6). The service offers no expense data, so the screen only
 * says that there are no expenses.
 */
public class SisExpenseActivity extends AppCompatActivity {

    private TextView titleText;
    private RelativeLayout menulayout, content;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored "Language" preference, or "en" if unset, is applied before resources are
        // read, so the layout's text is in that language.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_expense);

        titleText = (TextView) findViewById(R.id.titletext);
        // The title is a literal, not a string resource, so it reads the same in every language.
        titleText.setText("SISEXPENSE");
        // The bar's button returns to the hub.
        menulayout = (RelativeLayout) findViewById(R.id.menulayout);
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content = (RelativeLayout) findViewById(R.id.actionbarcontent);

        // A missing or invalid App_Params, a null model or an unparseable colour string all end in
        // the catch, where the action bar keeps its layout colour.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
        } catch (Exception e) {
            // Without parameters the status bar falls back to black, again only from Lollipop on,
            // where setStatusBarColor exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }
    }
}
