/*
 * Checks MainActivity's drawer, the Home fragment around Back, the report screen, the help page
 * and the background location flow, each test calling signIn first. Before every test the seed's
 * requests are dated into the current month, which the report's expected counts rely on. Drawer
 * entries are picked by position and their fragments found by tag (Home 1000, Help 1008), while
 * helpers read TextViews and count Home's rows. Loads that finish later are always awaited with
 * waitFor instead of being asserted right after the action.
 */
package com.pelratro.subway;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Activity.BranchListActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.Activity.ReportActivity;
import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Fragments.AyudaFragment;
import com.pelratro.subway.Fragments.BarcodeScannerFragment;
import com.pelratro.subway.Fragments.CalendarFragment;
import com.pelratro.subway.Fragments.HomeFragment;
import com.pelratro.subway.Fragments.InventoryFragment;
import com.pelratro.subway.Fragments.SismanMapsFragment;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Services.BindLocationService;
import com.pelratro.subway.Services.LocationService;
import com.pelratro.subway.Utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import standin.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SISMANFX's main screen: drawer, Home after Back, reports, help and the location service. */
@Config(qualifiers = "w400dp-h2400dp")
public class MainScreenTest extends AppTestBase {

    @Before
    public void dateTheSeedFromThisMonth() {
        // The report test counts only requests dated in the current year and month, so the seed
        // must be re-dated before each test or those counts would all be zero.
        dateRequestsFromThisMonth();
    }

    @Test
    public void drawerShowsTheUserAndEachEntryOpensItsScreen() {
        signIn("100100100", "1", "San Jose Centro");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Name, role and branch in the header come from the signed-in user; the colors below are
        // compared as exact ARGB values.
        assertEquals("Ana Mora", text(root, R.id.username));
        assertEquals("Administrador", text(root, R.id.role));
        assertEquals("San Jose Centro", text(root, R.id.branch));
        assertEquals("SISMAN", text(root, R.id.title));
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) root.findViewById(R.id.actionbarcontent).getBackground()).getColor());
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) root.findViewById(R.id.slideTopContent).getBackground()).getColor());
        assertEquals(Color.parseColor("#0D47A1"), main.getWindow().getStatusBarColor());
        // The logo loads asynchronously, so its drawable is awaited, not asserted.
        waitFor(() -> ((ImageView) root.findViewById(R.id.logo)).getDrawable() != null);
        // Setup has already started LocationService, so it is the next started service recorded.
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        // The host's part of binding the map's location service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(main, BindLocationService.class),
                Robolectric.buildService(BindLocationService.class).create().get().onBind(new Intent()));
        ListView menu = root.findViewById(R.id.menulistitem);
        // Each row holds drawer position, fragment class and tag; positions 1, 6 and 8 are left
        // out because they open activities or close the screen and are checked after the loop.
        Object[][] fragments = {{0, HomeFragment.class, "1000"}, {2, CalendarFragment.class, "1001"},
                {3, InventoryFragment.class, "1002"}, {4, BarcodeScannerFragment.class, "1003"},
                {5, AyudaFragment.class, "1008"}, {7, SismanMapsFragment.class, "1005"}};
        for (Object[] entry : fragments) {
            shadowOf(menu).performItemClick((Integer) entry[0]);
            waitFor(() -> {
                Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
                // A pick counts only when the fragment in R.id.content has both the expected class
                // and the expected tag, so the fragment left from the previous pick never
                // satisfies it.
                return shown != null && shown.getClass() == entry[1] && entry[2].equals(shown.getTag());
            });
        }
        // With a stored branch, position 1 opens AddRequestActivity directly, marked FromScreen
        // Menu.
        shadowOf(menu).performItemClick(1);
        Intent newRequest = shadowOf(main).getNextStartedActivity();
        assertEquals(AddRequestActivity.class.getName(), newRequest.getComponent().getClassName());
        assertEquals("Menu", newRequest.getStringExtra("FromScreen"));
        // commit writes synchronously, so the next click already sees Branch_Id 0 and opens the
        // branch list first, with the marker under AddRequest instead of FromScreen.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("Branch_Id", "0").commit();
        shadowOf(menu).performItemClick(1);
        Intent pickBranch = shadowOf(main).getNextStartedActivity();
        assertEquals(BranchListActivity.class.getName(), pickBranch.getComponent().getClassName());
        assertEquals("Menu", pickBranch.getStringExtra("AddRequest"));
        // Position 6 opens the branch list for browsing, marked FromScreen Menu.
        shadowOf(menu).performItemClick(6);
        Intent branches = shadowOf(main).getNextStartedActivity();
        assertEquals(BranchListActivity.class.getName(), branches.getComponent().getClassName());
        assertEquals("Menu", branches.getStringExtra("FromScreen"));
        // Position 8 opens nothing; it finishes MainActivity with RESULT_OK.
        shadowOf(menu).performItemClick(8);
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
    }

    @Test
    public void homeShowsItsRowsAfterBack() {
        signIn("100100100", "1", "San Jose Centro");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> homeRows(main) > 0);
        // Help (position 5, tag 1008) replaces Home, so Home's view is gone until Back.
        shadowOf((ListView) main.findViewById(R.id.menulistitem)).performItemClick(5);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1008") != null && homeView(main) == null);
        main.onBackPressed();
        // Back restores Home's view first and its rows only after the list is refilled, so these
        // are two separate waits.
        waitFor(() -> homeView(main) != null);
        waitFor(() -> homeRows(main) > 0);
    }

    @Test
    public void reportShowsTheCountsOfTheStoredBranch() {
        // Signs in as a user of branch 2; the report is expected to show the stored branch,
        // Heredia, without any pick.
        signIn("300300300", "2", "Heredia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> homeView(main) != null);
        homeView(main).findViewById(R.id.report).performClick();
        ReportActivity report = follow(main, ReportActivity.class);
        View root = report.getWindow().getDecorView();
        assertEquals("Reports", text(root, R.id.titletext));
        assertEquals("Branch: Heredia", text(root, R.id.reportBranch));
        // A nonzero solved count shows the report's answer has arrived.
        waitFor(() -> !text(root, R.id.solvedRequestCount).equals("0"));
        // The stored requests of Heredia this month, counted by status: new, assigned, solved, closed.
        Calendar now = Calendar.getInstance();
        // Counts are indexed by Codigo_Estado in an array of 10, so status codes 0 to 9 fit; only
        // rows of branch 2 dated in the current year and month are included.
        int[] counts = new int[10];
        for (JsonObject r : service.data.where("Solicitud", row -> "2".equals(Data.str(row, "Codigo_Sucursal")))) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(Data.millis(Data.str(r, "Fecha_Solicitud")));
            if (date.get(Calendar.YEAR) == now.get(Calendar.YEAR) && date.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                counts[r.get("Codigo_Estado").getAsInt()]++;
            }
        }
        // Requiring some new and some solved requests keeps the comparison below from passing on
        // all zeros.
        assertTrue(counts[1] > 0 && counts[4] > 0);
        // Both sides are joined into one string so a mismatch shows all four values at once; for
        // example 3 new, 1 assigned, 2 solved and 0 closed must read "3 1 2 0".
        assertEquals(counts[1] + " " + counts[2] + " " + counts[4] + " " + counts[5], text(root, R.id.newRequestCount) + " "
                + text(root, R.id.assignRequestCount) + " " + text(root, R.id.solvedRequestCount) + " " + text(root, R.id.closedRequestCount));
    }

    @Test
    public void helpLoadsThePageOfTheServerSetting() {
        signIn("100100100", "1", "San Jose Centro");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ListView) main.findViewById(R.id.menulistitem)).performItemClick(5);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1008") != null
                && main.getSupportFragmentManager().findFragmentByTag("1008").getView() != null);
        WebView page = main.getSupportFragmentManager().findFragmentByTag("1008").getView().findViewById(R.id.webview);
        // HELP_URL is tied to the test server's base URL, and the Help fragment's WebView must
        // load exactly that address.
        assertEquals(service.baseUrl() + "About/Index.html", Constants.HELP_URL);
        assertEquals(Constants.HELP_URL, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aLocationFixIsStoredAndReturnedWithTheTechnician() {
        signIn("500500500", "0", "All Branches");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // startCommand runs onStartCommand with flags 0 and start id 1, after the fine-location
        // permission was granted above.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.9981);
        fix.setLongitude(-84.1165);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The wait ends once the store holds a UbicacionUsuario row for userid 5, the user signed
        // in above.
        waitFor(() -> !service.data.where("UbicacionUsuario", row -> "5".equals(row.get("userid").getAsString())).isEmpty());

        AtomicReference<Object> reply = new AtomicReference<>();
        // Each callback stores something non-null, so the wait ends on success, error or no
        // connection alike; the strings name the callback that fired.
        new ConnectToServer(app, "GetAllTipoUsuarioTecnico", new ConnectionListener() {
            @Override
            public void onResponse(Object object, String method_Name) {
                reply.set(object);
            }

            @Override
            public void onError(Exception exception, String method_Name) {
                reply.set("onError");
            }

            @Override
            public void onFailedToConnectInternet(Exception exception, String method_Name) {
                reply.set("onFailedToConnectInternet");
            }
        }, "").execute();
        waitFor(() -> reply.get() != null);
        String position = "";
        // After a failure the reply holds one of the strings above, so this class check fails and
        // points to the callback that fired.
        assertEquals(GetAllTechnicoUsuarioControllers.class, reply.get().getClass());
        for (UserModel technician : ((GetAllTechnicoUsuarioControllers) reply.get()).getAllTechnicoUsuario()) {
            position += technician.Cedula + " " + technician.Latitude + " " + technician.Longitude + ";";
        }
        // Technicians come back in this order with their stored positions: 200200200 from the seed
        // and 500500500 from the fix just sent; coordinates are compared as text, so 9.9350 keeps
        // its trailing zero.
        assertEquals("200200200 9.9350 -84.0900;500500500 9.9981 -84.1165;", position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View homeView(MainActivity main) {
        // Null when Home is not in the fragment manager or when its view has been destroyed.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("1000");
        return home == null ? null : home.getView();
    }

    /** The rows Home's list shows now. */
    private static int homeRows(MainActivity main) {
        // Returns -1 without a Home view and 0 before the adapter is set; otherwise populateItems
        // builds the rows and their count is returned, so waiting for more than 0 needs both the
        // view and loaded data.
        View home = homeView(main);
        if (home == null) {
            return -1;
        }
        ListView list = home.findViewById(R.id.homelistview);
        if (list.getAdapter() == null) {
            return 0;
        }
        shadowOf(list).populateItems();
        return list.getChildCount();
    }
}
