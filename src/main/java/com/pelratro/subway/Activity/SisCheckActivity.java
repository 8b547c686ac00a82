/*
 * Shows a titled screen with a back control, a tappable image that reveals a second one, and a
 * JavaScript-enabled web view that keeps link navigation inside itself. The locale is chosen in
 * attachBaseContext from the stored "Language" preference. onCreate then inflates the layout,
 * colours the header and status bar from the stored "App_Params" JSON and wires the listeners. The
 * signed-in user is read from the "User_Model" JSON preference, and the branch id and name come
 * from optional intent extras.
 */
package com.pelratro.subway.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class SisCheckActivity extends Activity {

    private RelativeLayout menulayout;
    private TextView titleText;
    private RelativeLayout content;
    private UserModel userModelSD;
    private WebView webView;
    private ImageView image1;
    private ImageView image2;

    @Override
    protected void attachBaseContext(Context base) {
        // This runs before onCreate, so the wrapped context decides which locale's resources the
        // whole screen uses. With no stored choice, "en" is used.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, lang));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_check);

        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText("SISCHECK");

        menulayout = (RelativeLayout) findViewById(R.id.menulayout);

        SharedPreferences sharedpreferencessd = PreferenceManager.getDefaultSharedPreferences(this);
        userModelSD = Sisman.getGsonObject().fromJson(sharedpreferencessd.getString("User_Model", ""), UserModel.class);

        content = (RelativeLayout) findViewById(R.id.actionbarcontent);
        // Any failure here, such as missing or unparseable "App_Params" or a colour string that
        // Color.parseColor rejects, jumps to the catch. The catch sets a black status bar, and the
        // header keeps whatever colour it had reached.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params",""),IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            // Setting the status bar colour needs API 21, and the draw-bar-backgrounds flag must
            // be set or the colour is not painted.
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
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        // Tapping the first image only makes the second visible, so a second tap changes nothing.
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
        // The hasExtra guards keep the defaults 0 and the empty string when the caller passes no
        // branch.
        if(getIntent().hasExtra("BranchId")){
            branch_id=getIntent().getIntExtra("BranchId",0);
        }
        if(getIntent().hasExtra("Branch")){
            branch=getIntent().getStringExtra("Branch");
        }
        int user_id= Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class).Id;
        String cedula= Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class).Cedula;

    }

}
