/*
 * Shows a dashboard with a remote background image, the current branch name and two options: one
 * opens SisCartActivity and the other MyOrdersActivity. The background URL is Constants.BASE_URL
 * plus background_image_url from the "App_Params" JSON preference, loaded asynchronously by
 * Picasso. The status bar takes that JSON's color_2. The locale comes from the stored "Language"
 * preference in attachBaseContext.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;

public class SiscarDashboardActivity extends AppCompatActivity {

    private ImageView bg;
    private TextView branchName8;
    private TextView option1;
    private TextView option2;

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, lang));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siscar_dashboard);
        bg = (ImageView) findViewById(R.id.bg);
        // If parsing succeeds but color_2 is invalid, the image request has already started and
        // still loads while the catch sets a black status bar. If App_Params is missing or
        // unparseable, neither the image nor the colour is applied.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params",""),IntialModel.class);
            Picasso.with(this).load(Constants.BASE_URL + intialModel.background_image_url).into(bg);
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

        branchName8=(TextView) findViewById(R.id.branchName8);
        option1=(TextView) findViewById(R.id.option1);
        option2=(TextView) findViewById(R.id.option2);

        // The name is shown only when a branch id has been stored. Any exception from these
        // lookups is ignored, and the text keeps its layout value.
        try {
            if(Sisman.getBranchId(this).length() >0) {
                branchName8.setText(Sisman.getBranchName(this));
            }
        }catch (Exception e){}

        // Each option starts a new screen on top of this one, so pressing back returns to the
        // dashboard.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SiscarDashboardActivity.this,SisCartActivity.class);
                startActivity(intent);
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SiscarDashboardActivity.this,MyOrdersActivity.class);
                startActivity(intent);
            }
        });


    }

}
