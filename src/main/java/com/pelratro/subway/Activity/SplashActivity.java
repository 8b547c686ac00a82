/*
 * The first screen is chosen after one server call. onCreate sends INTIAL_LAUNCH with two empty
 * arguments and this activity as listener, and each of the three callbacks ends in
 * openFirstScreen, so the app moves on whether or not the call succeeds. Only a response rewrites
 * the stored parameters; on an error, any earlier stored value stays.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Sisman;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Utils.Constants;

/**
 * The launcher: takes the app's parameters (title, colours, logo, background) from the server and stores them as
 * App_Params, then opens the hub for a signed-in user, else the login screen.
 */
public class SplashActivity extends AppCompatActivity implements ConnectionListener {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(LocaleManager.onAttach(newBase, prefs.getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set, so the screen stays blank until a callback arrives.
        new ConnectToServer(this, Constants.INTIAL_LAUNCH, this, "").execute("", "");
    }

    @Override
    public void onResponse(Object response, String tag) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(Constants.APP_PARAMS, Sisman.getGsonObject().toJson(response)).commit();
        openFirstScreen();
    }

    @Override
    public void onError(Exception e, String tag) {
        openFirstScreen();
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {
        openFirstScreen();
    }

    private void openFirstScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both the flag and a non-empty stored user are needed: a true flag with an empty
        // "User_Model" still leads to login.
        boolean signedIn = prefs.getBoolean("User_Status", false) && prefs.getString("User_Model", "").length() > 0;
        startActivity(new Intent(this, signedIn ? ApplistActivity.class : LoginActivity.class));
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
