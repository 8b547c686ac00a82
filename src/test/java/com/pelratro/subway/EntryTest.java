package com.pelratro.subway;

import android.preference.PreferenceManager;

import com.pelratro.subway.Activity.LoginActivity;
import com.pelratro.subway.Activity.SplashActivity;
import com.pelratro.subway.Model.IntialModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryTest extends AppTestBase {

    @Test
    public void firstStartStoresParametersAndShowsLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("App_Params", "");
        assertEquals("#1565C0", Sisman.getGsonObject().fromJson(stored, IntialModel.class).color_1);
        LoginActivity login = follow(splash, LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains("Login"));
    }
}
