/*
 * Robolectric tests that drive the app's entry path: splash, login, branch list, the module hub,
 * and the short splash shown before each module. Each test builds an activity, types into it or
 * clicks it, and uses follow to move to whatever activity it started. Because network replies and
 * image loads arrive asynchronously, each test polls with waitFor. Screens hand state to each
 * other through default SharedPreferences keys (App_Params, User_Model, User_Status, Branch_Id,
 * Branch_Name). Some tests seed these keys directly or through signIn so they can skip earlier
 * screens, and expected values are computed from the service's seeded tables.
 */
package com.pelratro.subway;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelratro.subway.Activity.ApplistActivity;
import com.pelratro.subway.Activity.BranchListActivity;
import com.pelratro.subway.Activity.InnerSplashActivity;
import com.pelratro.subway.Activity.LoginActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.Activity.SisAssetMainActivity;
import com.pelratro.subway.Activity.SiscarDashboardActivity;
import com.pelratro.subway.Activity.SplashActivity;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EntryTest extends AppTestBase {

    /**
     * The Robolectric application's default preferences, where the tests seed values before
     * building an activity and read what the activities stored.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Picasso hands loaded images to the screen in batches 200 ms apart on the looper's clock, so the clock must move. */
    private static void waitForImage(ImageView view) {
        waitFor(() -> {
            // Each poll moves the clock 50 ms, so about four polls pass one 200 ms batch; polling
            // stops as soon as the ImageView holds a drawable.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return view.getDrawable() != null;
        });
    }

    /**
     * Builds a fresh LoginActivity through its whole lifecycle, fills both fields and clicks
     * login; the outcome arrives asynchronously, so callers wait afterwards.
     */
    private static LoginActivity signInThroughLogin(String cedula, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(cedula);
        ((EditText) login.findViewById(R.id.passWord)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        return login;
    }

    private static List<String> listTexts(ListView list) {
        // populateItems makes the ListView create its row views; without it the list has no
        // children for texts to read.
        shadowOf(list).populateItems();
        return texts(list);
    }

    @Test
    public void firstStartStoresParametersAndShowsLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes only after its parameter load, so waiting on isFinishing ensures
        // App_Params has been written before it is read.
        waitFor(splash::isFinishing);
        String stored = prefs().getString("App_Params", "");
        // Parsed with the app's own Gson so the check follows the same field mapping the app uses.
        assertEquals("#1565C0", Sisman.getGsonObject().fromJson(stored, IntialModel.class).color_1);
        LoginActivity login = follow(splash, LoginActivity.class);
        assertTrue(texts(login.getWindow().getDecorView()).contains("Login"));
        assertEquals(Color.parseColor("#0D47A1"), login.getWindow().getStatusBarColor());
        // The logo (96 px) and the background (64 px) are the service's files.
        ImageView logo = login.findViewById(R.id.logo);
        ImageView bg = login.findViewById(R.id.bg);
        waitForImage(logo);
        waitForImage(bg);
        // The two distinct intrinsic widths show that each view got its own file rather than the
        // same image or a placeholder.
        assertEquals(96, logo.getDrawable().getIntrinsicWidth());
        assertEquals(64, bg.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void signInStoresUserAndListsTheBranchesTheUserMaySee() {
        // Seeding App_Params with the first ParametrosGenerales row lets login start as if the
        // splash had already run.
        prefs().edit().putString("App_Params", service.data.table("ParametrosGenerales").get(0).toString()).commit();
        LoginActivity login = signInThroughLogin("400400400", "supervisor1");
        // Login finishes only on a successful sign-in, so isFinishing is the signal that
        // User_Model and User_Status are stored.
        waitFor(login::isFinishing);
        UserModel user = Sisman.getGsonObject().fromJson(prefs().getString("User_Model", ""), UserModel.class);
        assertEquals("Jorge", user.Nombre);
        assertTrue(prefs().getBoolean("User_Status", false));
        BranchListActivity branches = follow(login, BranchListActivity.class);
        assertTrue(branches.getIntent().getBooleanExtra("isFromLogin", false));
        ListView list = branches.findViewById(R.id.branchList);
        // The adapter is set only once the branch list has arrived, so reading rows earlier would
        // find none.
        waitFor(() -> list.getAdapter() != null);
        // Cod_Sucursal "1,3": those two branches, in that order.
        assertEquals(Arrays.asList("San Jose Centro", "SJC", "Alajuela", "ALA"), listTexts(list));
    }

    @Test
    public void wrongPasswordAndEmptyFormShowTheFailureAndStay() {
        // The service turns down a user by answering with a negative id.
        service.data.first("Usuario", "Cedula", "500500500").addProperty("Id", -1);
        // Three failing forms: a wrong password, both fields empty, and the user whose Id was just
        // set to -1; each must show the same toast.
        for (String[] form : new String[][]{{"400400400", "wrong"}, {"", ""}, {"500500500", "tecnico2"}}) {
            // Without the reset, the previous form's toast would satisfy the wait immediately.
            ShadowToast.reset();
            LoginActivity login = signInThroughLogin(form[0], form[1]);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(login.getString(R.string.fpcuap), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertNull(shadowOf(login).getNextStartedActivity());
            // An empty string means no user was stored by the failed attempt.
            assertEquals("", prefs().getString("User_Model", ""));
        }
    }

    @Test
    public void languageRestartsLoginInSpanishAndEnglish() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The cr view switches to Spanish; peek leaves the intent queued so follow can still
        // consume it.
        login.findViewById(R.id.cr).performClick();
        Intent restart = shadowOf(login).peekNextStartedActivity();
        // Masking compares only the two task flags, so any other flags on the restart intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        LoginActivity spanish = follow(login, LoginActivity.class);
        assertTrue(texts(spanish.getWindow().getDecorView()).contains("Ingresar"));
        spanish.findViewById(R.id.en).performClick();
        LoginActivity english = follow(spanish, LoginActivity.class);
        assertTrue(texts(english.getWindow().getDecorView()).contains("Login"));
    }

    @Test
    public void branchPickOpensTheHubWithTheServiceCounts() {
        // Branch "0" is the all-branches choice, so the list offers every branch.
        signIn("100100100", "0", "All Branches");
        Intent fromLogin = new Intent(RuntimeEnvironment.getApplication(), BranchListActivity.class).putExtra("isFromLogin", true);
        BranchListActivity branches = Robolectric.buildActivity(BranchListActivity.class, fromLogin).setup().get();
        ListView list = branches.findViewById(R.id.branchList);
        waitFor(() -> list.getAdapter() != null);
        // Position 1 is expected to be branch id "2", Heredia, which the two assertions below
        // confirm was stored.
        shadowOf(list).performItemClick(1);
        assertEquals("2", prefs().getString("Branch_Id", ""));
        assertEquals("Heredia", prefs().getString("Branch_Name", ""));
        ApplistActivity hub = follow(branches, ApplistActivity.class);
        GridView grid = hub.findViewById(R.id.applistgrid);
        // Expected tile counts come from the seed: requests with Codigo_Estado "1" and all
        // Articulo rows, kept as strings to compare with the tile text.
        String requests = "" + service.data.where("Solicitud", r -> "1".equals(Data.str(r, "Codigo_Estado"))).size();
        String items = "" + service.data.table("Articulo").size();
        // The grid can appear before its counts load, so the wait covers both tiles' child views
        // and both count texts.
        waitFor(() -> grid.getChildCount() > 1
                && requests.equals(((TextView) grid.getChildAt(0).findViewById(R.id.usercount)).getText().toString())
                && items.equals(((TextView) grid.getChildAt(1).findViewById(R.id.usercount)).getText().toString()));
        assertEquals("SISMANFX", ((TextView) grid.getChildAt(0).findViewById(R.id.menuitem)).getText().toString());
        assertEquals("SISASSET", ((TextView) grid.getChildAt(1).findViewById(R.id.menuitem)).getText().toString());
    }

    @Test
    public void hubTileShowsTheModuleNameThenOpensTheModule() {
        signIn("100100100", "1", "San Jose Centro");
        ApplistActivity hub = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        GridView grid = hub.findViewById(R.id.applistgrid);
        // Each entry holds the grid position, the activity the inner splash must start, and a
        // boolean extra that must be true on that intent (null when none is checked).
        Object[][] modules = {
                {0, MainActivity.class, null}, {1, SisAssetMainActivity.class, null}, {3, SiscarDashboardActivity.class, null},
                {2, BranchListActivity.class, "isSischeck"}, {5, BranchListActivity.class, "isSisvisit"},
                {7, BranchListActivity.class, "isSisrecipe"}};
        for (Object[] module : modules) {
            int position = (Integer) module[0];
            // GridView.performItemClick calls the item click listener with a null view and the
            // position used as both position and id.
            grid.performItemClick(null, position, position);
            InnerSplashActivity splash = follow(hub, InnerSplashActivity.class);
            // The inner splash title must equal the label the hub's adapter holds at that
            // position.
            assertEquals(((com.pelratro.subway.Adapter.ApplistGridAdapter) grid.getAdapter()).menuItems[position],
                    ((TextView) splash.findViewById(R.id.titleText)).getText().toString());
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Nothing starts before the delay; idling the main looper 2000 ms runs the splash's
            // delayed start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(((Class<?>) module[1]).getName(), next.getComponent().getClassName());
            if (module[2] != null) {
                assertTrue(next.getBooleanExtra((String) module[2], false));
            }
            // The hub must stay open so the next entry can click it again.
            assertFalse(hub.isFinishing());
        }
    }

    @Test
    public void secondStartWhileSignedInOpensTheHub() {
        signIn("300300300", "2", "Heredia");
        // With User_Status already stored by signIn, a fresh splash must lead to the hub instead
        // of login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        follow(splash, ApplistActivity.class);
    }
}
