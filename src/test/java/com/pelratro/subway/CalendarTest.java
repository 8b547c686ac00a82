/*
 * Robolectric tests of the calendar screen, each of which signs in, opens the main activity, picks
 * the calendar entry from its menu and drives the fragment's view by clicks. Before each test the
 * requests are seeded from a JSON resource and their dates are moved relative to the real current
 * day, so most expected values are computed from the stored rows by stored, today and counters
 * rather than written as constants. Server calls show a progress dialog, and settle waits for it
 * to go before any assertion reads the view. The fields today and previous are set in setup, and
 * main is set by openCalendar, which monthTotal needs first.
 */
package com.pelratro.subway;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.Fragments.CalendarFragment;
import com.pelratro.subway.Model.RequestModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import standin.Data;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.JANUARY;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTestBase {

    /**
     * Sign-in id used by every test except the supervisor test, which signs in with another id.
     */
    private static final String ADMIN = "100100100";
    private Calendar today;
    private Calendar previous;
    /**
     * Assigned by openCalendar; monthTotal reads resource strings through it, so it must run after
     * openCalendar.
     */
    private MainActivity main;

    /** Stores the requests only this class uses (ids 41-52, written for 2026-12-18) and dates them again from the day the test runs. */
    @Before
    public void storeRequestsDatedFromToday() throws IOException {
        // try-with-resources closes the reader, and each array element becomes one Solicitud row.
        try (Reader seed = new InputStreamReader(CalendarTest.class.getResourceAsStream("/calendar-requests.json"), StandardCharsets.UTF_8)) {
            for (JsonElement row : JsonParser.parseReader(seed).getAsJsonArray()) {
                service.data.insert("Solicitud", row.getAsJsonObject());
            }
        }
        today = Calendar.getInstance();
        // Cloning keeps today unchanged when previous is moved; add rolls the year, so in January
        // previous becomes December of the year before.
        previous = (Calendar) today.clone();
        previous.add(MONTH, -1);
        // Ids 41-48 all land on today, which is why today's cell is expected to carry all four
        // status marks.
        for (int id = 41; id <= 48; id++) {
            redate(id, today.get(YEAR), today.get(MONTH), today.get(DAY_OF_MONTH));
        }
        // Request 49 goes to day 3 of last month, the mark checked after pressing Previous.
        redate(49, previous.get(YEAR), previous.get(MONTH), 3);
        // Request 50 goes to the January after previous; e.g. today in March of year Y gives
        // previous February Y and January Y+1, eleven Next presses away, while today in January
        // gives January Y, one press away.
        redate(50, previous.get(YEAR) + 1, JANUARY, 12);
        // Request 51 falls on the same January day a year earlier, so a month query that ignored
        // the year would also pick it up.
        redate(51, previous.get(YEAR), JANUARY, 12);
        redate(52, today.get(YEAR), today.get(MONTH), otherDay());
    }

    @Test
    public void monthOpensWithItsMarkedDaysTotalAndTodaysRequests() {
        View v = openCalendar(ADMIN);
        List<JsonObject> day = stored(today.get(YEAR), today.get(MONTH), today.get(DAY_OF_MONTH));
        assertEquals(monthTotal(today), text(v, R.id.calendarRequestCount));
        // Set equality means the cell must show exactly these four marks and no other drawable.
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.new_request_bg, R.drawable.assigned_bg, R.drawable.resolved_bg,
                R.drawable.closed_bg)), marks(v, today.get(DAY_OF_MONTH)));
        // The list must match today's stored rows in stored order, not only as a set.
        assertEquals(ids(day), shownIds(v));
        assertEquals(counters(day), Arrays.asList(text(v, R.id.newRequestCount), text(v, R.id.assignRequestCount),
                text(v, R.id.solvedRequestCount), text(v, R.id.closedRequestCount)));
    }

    @Test
    public void tappingADayListsItsRequestsAndAnEmptyDayShowsTheEmptyState() {
        View v = openCalendar(ADMIN);
        dayCell(v, otherDay()).performClick();
        List<JsonObject> day = stored(today.get(YEAR), today.get(MONTH), otherDay());
        assertEquals(ids(day), shownIds(v));
        // Only the assigned counter (slot 1 of counters) is compared for the tapped day.
        assertEquals(counters(day).get(1), text(v, R.id.assignRequestCount));
        int empty = 1;
        // Scans up from day 1 for the first day, other than today, with no stored branch request;
        // if day 1 holds no row, empty stays 1.
        while (empty == today.get(DAY_OF_MONTH) || !stored(today.get(YEAR), today.get(MONTH), empty).isEmpty()) {
            empty++;
        }
        dayCell(v, empty).performClick();
        // An empty day shows the error layout and hides the list rather than showing an empty
        // list.
        assertEquals(View.VISIBLE, v.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.calendarlistview).getVisibility());
    }

    @Test
    public void withoutNetworkADayTapAndTheAdvancedSearchShowNothingToList() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fragment loads nothing, so even a day holding request 52
        // shows the error layout.
        shadowOf(network).setActiveNetworkInfo(null);
        View v = openCalendar(ADMIN);
        dayCell(v, otherDay()).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.errorLayout).getVisibility());
        // A count of 1 means only the entry at index 0, which the other tests skip as the
        // non-category choice.
        assertEquals(1, ((Spinner) advancedSearch(v).findViewById(R.id.categorySpinner)).getCount());
    }

    @Test
    public void previousAndNextMonthLoadThatMonthAcrossTheYearsEnd() {
        View v = openCalendar(ADMIN);
        v.findViewById(R.id.calendarPrevious).performClick();
        // Each month change triggers a server load, so settle must run before the header and total
        // are read.
        settle();
        assertEquals(header(previous), text(v, R.id.calendarMonth));
        assertEquals(monthTotal(previous), text(v, R.id.calendarRequestCount));
        assertTrue(marks(v, 3).contains(R.drawable.resolved_bg));

        Calendar january = (Calendar) previous.clone();
        january.set(previous.get(YEAR) + 1, JANUARY, 1);
        // Presses Next at most twelve times, enough to reach the next January from any month.
        for (int i = 0; i < 12 && !header(january).equals(text(v, R.id.calendarMonth)); i++) {
            v.findViewById(R.id.calendarNext).performClick();
            settle();
        }
        assertEquals(header(january), text(v, R.id.calendarMonth));
        assertEquals(monthTotal(january), text(v, R.id.calendarRequestCount));
        assertTrue(marks(v, 12).contains(R.drawable.new_request_bg));
        // The month was asked for with its year: the advanced search offers only that January's categories.
        v.findViewById(R.id.advancedSearch).performClick();
        Spinner categories = ShadowDialog.getLatestDialog().findViewById(R.id.categorySpinner);
        Set<String> offered = new LinkedHashSet<>();
        // Index 0 is skipped because it is the placeholder entry, not a category.
        for (int i = 1; i < categories.getCount(); i++) {
            offered.add((String) categories.getItemAtPosition(i));
        }
        Set<String> expected = new LinkedHashSet<>();
        // Day 0 makes stored return the whole month; Set equality ignores order, so only the set
        // of categories is checked.
        for (JsonObject r : stored(january.get(YEAR), JANUARY, 0)) {
            expected.add(Data.str(r, "Categoria"));
        }
        assertEquals(expected, offered);
    }

    @Test
    public void searchBoxFiltersTheDaysListAndATapOpensTheRowShown() {
        View v = openCalendar(ADMIN);
        ((EditText) v.findViewById(R.id.searchText)).setText("500500500");
        List<String> expected = ids(today(r -> "500500500".equals(Data.str(r, "TecnicoAsignado"))));
        // More than one match is needed so that clicking position 1 proves the click follows the
        // filtered list.
        assertTrue(expected.size() > 1);
        assertEquals(expected, shownIds(v));
        shadowOf((ListView) v.findViewById(R.id.calendarlistview)).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The second shown row must be the one whose request id travels in the intent.
        assertEquals(expected.get(1), "" + ((RequestModel) detail.getSerializableExtra("request_data")).Codigo_Solicitud);
    }

    @Test
    public void advancedSearchByCategoryStatusAndRequestId() {
        View v = openCalendar(ADMIN);
        Dialog search = advancedSearch(v);
        assertEquals("", ((EditText) search.findViewById(R.id.requestId)).getText().toString());
        select(search.findViewById(R.id.categorySpinner), "Hornos");
        apply(search);
        assertEquals(ids(today(r -> "Hornos".equals(Data.str(r, "Categoria")))), shownIds(v));

        search = advancedSearch(v);
        // Choosing the placeholder clears the category filter before the assigned checkbox is
        // tried alone.
        select(search.findViewById(R.id.categorySpinner), "Select category");
        ((CheckBox) search.findViewById(R.id.assigned)).setChecked(true);
        apply(search);
        // Status 2 is the assigned slot in counters.
        List<String> assigned = ids(today(r -> "2".equals(Data.str(r, "Codigo_Estado"))));
        assertTrue(assigned.size() > 1);
        assertEquals(assigned, shownIds(v));

        search = advancedSearch(v);
        ((EditText) search.findViewById(R.id.requestId)).setText("44");
        apply(search);
        assertEquals(Arrays.asList("44"), shownIds(v));

        // Clearing the prefilled id removes that filter.
        search = advancedSearch(v);
        // The dialog opens with the previously applied id prefilled, so clearing it is a separate
        // step.
        assertEquals("44", ((EditText) search.findViewById(R.id.requestId)).getText().toString());
        ((EditText) search.findViewById(R.id.requestId)).setText("");
        apply(search);
        assertEquals(assigned, shownIds(v));
    }

    @Test
    public void areaSupervisorAcceptsAndRejectsFromARow() {
        View v = openCalendar("400400400");
        // Each action calls the server, so settle runs after each click before the next row is
        // looked up.
        row(v, "47").findViewById(R.id.accept).performClick();
        settle();
        row(v, "48").findViewById(R.id.reject).performClick();
        settle();
        // After acceptance request 47 holds status 1 and rejected request 48 holds status 7.
        assertEquals(1, service.data.first("Solicitud", "Codigo_Solicitud", "47").get("Codigo_Estado").getAsInt());
        assertEquals(7, service.data.first("Solicitud", "Codigo_Solicitud", "48").get("Codigo_Estado").getAsInt());
        // The month was loaded again: the accepted request no longer offers Accept and Reject.
        assertEquals(View.GONE, row(v, "47").findViewById(R.id.supervisorlayout).getVisibility());
    }

    /** Signs in at the San Jose Centro branch, opens the app's main screen and picks Calendar from its menu; the calendar fragment's view. */
    private View openCalendar(String cedula) {
        // Branch code "1" here is the branch that stored filters on, so the screen and the
        // expectations see the same rows.
        signIn(cedula, "1", "San Jose Centro");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Activity setup may start server calls, so the menu is only touched once they finish.
        settle();
        ListView menu = main.findViewById(R.id.menulistitem);
        // populateItems creates the ListView's children, without which performItemClick has no row
        // to click.
        shadowOf(menu).populateItems();
        shadowOf(menu).performItemClick(2);
        settle();
        // The cast relies on the calendar fragment being the one in the content container after
        // the menu click.
        return ((CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.content)).getView();
    }

    /** Waits until no server call shows its progress dialog. */
    private static void settle() {
        // The condition holds once no ProgressDialog among the shown dialogs is still showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    private static Dialog advancedSearch(View v) {
        v.findViewById(R.id.advancedSearch).performClick();
        // Idling the main looper runs the work posted by the click so the dialog exists before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Matches by equals on the spinner item and throws if the text is absent; the idle lets the
     * selection listener run before the caller continues.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static void apply(Dialog search) {
        search.findViewById(R.id.applyFilterBtn).performClick();
        settle();
    }

    /**
     * Keeps the time of day parsed from the old date, replaces only year, month and day, and
     * writes the result back as yyyy-MM-dd HH:mm:ss.
     */
    private void redate(int id, int year, int month, int day) {
        JsonObject row = service.data.first("Solicitud", "Codigo_Solicitud", "" + id);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(Data.millis(Data.str(row, "Fecha_Solicitud")));
        date.set(year, month, day);
        row.addProperty("Fecha_Solicitud", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date.getTime()));
    }

    /** A day of this month with request 52 and no request of today. */
    private int otherDay() {
        // Day 9, or 10 when today is the 9th, so this day never coincides with today's eight
        // requests.
        return today.get(DAY_OF_MONTH) == 9 ? 10 : 9;
    }

    /** The stored requests of the San Jose Centro branch on a day (in the whole month for day 0). */
    private List<JsonObject> stored(int year, int month, int day) {
        // Day 0 matches the whole month because DAY_OF_MONTH is never 0; only branch "1" rows
        // count.
        return service.data.where("Solicitud", r -> {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(Data.millis(Data.str(r, "Fecha_Solicitud")));
            return "1".equals(Data.str(r, "Codigo_Sucursal")) && date.get(YEAR) == year && date.get(MONTH) == month && (day == 0 || date.get(DAY_OF_MONTH) == day);
        });
    }

    /**
     * Today's branch rows that pass the test, kept in stored order so they compare directly with
     * shownIds.
     */
    private List<JsonObject> today(Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : stored(today.get(YEAR), today.get(MONTH), today.get(DAY_OF_MONTH))) {
            if (test.test(r)) {
                rows.add(r);
            }
        }
        return rows;
    }

    private static List<String> ids(List<JsonObject> rows) {
        List<String> ids = new ArrayList<>();
        for (JsonObject r : rows) {
            ids.add(Data.str(r, "Codigo_Solicitud"));
        }
        return ids;
    }

    /** The four day counters the screen should show: new (pending and new), assigned, solved, closed. */
    private static List<String> counters(List<JsonObject> rows) {
        int[] counts = new int[4];
        for (JsonObject r : rows) {
            int estado = r.get("Codigo_Estado").getAsInt();
            // Statuses 1 and 9 go to new, 2 to assigned, 4 to solved, 5 to closed, and any other
            // status is counted nowhere; e.g. statuses 1, 9, 2, 7 give "2", "1", "0", "0".
            int slot = estado == 1 || estado == 9 ? 0 : estado == 2 ? 1 : estado == 4 ? 2 : estado == 5 ? 3 : -1;
            if (slot >= 0) {
                counts[slot]++;
            }
        }
        return Arrays.asList("" + counts[0], "" + counts[1], "" + counts[2], "" + counts[3]);
    }

    private String monthTotal(Calendar month) {
        // Formats the month-total string with the number of branch rows stored in that month.
        return main.getString(R.string.calendarmonthtotal, stored(month.get(YEAR), month.get(MONTH), 0).size());
    }

    private static String header(Calendar month) {
        // Formatted in the default locale, the same way the screen's header is expected to be.
        return new SimpleDateFormat("MMMM yyyy").format(month.getTime());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The request ids of the rows the day's list shows. */
    private static List<String> shownIds(View v) {
        ListView list = v.findViewById(R.id.calendarlistview);
        // Only children created by populateItems are read, so rows beyond what the list lays out
        // are not returned.
        shadowOf(list).populateItems();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(text(list.getChildAt(i), R.id.requestId));
        }
        return ids;
    }

    private static View row(View v, String requestId) {
        ListView list = v.findViewById(R.id.calendarlistview);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (requestId.equals(text(list.getChildAt(i), R.id.requestId))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + requestId);
    }

    /** The cell of a day of the shown month (the grid starts with the last days of the month before). */
    private static View dayCell(View v, int day) {
        // inMonth turns true at the first cell reading "1" and stays true, so leading cells from
        // the month before are skipped; with a grid starting 29, 30, 31, 1, asking for 30 returns
        // this month's 30th, not the earlier one.
        ViewGroup grid = v.findViewById(R.id.calendarGrid);
        boolean inMonth = false;
        for (int w = 0; w < grid.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) grid.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                String number = text(week.getChildAt(d), R.id.calendarDayText);
                inMonth |= number.equals("1");
                if (inMonth && number.equals("" + day)) {
                    return week.getChildAt(d);
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** The drawables of the status marks on a day's cell. */
    private static Set<Integer> marks(View v, int day) {
        ViewGroup marks = dayCell(v, day).findViewById(R.id.calendarDayMarks);
        Set<Integer> drawables = new HashSet<>();
        for (int i = 0; i < marks.getChildCount(); i++) {
            // getCreatedFromResId gives the drawable resource each mark's background was built
            // from, comparable with R.drawable ids.
            drawables.add(shadowOf(marks.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        return drawables;
    }
}
