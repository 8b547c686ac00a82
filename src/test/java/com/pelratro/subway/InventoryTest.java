/*
 * Drives the inventory screens through Robolectric against the inherited `service`: a branch
 * spinner with its item list and detail, the camera-based code scanner, and the map of branches
 * and technicians. Each test calls signIn, builds MainActivity and opens a drawer entry through
 * openMenu, which returns once the fragment under that tag has a view. Server answers arrive
 * asynchronously, so every check on loaded data first goes through waitFor or settle. The helpers
 * at the end read spinner labels and marker titles in order, for comparing with expected lists.
 */
package com.pelratro.subway;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.CustomViews.CircleImageView;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Services.BindLocationService;

import net.glxn.qrgen.android.QRCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SISMANFX inventory list, barcode scan and map, reached from MainActivity's drawer. */
public class InventoryTest extends AppTestBase {

    @Test
    public void inventoryListsTheItemsOfThePickedBranch() {
        signIn("100100100", "0", "");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Drawer position 3 shows the fragment tagged 1002, and its views are read straight away
        // because openMenu has already waited for that view.
        Fragment inventory = openMenu(main, 3, "1002");
        Spinner branches = inventory.getView().findViewById(R.id.branchList);
        ListView items = inventory.getView().findViewById(R.id.inventoryItems);
        TextView total = inventory.getView().findViewById(R.id.totalcount);
        // Branches and the first branch's items load separately, so both counts are awaited
        // together: 4 branches, and 2 items for the branch shown first.
        waitFor(() -> branches.getAdapter().getCount() == 4 && items.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("San Jose Centro", "Heredia", "Alajuela", "Cartago"), labels(branches));

        // Picking index 1 reloads the list; the count goes from 2 to 3 once its answer arrives,
        // and the total label shows the same number.
        branches.setSelection(1);
        waitFor(() -> items.getAdapter().getCount() == 3);
        assertEquals("Total items: 3", total.getText().toString());
        // The shadow ListView creates no child views by itself; populateItems builds them so
        // getChildAt(1) returns the second row.
        shadowOf(items).populateItems();
        View row = items.getChildAt(1);
        assertTrue(texts(row).containsAll(Arrays.asList("Licuadora industrial", "350", "250", "Heredia", "UTENSILIOS - Cocina", "NP-2101")));
        CircleImageView picture = row.findViewById(R.id.itemImage);
        // The picture is fetched after the row is bound, so its drawable is a BitmapDrawable only
        // once that load ends; only then is the pixel at 45,45 sampled.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFF8E24AA, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(45, 45));

        // Clicking the second row starts ItemDetailActivity; the item travels as a Serializable
        // under ITEM, and its Id is 4, not the row position 1.
        shadowOf(items).performItemClick(1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, ((InventoryItemModel) detail.getSerializableExtra("ITEM")).Id);

        // Index 3 has no items: the adapter is emptied rather than left with the previous three
        // rows, the list is hidden and the error layout shown.
        branches.setSelection(3);
        View empty = inventory.getView().findViewById(R.id.errorLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE && items.getAdapter().getCount() == 0);
        assertEquals(View.GONE, items.getVisibility());

        // Two branches picked before the first one's items came back (the spinner calls its listener at once, as
        // two picks do with a slow server): only the last one's items are listed.
        System.setProperty("robolectric.useRealSpinnerSelection", "false");
        branches.setSelection(1);
        branches.setSelection(0);
        // settle returns once no ProgressDialog is showing, so both requests have ended; a count
        // of 2 is branch 0's, which shows the slower answer for index 1 did not replace it.
        settle();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Total items: 2", total.getText().toString());

        // Leaving the app while a branch's items are on their way: their answer reaches no screen.
        branches.setSelection(1);
        // Pause, stop and destroy run in that order, as on leaving the app, while the request for
        // index 1 is still pending.
        screen.pause().stop().destroy();
        // No assertion follows; spending a second of wall-clock time in waitFor lets the late
        // answer arrive, so the test fails only if something throws during that wait.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void scanningAnItemsCodeOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted and a resolver is registered for ACTION_IMAGE_CAPTURE, so the package
        // manager has an app for the capture intent the scan button sends.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        signIn("200200200", "0", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer position 4 opens the scanner fragment tagged 1003.
        Fragment scanner = openMenu(main, 4, "1003");

        takePicture(main, scanner, "6");
        // The detail screen starts only after the code lookup answers, so the started activity is
        // polled; the one-element array holds it because a lambda can capture only effectively
        // final locals.
        Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ItemDetailActivity.class.getName(), detail[0].getComponent().getClassName());
        InventoryItemModel item = (InventoryItemModel) detail[0].getSerializableExtra("ITEM");
        assertEquals("Congelador horizontal", item.Descripcion);
        assertEquals("Alajuela", item.Sucursal);

        // A code with no item shows a toast naming the code and starts nothing, so
        // getNextStartedActivity returns null.
        takePicture(main, scanner, "999");
        waitFor(() -> "No item found for code 999".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mapShowsBranchesTechniciansAndOwnPosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The host creates the service and hands its binder to whoever binds it.
        Intent bind = new Intent(app, BindLocationService.class);
        // setupService runs the service's onCreate, and its binder is registered for this exact
        // intent so the map's bindService call gets it.
        BindLocationService locationService = Robolectric.setupService(BindLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BindLocationService.class), locationService.onBind(bind));

        // A branch whose coordinates were saved empty gets no marker.
        JsonObject cartago = service.data.first("Sucursal", "Codigo_Sucursal", "4");
        cartago.addProperty("Latitude", "");
        cartago.addProperty("Longitude", "");
        // The Cartago row is changed before sign-in and the map open, so the branch list the map
        // loads already has the empty coordinates.
        signIn("200200200", "0", "");
        GoogleMap map = openMap();
        // Markers and the camera fit follow the branch answer, so both are awaited; 3 markers
        // means the branch with empty coordinates was skipped.
        waitFor(() -> map.getMarkers().size() == 3 && map.getLastCameraUpdate() != null);
        assertEquals(Arrays.asList("San Jose Centro", "Heredia", "Alajuela"), titles(map));
        assertEquals(R.drawable.branch_map_icon, map.getMarkers().get(0).getIcon().getResourceId());
        // The last camera update is a bounds fit; its corners are compared to within 1e-9 degrees,
        // so they must match these coordinates exactly.
        LatLngBounds fit = map.getLastCameraUpdate().getBounds();
        assertEquals(9.9333, fit.southwest.latitude, 1e-9);
        assertEquals(-84.2116, fit.southwest.longitude, 1e-9);
        assertEquals(10.0163, fit.northeast.latitude, 1e-9);
        assertEquals(-84.0833, fit.northeast.longitude, 1e-9);

        // The fix is simulated on the GPS provider through the shadow LocationManager; setTime
        // stamps it with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(9.95);
        fix.setLongitude(-84.1);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The own-position marker comes fourth, after the three branches, titled with the
        // signed-in cedula and placed at the fix's latitude 9.95.
        waitFor(() -> map.getMarkers().size() == 4);
        Marker own = map.getMarkers().get(3);
        assertEquals("200200200", own.getTitle());
        assertEquals(9.95, own.getPosition().latitude, 1e-9);

        // Signing in as 100100100 and opening a fresh MainActivity gives the administrator's map,
        // which adds technician 200200200 beside the three branches.
        signIn("100100100", "0", "");
        GoogleMap adminMap = openMap();
        waitFor(() -> adminMap.getMarkers().size() == 4 && titles(adminMap).contains("200200200"));
        Marker technician = adminMap.getMarkers().get(titles(adminMap).indexOf("200200200"));
        // The technician marker uses the user icon and the position the server returns for that
        // user (9.9350, -84.0900), not the 9.95 fix shown on the technician's own map.
        assertEquals(R.drawable.user_map_icon, technician.getIcon().getResourceId());
        assertEquals(9.9350, technician.getPosition().latitude, 1e-9);
        assertEquals(-84.0900, technician.getPosition().longitude, 1e-9);
    }

    /** Waits until no server call shows its progress dialog. */
    private static void settle() {
        // Dialogs that ShadowDialog still lists but that were dismissed do not block; only a
        // ProgressDialog that is still showing keeps the wait going.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Picks a drawer entry and returns the fragment it shows. */
    private static Fragment openMenu(MainActivity main, int position, String tag) {
        ListView menu = main.findViewById(R.id.menulistitem);
        // populateItems creates the drawer rows so the click has a view to act on.
        shadowOf(menu).populateItems();
        shadowOf(menu).performItemClick(position);
        Fragment[] shown = new Fragment[1];
        // The wait needs both the tagged fragment and its view, because the view exists only after
        // the transaction has run and the fragment created it.
        waitFor(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null && shown[0].getView() != null);
        return shown[0];
    }

    private GoogleMap openMap() {
        // A new MainActivity is built on each call, so a map opened after another signIn belongs
        // to that user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment maps = openMenu(main, 7, "1005");
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Presses the scan button, lets the camera write a picture of the QR code of text, and returns its result. */
    private static void takePicture(Activity main, Fragment scanner, String text) throws Exception {
        scanner.getView().findViewById(R.id.scanButton).performClick();
        Intent cameraIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes where the provider maps the Uri: its "files" path is the external files folder.
        File picture = new File(main.getExternalFilesDir(null), output.getPath().substring("/files/".length()));
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality of 100 has no effect; the QR bitmap of text is what
            // the scan reads as the item code.
            QRCode.from(text).bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries an empty Intent because the picture is already in the EXTRA_OUTPUT
        // file; the RESULT_OK code is what the scanner receives.
        shadowOf(main).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent());
    }

    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // String.valueOf turns each adapter item into its label text, so a null item reads as
            // "null".
            labels.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return labels;
    }

    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
