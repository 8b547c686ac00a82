/*
 * Robolectric tests of the SISMANFX Home screen, the fragment tagged "1000" in MainActivity. They
 * cover its four count tiles, request list, branch spinner, search box, advanced-search dialog,
 * the accept and reject buttons, and the approval dialog. Each test signs in, builds MainActivity
 * and compares what the views show with values computed from the service's seeded Solicitud table
 * by stored, matching, counts and ids. Expectations therefore follow the seed, and ids fails early
 * when an expected seeded id is absent. Because Home loads asynchronously, await polls the views
 * until they match.
 */
package com.pelratro.subway;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.CustomDialogs.AdvanceSearchDialog;
import com.pelratro.subway.CustomDialogs.NewRequestDialog;
import com.pelratro.subway.Fragments.HomeFragment;
import com.pelratro.subway.Model.RequestModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.Data;

import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SISMANFX Home (HomeFragment in MainActivity) against the stand-in; the seed's December 2026 is dated as this month. */
@Config(qualifiers = "w400dp-h2400dp")
public class HomeTest extends AppTestBase {

    @Before
    public void dateTheSeedFromThisMonth() {
        // Runs before each test, so the dates stored compares against are the same ones the app
        // receives.
        dateRequestsFromThisMonth();
    }

    @Test
    public void tilesShowCountsAndEachTileListsItsRequests() {
        signIn("100100100", "1", "San Jose Centro");
        View home = home(start());
        // The tiles count this month's branch 1 requests: new, assigned, solved, closed.
        await(() -> tiles(home), counts(stored("1", false, r -> true)));
        click(home, R.id.assignlayout);
        // The seeded ids after the rows guard the expectation, so an empty match cannot pass by
        // both sides being empty.
        await(() -> rows(home), ids(stored("1", false, status(2)), "6", "7"));
        assertEquals("Assigned requests", text(home, R.id.title));
        click(home, R.id.closedlayout);
        await(() -> rows(home), ids(stored("1", false, status(5)), "10"));
    }

    @Test
    public void technicianSeesOnlyHisOwnRequests() {
        signIn("200200200", "0", "All Branches");
        View home = home(start());
        // A technician's requests are those assigned to him or reported by him; branch "0" spans
        // every branch.
        Predicate<JsonObject> his = r -> "200200200".equals(Data.str(r, "TecnicoAsignado")) || "200200200".equals(Data.str(r, "Person_que_Reporta"));
        await(() -> tiles(home), counts(stored("0", false, his)));
        click(home, R.id.assignlayout);
        await(() -> rows(home), ids(stored("0", false, his.and(status(2))), "6"));
    }

    @Test
    public void branchSpinnerStoresTheBranchAndReloads() {
        signIn("100100100", "1", "San Jose Centro");
        View home = home(start());
        Spinner branches = home.findViewById(R.id.branchList);
        // Joining count and selection lets one await check both: four entries, with the signed-in
        // branch selected.
        await(() -> branches.getCount() + " " + branches.getSelectedItem(), "4 San Jose Centro");
        await(() -> tiles(home), counts(stored("1", false, r -> true)));
        // Selecting position 1 must reload the counts for branch "2" and store that branch, as the
        // Sisman getters below show.
        branches.setSelection(1);
        await(() -> tiles(home), counts(stored("2", false, r -> true)));
        await(() -> rows(home), ids(stored("2", false, status(1)), "2"));
        assertEquals("2", Sisman.getBranchId(RuntimeEnvironment.getApplication()));
        assertEquals("Heredia", Sisman.getBranchName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rowOpensDetailAddButtonOpensNewRequestAndEmptyResultShowsEmptyState() {
        signIn("100100100", "4", "Cartago");
        MainActivity main = start();
        View home = home(main);
        // Branch 4 is expected to hold only request 14 this month, so it is the first row.
        await(() -> rows(home), Arrays.asList("14"));
        ListView list = home.findViewById(R.id.homelistview);
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole RequestModel as a serializable extra, checked here
        // by its Codigo_Solicitud.
        assertEquals(14, ((RequestModel) detail.getSerializableExtra("request_data")).Codigo_Solicitud);

        click(home, R.id.addRequest);
        assertEquals(AddRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(home, R.id.closedlayout);
        View empty = home.findViewById(R.id.errorLayout);
        // The test expects no closed requests in branch 4, so the list must hide and the empty
        // layout show; clicking that layout also opens AddRequestActivity.
        await(() -> empty.getVisibility() == View.VISIBLE && list.getVisibility() == View.GONE, true);
        empty.performClick();
        assertEquals(AddRequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textSearchShowsOnlyTheMatchingRows() {
        signIn("100100100", "1", "San Jose Centro");
        View home = home(start());
        List<JsonObject> month = stored("1", false, r -> true);
        // Waiting on the row count first ensures the whole month has loaded before the search text
        // filters it.
        await(() -> rows(home).size(), ids(month, "1", "4", "6", "7", "8", "10").size());
        ((EditText) home.findViewById(R.id.searchText)).setText("hornos");
        await(() -> rows(home), ids(matching(month, "hornos"), "6", "10"));
        ((EditText) home.findViewById(R.id.searchText)).setText("500500500");
        // A cedula matches through the reporter or technician field, for example request 7 here.
        await(() -> rows(home), ids(matching(month, "500500500"), "7"));
    }

    @Test
    public void advancedSearchReloadsWithItsMonthYearAndCategory() {
        signIn("100100100", "1", "San Jose Centro");
        View home = home(start());
        await(() -> tiles(home), counts(stored("1", false, r -> true)));
        click(home, R.id.assignlayout);
        await(() -> rows(home), ids(stored("1", false, status(2)), "6", "7"));
        click(home, R.id.advancedSearch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(AdvanceSearchDialog.class, dialog.getClass());
        Spinner month = dialog.findViewById(R.id.monthSpinner);
        Spinner year = dialog.findViewById(R.id.yearSpinner);
        Spinner category = dialog.findViewById(R.id.categorySpinner);
        // Position 0 shows "Month" and leaves the month open, which is why the expected rows use
        // the whole year.
        month.setSelection(0);
        year.setSelection(1);
        // The category is found by label because its position follows the service's order; with no
        // match the waitFor below fails.
        for (int i = 0; i < category.getCount(); i++) {
            if ("Hornos".equals(category.getItemAtPosition(i))) {
                category.setSelection(i);
            }
        }
        waitFor(() -> "Month".equals(month.getSelectedItem()) && "Hornos".equals(category.getSelectedItem()));
        dialog.findViewById(R.id.applyFilterBtn).performClick();
        // The whole of this year in branch 1: assigned requests of category Hornos, and the counts of the year.
        await(() -> rows(home), ids(stored("1", true, status(2).and(r -> "Hornos".equals(Data.str(r, "Categoria")))), "3", "6"));
        await(() -> tiles(home), counts(stored("1", true, r -> true)));
    }

    @Test
    public void withoutNetworkAdvancedSearchOffersNoCategory() {
        signIn("100100100", "1", "San Jose Centro");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, and the category spinner then
        // holds just one entry.
        shadowOf(network).setActiveNetworkInfo(null);
        View home = home(start());
        click(home, R.id.advancedSearch);
        assertEquals(1, ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.categorySpinner)).getCount());
    }

    @Test
    public void areaSupervisorRejectsARequestFromItsRow() {
        signIn("400400400", "1", "San Jose Centro");
        View home = home(start());
        await(() -> rows(home).contains("4"), true);
        View row = row(home.findViewById(R.id.homelistview), "4");
        // Request 4 still awaits approval, so the area supervisor sees accept and reject; request
        // 1 has no such buttons.
        assertEquals(View.VISIBLE, row.findViewById(R.id.acptrejctlayout).getVisibility());
        assertEquals(View.GONE, row(home.findViewById(R.id.homelistview), "1").findViewById(R.id.acptrejctlayout).getVisibility());
        row.findViewById(R.id.reject).performClick();
        // Rejecting writes Codigo_Estado 7 to the service; the list then reloads without request
        // 4.
        await(() -> service.data.first("Solicitud", "Codigo_Solicitud", "4").get("Codigo_Estado").getAsInt(), 7);
        await(() -> rows(home), ids(stored("1", false, status(1)), "1"));
    }

    @Test
    public void approvalDialogAcceptsAndRejectsAndReloadsItsList() {
        signIn("400400400", "0", "All Branches");
        start();
        NewRequestDialog dialog = null;
        // Starting MainActivity for this supervisor shows a NewRequestDialog; the loop keeps the
        // last one shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof NewRequestDialog) {
                dialog = (NewRequestDialog) shown;
            }
        }
        View view = dialog.getWindow().getDecorView();
        // Every branch's requests awaiting approval, in any month.
        List<String> waiting = ids(service.data.where("Solicitud", status(0)), "4", "5");
        await(() -> rows(view), waiting);
        View row = row(view.findViewById(R.id.homelistview), "4");
        assertEquals(View.VISIBLE, row.findViewById(R.id.acptrejctlayout).getVisibility());
        row.findViewById(R.id.accept).performClick();
        // ids returns a mutable ArrayList, so removing the handled id updates the expectation in
        // place.
        waiting.remove("4");
        await(() -> rows(view), waiting);
        assertEquals(1, service.data.first("Solicitud", "Codigo_Solicitud", "4").get("Codigo_Estado").getAsInt());
        // The row is looked up again because the list's views were rebuilt by the reload.
        row(view.findViewById(R.id.homelistview), "5").findViewById(R.id.reject).performClick();
        waiting.remove("5");
        await(() -> rows(view), waiting);
        assertEquals(7, service.data.first("Solicitud", "Codigo_Solicitud", "5").get("Codigo_Estado").getAsInt());
    }

    /** The stored requests of this month (of the whole year when wholeYear) in the branch ("0": every branch) that pass the test, in the service's order. */
    private List<JsonObject> stored(String branch, boolean wholeYear, Predicate<JsonObject> test) {
        Calendar now = Calendar.getInstance();
        // Keeps rows whose Fecha_Solicitud falls in the current year, and the current month unless
        // wholeYear is set, by the default Calendar; branch "0" skips the branch check.
        return service.data.where("Solicitud", r -> {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(Data.millis(Data.str(r, "Fecha_Solicitud")));
            return ("0".equals(branch) || branch.equals(Data.str(r, "Codigo_Sucursal"))) && date.get(YEAR) == now.get(YEAR)
                    && (wholeYear || date.get(MONTH) == now.get(MONTH)) && test.test(r);
        });
    }

    private static Predicate<JsonObject> status(int code) {
        // Reads Codigo_Estado as an int, so a row without that field makes getAsInt fail.
        return r -> r.get("Codigo_Estado").getAsInt() == code;
    }

    /** The rows whose id, reporter, branch, category, priority or technician holds the text, as Home's search box compares them. */
    private static List<JsonObject> matching(List<JsonObject> rows, String text) {
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject r : rows) {
            for (String field : new String[]{"Codigo_Solicitud", "Person_que_Reporta", "Sucursal", "Categoria", "Prioridad", "TecnicoAsignado"}) {
                // The comparison lowercases both sides, and break adds each row at most once, at
                // its first matching field.
                if (String.valueOf(Data.str(r, field)).toLowerCase().contains(text.toLowerCase())) {
                    matches.add(r);
                    break;
                }
            }
        }
        return matches;
    }

    /** The ids of the rows, which must hold the given ones of Home's own seed. */
    private static List<String> ids(List<JsonObject> rows, String... seeded) {
        List<String> ids = new ArrayList<>();
        for (JsonObject r : rows) {
            ids.add(Data.str(r, "Codigo_Solicitud"));
        }
        // Fails with the ids found and the seeded ids expected, so a changed seed is reported here
        // rather than as a confusing list mismatch.
        assertTrue(ids + " lacks " + Arrays.toString(seeded), ids.containsAll(Arrays.asList(seeded)));
        return ids;
    }

    /** The tile counts the rows give: new, assigned, solved, closed. */
    private static String counts(List<JsonObject> rows) {
        // Indexed by Codigo_Estado, so codes must lie in 0..9; codes 0, 3, 6 and 7 are counted but
        // not reported. For statuses 1, 1, 2, 5 the result is "2 1 0 1".
        int[] counts = new int[10];
        for (JsonObject r : rows) {
            counts[r.get("Codigo_Estado").getAsInt()]++;
        }
        // Same order and spacing as tiles, so the two strings compare directly.
        return counts[1] + " " + counts[2] + " " + counts[4] + " " + counts[5];
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home's view once MainActivity has loaded it. */
    private static View home(MainActivity main) {
        // Both the fragment and its view must exist, since the fragment is attached before its
        // view is created.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1000") != null
                && main.getSupportFragmentManager().findFragmentByTag("1000").getView() != null);
        return ((HomeFragment) main.getSupportFragmentManager().findFragmentByTag("1000")).getView();
    }

    /** Waits for the value, then fails with the value seen. */
    private static void await(Supplier<Object> actual, Object expected) {
        try {
            // On timeout the value is read once more through assertEquals, so the failure shows
            // expected against actual.
            waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The counts of the four tiles: new, assigned, solved, closed. */
    private static String tiles(View home) {
        return text(home, R.id.newRequestCount) + " " + text(home, R.id.assignRequestCount) + " "
                + text(home, R.id.solvedRequestCount) + " " + text(home, R.id.closedRequestCount);
    }

    /** The request ids of the rows the list shows. */
    private static List<String> rows(View root) {
        ListView list = root.findViewById(R.id.homelistview);
        List<String> ids = new ArrayList<>();
        // An unset adapter or a hidden list gives no rows, so the empty state reads as an empty
        // list.
        if (list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return ids;
        }
        // Lays out the row views so their requestId texts can be read.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.requestId)).getText().toString());
        }
        return ids;
    }

    private static View row(ListView list, String id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (id.equals(((TextView) list.getChildAt(i).findViewById(R.id.requestId)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Names the missing id instead of returning null, which would fail later with a less clear
        // error.
        throw new AssertionError("no row " + id);
    }
}
