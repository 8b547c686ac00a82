/*
 * Login screen: it lets the user switch the app language, styles itself from the "App_Params" JSON
 * kept in preferences, and sends the typed credentials to the server under the "ValidateLogin"
 * tag. On a successful reply it stores the user and the chosen branch in the default preferences,
 * then opens BranchListActivity and closes itself. If the stored parameters can't be read, the
 * screen keeps its layout images and uses a black status bar.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;

public class LoginActivity extends AppCompatActivity implements ConnectionListener {
    private TextView loginbtn, en, cr;
    private EditText username, password;
    private ImageView bg, logo;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }


    /**
     * Saves the language with commit(), which writes at once, so the new LoginActivity started
     * with NEW_TASK and CLEAR_TASK reads the new value in attachBaseContext. If restartProcess is
     * true, the process exits right after the start. Both callers pass false, and the method
     * returns true in every case.
     */
    private boolean setNewLocale(String language, boolean restartProcess) {
        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Language", language).commit();
        LocaleManager.setLocale(LoginActivity.this, language);
        Intent mainIntent = new Intent(LoginActivity.this, LoginActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginActivity.this.startActivity(mainIntent);
        if (restartProcess) {
            System.exit(0);
        } else {
            Toast.makeText(LoginActivity.this, "Activity restarted", Toast.LENGTH_SHORT).show();
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        en = (TextView) findViewById(R.id.en);
        cr = (TextView) findViewById(R.id.cr);
        en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNewLocale("en", false);
            }
        });
        cr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNewLocale("cr", false);
            }
        });

        logo = (ImageView) findViewById(R.id.logo);
        bg = (ImageView) findViewById(R.id.bg);
        // Missing or unparseable params, or a color string that Color.parseColor rejects, all end
        // in the catch block, which falls back to a black status bar.
        try {
            String initialModelString = PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", "");
            IntialModel intialModel = Sisman.getGsonObject().fromJson(initialModelString, IntialModel.class);
            Picasso.with(LoginActivity.this).load(Constants.BASE_URL + intialModel.logo_url).into(logo);
            Picasso.with(LoginActivity.this).load(Constants.BASE_URL + intialModel.background_image_url).into(bg);
            // Setting the status bar color needs API 21 (Lollipop) or later, so older devices skip
            // this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = LoginActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = LoginActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
                window.setStatusBarColor(Color.BLACK);
            }
        }

        loginbtn = (TextView) this.findViewById(R.id.loginbtn);
        username = (EditText) this.findViewById(R.id.userName);
        password = (EditText) this.findViewById(R.id.passWord);

        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on the thread-pool executor, so the login is not queued behind other
                // AsyncTasks on the default serial executor. The arguments go in the order
                // username, then password.
                new ConnectToServer(LoginActivity.this, "ValidateLogin", LoginActivity.this, "Authenticating. Please wait.").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username.getText().toString(), password.getText().toString());
            }
        });

    }

    @Override
    public void onResponse(Object response, String tag) {

        // Both fields are enabled again on every outcome: response, error or no connection.
        username.setEnabled(true);
        password.setEnabled(true);
        if (response != null) {
            UserModel userModel = (UserModel) response;
            // A non-negative Id counts as a successful login; a negative Id shows the failure
            // toast.
            if (userModel.Id >= 0) {
                username.setText("");
                password.setText("");
                // The user is stored as Gson JSON under "User_Model", and "User_Status" is set to
                // true.
                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("User_Model", Sisman.getGsonObject().toJson(userModel)).commit();
                PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putBoolean("User_Status", true).commit();
                // Check is branch selected
                if (userModel.Cod_Sucursal != null && userModel.Cod_Sucursal.trim().length() > 0 && !userModel.Cod_Sucursal.equalsIgnoreCase("all")) {
                    String[] idSplit = userModel.Cod_Sucursal.split(",");
                    String[] nameSplit = userModel.Cod_Sucursal.split(",");
                    // Input such as "," passes the length check, but splitting it gives an empty
                    // array, so index 0 throws and the catch stores the all-branches defaults.
                    try {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Name", userModel.SucursalName != null ? userModel.SucursalName : nameSplit[0]).commit();
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Id", idSplit[0]).commit();
                    }
                    catch(Exception e)
                    {
                        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Name","All Branches").commit();
                        PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Id","0").commit();
                    }
                } else {
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Name", "All Branches").commit();
                    PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit().putString("Branch_Id", "0").commit();
                }

                Intent i = new Intent(LoginActivity.this, BranchListActivity.class);
                // finish() removes the login screen from the back stack once the branch list is
                // open.
                i.putExtra("isFromLogin", true);
                startActivity(i);
                finish();

            } else {
                Toast.makeText(this, this.getResources().getString(R.string.fpcuap), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onError(Exception e, String tag) {
        username.setEnabled(true);
        password.setEnabled(true);
        // A server error shows the same toast as a rejected login.
        Toast.makeText(this, this.getResources().getString(R.string.fpcuap), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {
        username.setEnabled(true);
        password.setEnabled(true);
        Toast.makeText(this, this.getResources().getString(R.string.futcscic), Toast.LENGTH_LONG).show();
    }
}
