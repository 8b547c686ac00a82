/*
 * Covers the module hub, ApplistActivity: its tiles, which pass through InnerSplashActivity and
 * sometimes a BranchListActivity pick before the module opens, and its profile, users, help and
 * more entries. Before each test, signIn is called for administrator 100100100. Tests reach
 * screens through openModule or openEntry, which build a fresh hub and follow the started intents,
 * then check views and the rows kept in service.data. Edits and additions wait for the toast the
 * screen shows after the server answers, and only then read fields or stored rows.
 */
package com.pelratro.subway;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.ApplistActivity;
import com.pelratro.subway.Activity.BranchDetailActivity;
import com.pelratro.subway.Activity.BranchListActivity;
import com.pelratro.subway.Activity.InnerSplashActivity;
import com.pelratro.subway.Activity.LoginActivity;
import com.pelratro.subway.Activity.MoreActivity;
import com.pelratro.subway.Activity.ProfileActivity;
import com.pelratro.subway.Activity.SisCheckActivity;
import com.pelratro.subway.Activity.SisExpenseActivity;
import com.pelratro.subway.Activity.SisVisitActivity;
import com.pelratro.subway.Activity.SplashActivity;
import com.pelratro.subway.Activity.UserDetailActivity;
import com.pelratro.subway.Activity.UsersActivity;
import com.pelratro.subway.Activity.WebActivity;
import com.pelratro.subway.Model.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's smaller modules and its other entries: profile, users, help, more (issue 10). */
public class OtherScreensTest extends AppTestBase {

    @Before
    public void signInAsAdministrator() {
        signIn("100100100", "0", "All Branches");
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListView loaded(Activity activity) {
        // Rows arrive with the server's answer, so the adapter is awaited before populateItems
        // creates the child views a click needs.
        ListView list = activity.findViewById(R.id.branchList);
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps the hub's tile, lets its splash run, and picks the branch at the row when the module asks for one (-1: none). */
    private static <T extends Activity> T openModule(int tile, int branchRow, Class<T> expected) {
        ApplistActivity hub = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        ((GridView) hub.findViewById(R.id.applistgrid)).performItemClick(null, tile, tile);
        InnerSplashActivity splash = follow(hub, InnerSplashActivity.class);
        // Two seconds of main-looper time let the splash's delayed step run, which starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // A negative row means the module asks for no branch, so the splash leads straight to it;
        // otherwise a branch row is picked from the list first.
        if (branchRow < 0) {
            return follow(splash, expected);
        }
        BranchListActivity branches = follow(splash, BranchListActivity.class);
        shadowOf(loaded(branches)).performItemClick(branchRow);
        return follow(branches, expected);
    }

    /** The hub's entry below the bar opens the screen. */
    private static <T extends Activity> T openEntry(int id, Class<T> expected) {
        ApplistActivity hub = Robolectric.buildActivity(ApplistActivity.class).setup().get();
        // Each call builds its own hub, so entries are tested without state from an earlier
        // screen.
        hub.findViewById(id).performClick();
        return follow(hub, expected);
    }

    private static String fetch(String url) throws Exception {
        // The delimiter \A matches only at the start of input, so next() returns the whole body as
        // one token; an empty body would make next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void sisCheckShowsItsBarAndTheFirstImageRevealsTheSecond() {
        // Tile 2 with row 1 opens SisCheck for the branch whose id is 2, passed as the BranchId
        // extra.
        SisCheckActivity check = openModule(2, 1, SisCheckActivity.class);
        assertEquals(2, check.getIntent().getIntExtra("BranchId", 0));
        assertEquals("SISCHECK", text(check, R.id.titletext));
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) check.findViewById(R.id.actionbarcontent).getBackground()).getColor());
        View second = check.findViewById(R.id.image2);
        // The second image starts hidden, whether invisible or gone, and a click on the first one
        // shows it.
        assertFalse(second.getVisibility() == View.VISIBLE);
        check.findViewById(R.id.image1).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void sisVisitLoadsItsPageFromTheServer() throws Exception {
        SisVisitActivity visit = openModule(5, 0, SisVisitActivity.class);
        assertEquals("San Jose Centro", visit.getIntent().getStringExtra("Branch"));
        // The module loads its page from the server's base URL, and the page itself is fetched
        // over HTTP to check its body.
        String url = shadowOf((WebView) visit.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(service.baseUrl() + "indexSisVisit.aspx", url);
        assertTrue(fetch(url).contains("SISVISIT"));
    }

    @Test
    public void sisRecipeShowsEditsAndAddsBranches() {
        // Tile 7 with row 2 opens the detail of branch code 3; the labels show the seeded fields.
        BranchDetailActivity detail = openModule(7, 2, BranchDetailActivity.class);
        assertEquals("3", text(detail, R.id.CodigoTextView));
        assertEquals("Alajuela", text(detail, R.id.DescripcionTextView));
        assertEquals("ALA", text(detail, R.id.DescCortaTextView));

        detail.findViewById(R.id.editBranchBtn).performClick();
        type(detail, R.id.DescripcionEditText, "Alajuela Centro");
        detail.findViewById(R.id.submitBtn).performClick();
        waitForToast(detail.getString(R.string.updatesuccessfully));
        assertEquals("Alajuela Centro", text(detail, R.id.DescripcionTextView));
        JsonObject seeded = service.data.first("Sucursal", "Codigo_Sucursal", "3");
        // The stored row must keep the fields the edit did not touch, budget and email, next to
        // the new description.
        assertEquals("Alajuela Centro ALA 3500000 ala@example.com", stored(seeded));

        detail.findViewById(R.id.addBranchBtn).performClick();
        type(detail, R.id.CodigoEditText, "9");
        type(detail, R.id.DescripcionEditText, "Liberia");
        type(detail, R.id.DescCortaEditText, "LIB");
        detail.findViewById(R.id.submitBtn).performClick();
        // Adding shows the R.string.is toast and then shows the new branch's code and description
        // in the read-only labels.
        waitForToast(detail.getString(R.string.is));
        assertEquals("9", text(detail, R.id.CodigoTextView));
        assertEquals("Liberia", text(detail, R.id.DescripcionTextView));

        // A new branch list with isSisrecipe set must include the added branch.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), BranchListActivity.class).putExtra("isSisrecipe", true);
        BranchListActivity branches = Robolectric.buildActivity(BranchListActivity.class, again).setup().get();
        assertTrue(texts(loaded(branches)).contains("Liberia"));

        // The new branch's Id differs from its code; a budget set since then must survive the edit.
        service.data.first("Sucursal", "Codigo_Sucursal", "9").addProperty("PresupuestoAnual", "1200000");
        // Row 4 is the added branch, after the four seeded ones.
        shadowOf(loaded(branches)).performItemClick(4);
        BranchDetailActivity added = follow(branches, BranchDetailActivity.class);
        assertEquals("9", text(added, R.id.CodigoTextView));
        added.findViewById(R.id.editBranchBtn).performClick();
        type(added, R.id.DescripcionEditText, "Liberia Centro");
        type(added, R.id.DescCortaEditText, "LIC");
        added.findViewById(R.id.submitBtn).performClick();
        waitForToast(added.getString(R.string.updatesuccessfully));
        assertEquals("LIC", text(added, R.id.DescCortaTextView));
        // The budget set directly in the store survives the edit; Email is last in the joined
        // string and this branch was added without one, so the string ends in a space.
        assertEquals("Liberia Centro LIC 1200000 ", stored(service.data.first("Sucursal", "Codigo_Sucursal", "9")));
    }

    private static String stored(JsonObject branch) {
        // JsonObject.get returns null for a missing member, so any of these four fields missing
        // from the row ends in a NullPointerException.
        return branch.get("Descripcion").getAsString() + " " + branch.get("Desc_Corta").getAsString() + " "
                + branch.get("PresupuestoAnual").getAsString() + " " + branch.get("Email").getAsString();
    }

    @Test
    public void sisExpenseTileOpensItsScreen() {
        // Tile 6 with -1 opens SisExpense without a branch pick.
        SisExpenseActivity expense = openModule(6, -1, SisExpenseActivity.class);
        assertEquals("SISEXPENSE", text(expense, R.id.titletext));
    }

    @Test
    public void profileShowsTheUserAndLogoutLeadsToLogin() {
        ProfileActivity profile = openEntry(R.id.profileBtn, ProfileActivity.class);
        assertEquals("Ana Mora", text(profile, R.id.username));
        assertEquals("Administrador", text(profile, R.id.role));

        profile.findViewById(R.id.logout).performClick();
        // peekNextStartedActivity leaves the intent queued so follow can still take it; only the
        // NEW_TASK and CLEAR_TASK bits are compared, so other flags may be set.
        Intent login = shadowOf(profile).peekNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        follow(profile, LoginActivity.class);
        assertTrue(profile.isFinishing());
        // Logout removes User_Model from the default preferences.
        assertFalse(prefs().contains("User_Model"));

        // A splash opened after logout finishes and starts LoginActivity, since no user is stored
        // any more.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        follow(splash, LoginActivity.class);
    }

    /** The users list, and the detail of the user at the row with its user types loaded. */
    private UserDetailActivity openUser(int row) {
        UsersActivity users = openEntry(R.id.usersBtn, UsersActivity.class);
        shadowOf(loaded(users)).performItemClick(row);
        UserDetailActivity detail = follow(users, UserDetailActivity.class);
        // The user-type spinner fills from a separate answer, so its adapter is awaited before
        // tests select from it.
        waitFor(() -> ((Spinner) detail.findViewById(R.id.tipospinner)).getAdapter() != null);
        return detail;
    }

    @Test
    public void usersListShowsUsersAndEditSavesAndShowsTheNewValues() {
        UsersActivity users = openEntry(R.id.usersBtn, UsersActivity.class);
        assertTrue(texts(loaded(users)).containsAll(java.util.Arrays.asList("100100100", "200200200", "Tecnico", "500500500")));

        // Row 1 is user 200200200.
        UserDetailActivity detail = openUser(1);
        assertEquals("Luis", text(detail, R.id.NombreTextView));
        assertEquals("Tecnico", text(detail, R.id.TipoTextView));
        detail.findViewById(R.id.editUserBtn).performClick();
        type(detail, R.id.NombreEditText, "Luis Alberto");
        ((Spinner) detail.findViewById(R.id.tipospinner)).setSelection(3);
        detail.findViewById(R.id.submitBtn).performClick();
        waitForToast(detail.getString(R.string.updatesuccessfully));
        assertEquals("Luis Alberto", text(detail, R.id.NombreTextView));
        assertEquals("Supervisor de Area", text(detail, R.id.TipoTextView));
        JsonObject stored = service.data.first("Usuario", "Cedula", "200200200");
        assertEquals("Luis Alberto", stored.get("Nombre").getAsString());
        assertEquals(4, stored.get("Codigo_Tipo_Usuario").getAsInt());
    }

    @Test
    public void addedUserIsShownAndCanSignIn() {
        UserDetailActivity detail = openUser(0);
        detail.findViewById(R.id.addUserBtn).performClick();
        type(detail, R.id.CedulaEditText, "600600600");
        type(detail, R.id.NombreEditText, "Carla");
        type(detail, R.id.Apellido1EditText, "Soto");
        type(detail, R.id.ClaveEditText, "nueva1");
        type(detail, R.id.EmailEditText, "carla.soto@example.com");
        ((Spinner) detail.findViewById(R.id.tipospinner)).setSelection(2);
        detail.findViewById(R.id.submitBtn).performClick();
        waitForToast(detail.getString(R.string.is));
        assertEquals("600600600", text(detail, R.id.CedulaTextView));
        assertEquals("Carla", text(detail, R.id.NombreTextView));
        assertEquals("Usuario de Sucursal", text(detail, R.id.TipoTextView));

        // The new user must be able to sign in: LoginActivity finishes and stores the user as JSON
        // under User_Model, read back with the app's Gson.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.userName, "600600600");
        type(login, R.id.passWord, "nueva1");
        login.findViewById(R.id.loginbtn).performClick();
        waitFor(login::isFinishing);
        UserModel user = Sisman.getGsonObject().fromJson(prefs().getString("User_Model", ""), UserModel.class);
        assertEquals("Carla", user.Nombre);
        assertEquals(3, user.Codigo_Tipo_Usuario);
    }

    @Test
    public void addingAnExistingCedulaShowsTheFailure() {
        // The Usuario row count before the attempt; a rejected duplicate cedula must leave it
        // unchanged.
        int before = service.data.table("Usuario").size();
        UserDetailActivity detail = openUser(0);
        detail.findViewById(R.id.addUserBtn).performClick();
        type(detail, R.id.CedulaEditText, "200200200");
        type(detail, R.id.NombreEditText, "Otro");
        type(detail, R.id.ClaveEditText, "otro1");
        detail.findViewById(R.id.submitBtn).performClick();
        // The R.string.ftcupta toast is the failure shown for the duplicate cedula.
        waitForToast(detail.getString(R.string.ftcupta));
        assertEquals(before, service.data.table("Usuario").size());
    }

    @Test
    public void helpLoadsTheHelpPageAndMoreOpens() throws Exception {
        WebActivity help = openEntry(R.id.helpBtn, WebActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The help entry opens WebActivity on the same About/Index.html address as the drawer's
        // Help, and the page body served there contains Help.
        assertEquals(service.baseUrl() + "About/Index.html", url);
        assertTrue(fetch(url).contains("Help"));

        MoreActivity more = openEntry(R.id.moreBtn, MoreActivity.class);
        // The More screen shows the app version string somewhere in its view tree.
        assertTrue(texts(more.getWindow().getDecorView()).contains(more.getString(R.string.appversion)));
    }
}
