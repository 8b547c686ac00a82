/*
 * Shows the current user's name and role under a themed action bar and offers logout. The user
 * comes from the serializable "USERMODEL" intent extra when one is present, and otherwise from the
 * JSON stored under "User_Model". Logout deletes four session keys from the default preferences,
 * then starts LoginActivity in a fresh task and finishes this screen.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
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
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

public class ProfileActivity extends AppCompatActivity {

    private RelativeLayout menulayout,content;
    private TextView titleText;
    private TextView username,logout,role;
    private UserModel userModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the saved "Language" locale (default "en") before resources load.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        titleText=(TextView)findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.profile));
        menulayout=(RelativeLayout)findViewById(R.id.menulayout);
        // The menu button of the shared action bar layout is hidden on this screen.
        menulayout.setVisibility(View.GONE);
        content=(RelativeLayout)findViewById(R.id.actionbarcontent);

        // Theming: color_1 goes on the bar and color_2 on the status bar. If the stored params are
        // missing or a color fails to parse, the status bar falls back to black.
        try {
            IntialModel objInitialParams = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(objInitialParams.color_1));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(objInitialParams.color_2));
            }

        }catch (Exception e){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }

        username=(TextView)findViewById(R.id.username);
        logout=(TextView)findViewById(R.id.logout);
        role=(TextView)findViewById(R.id.role);


        // When the extra exists, the stored user is not read at all, even if the extra turns out
        // to be null.
        if(getIntent().hasExtra("USERMODEL")){
            userModel=(UserModel) getIntent().getSerializableExtra("USERMODEL");
            if(userModel!=null){
                // The name is Nombre and Apellido1 joined by a single space; a null part prints as
                // "null".
                username.setText(userModel.Nombre+" "+userModel.Apellido1);
                role.setText(userModel.Descripcion);
            }
        }else {
            userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);
            if(userModel!=null){
                username.setText(userModel.Nombre+" "+userModel.Apellido1);
                role.setText(userModel.Descripcion);
            }
        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each commit() writes its removal synchronously before the next step runs. Only
                // these four keys are removed, so "Language" and "App_Params" remain, and the
                // locale and theme survive logout.
                PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).edit().remove("User_Model").commit();
                PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).edit().remove("User_Status").commit();
                PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).edit().remove("Branch_Id").commit();
                PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).edit().remove("Branch_Name").commit();

               // NEW_TASK together with CLEAR_TASK drops every activity in the task, so pressing
               // Back on the login screen cannot return to a logged-in screen.
               startActivity(new Intent(ProfileActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                finish();
            }
        });

    }
}
