/*
 * Shows a titled screen whose JavaScript-enabled web view opens "indexSisVisit.aspx" under
 * Constants.BASE_URL and keeps any followed links inside the same view. attachBaseContext applies
 * the stored "Language" locale before anything is inflated. onCreate then colours the header and
 * status bar from the "App_Params" JSON preference, wires a back control that finishes the screen
 * and an image that reveals a second image, and reads the user from "User_Model" and the optional
 * branch extras. The page load is started last.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

public class SisVisitActivity extends AppCompatActivity {

    private RelativeLayout menulayout;
    private TextView titleText;
    private RelativeLayout content;
    private UserModel userModelSD;
    private WebView webView;
    private ImageView image1;
    private ImageView image2;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale must be applied while attaching the base context, since resources are
        // resolved from it before onCreate runs. "en" is the fallback.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, lang));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_visit);

        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText("SISVISIT");

        menulayout = (RelativeLayout) findViewById(R.id.menulayout);

        SharedPreferences sharedpreferencessd = PreferenceManager.getDefaultSharedPreferences(this);
        userModelSD = Sisman.getGsonObject().fromJson(sharedpreferencessd.getString("User_Model", ""), UserModel.class);

        content = (RelativeLayout) findViewById(R.id.actionbarcontent);
        // color_1 tints the header and color_2 the status bar. If the JSON is absent or invalid,
        // or either colour string is not a form Color.parseColor accepts (such as "#RRGGBB"), the
        // catch falls back to a black status bar.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params",""),IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
        }
        catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }
        // Finishing returns to whichever screen started this one.
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        // This only ever sets image2 visible, so repeated taps have no further effect.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                image2.setVisibility(View.VISIBLE);
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        int branch_id=0;
        String branch="";
        // Without these extras the branch stays at 0 with an empty name.
        if(getIntent().hasExtra("BranchId")){
            branch_id=getIntent().getIntExtra("BranchId",0);
        }
        if(getIntent().hasExtra("Branch")){
            branch=getIntent().getStringExtra("Branch");
        }
        int user_id= Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class).Id;
        String cedula= Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class).Cedula;

        // The load starts only after the client is installed, so links on the page are already
        // routed through shouldOverrideUrlLoading.
        webView.loadUrl(Constants.BASE_URL + "indexSisVisit.aspx");

    }

}
