package com.pelratro.subway;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.Data;
import standin.EntryMethods;
import standin.StandInService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in service, reset to its seeded data before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInService service;

    @Before
    public void startService() throws Exception {
        service = StandInService.shared();
        service.reset();
        // FileProvider keeps the roots it read first, and each test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Spinner.setSelection does not call its listener at once on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Moves the seeded requests' dates by whole months so that the seed's December 2026 is this month. */
    protected void dateRequestsFromThisMonth() {
        Calendar now = Calendar.getInstance();
        int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.DECEMBER;
        for (JsonElement row : service.data.table("Solicitud")) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(Data.millis(Data.str(row.getAsJsonObject(), "Fecha_Solicitud")));
            date.add(Calendar.MONTH, months);
            row.getAsJsonObject().addProperty("Fecha_Solicitud", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime()));
        }
    }

    /** A time zone in which it is now between 15:00 and 16:00, for dates that must keep their afternoon hour. */
    protected static TimeZone afternoon() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return new SimpleTimeZone(((15 - hour + 36) % 24 - 12) * 3600000, "afternoon");
    }

    /** Runs the main looper until the condition holds (server calls answer on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Stores the session as LoginActivity does after a successful sign-in. */
    protected void signIn(String cedula, String branchId, String branchName) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("User_Model", EntryMethods.user(service.data, service.data.first("Usuario", "Cedula", cedula)).toString())
                .putBoolean("User_Status", true)
                .putString("Branch_Id", branchId)
                .putString("Branch_Name", branchName)
                .putString("App_Params", service.data.table("ParametrosGenerales").get(0).toString())
                .commit();
    }

    /** The activity the given one started, created and shown as the host would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the visible TextViews under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
