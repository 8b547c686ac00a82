/*
 * Drives the request-filing screen through each of its entry routes under Robolectric and checks
 * what the service ends up storing. Each test signs in by writing the session preferences, then
 * reaches the screen in one of three ways: the home button, the drawer plus the branch list, or
 * the item detail screen. It steps the screen's ViewFlipper with the next and previous buttons,
 * picks list rows by their visible text, then reads back the newest Solicitud row and any
 * ArchivoSolicitud rows and uploaded files. Camera, gallery and microphone results are produced by
 * the test itself: it registers a camera resolver, writes the file the app handed out and delivers
 * the activity result.
 */
package com.pelratro.subway;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Activity.BranchListActivity;
import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Activity.MainActivity;
import com.pelratro.subway.CustomDialogs.NewRequestDialog;
import com.pelratro.subway.Model.InventoryItemModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.Data;
import standin.ItemMethods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Flipper children seen in these tests: 1 is the department list, 3 the subcategory list, 4 is
 * reached from the browse item list, 5 is the search list, 6 the photo step, 7 the voice step and
 * 8 the description step.
 */
public class AddRequestTest extends AppTestBase {

    @Test
    public void homeAddButtonBrowsesToItemAndStoresRequestWithoutFilesForTheAreaSupervisor() {
        signIn("100100100", "1", "San Jose Centro");
        // Counted first so the end of the test can prove that skipping both media steps adds no
        // file rows.
        int filesBefore = service.data.table("ArchivoSolicitud").size();
        // A second cold room item of the branch, stored without a picture name.
        JsonObject freezer = service.data.first("Articulo", "Id", "6");
        freezer.addProperty("Codigo_Sucursal", 1);
        freezer.add("Imagen", JsonNull.INSTANCE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.addRequest) != null);
        main.findViewById(R.id.addRequest).performClick();
        // Builds the activity from the intent MainActivity started; follow fails if the next
        // started intent names another class.
        AddRequestActivity add = follow(main, AddRequestActivity.class);

        // Option 1 walks department, category, subcategory and item lists; option 2 jumps to the
        // search list at child 5.
        click(add, R.id.option1);
        pick(add, R.id.branchList, "Mantenimiento");
        click(add, R.id.nxtBtn);
        pick(add, R.id.catergoryList, "Refrigeracion");
        click(add, R.id.nxtBtn);
        // The row label carries the category prefix and a bracketed count, but the stored
        // SubCategoria below is just "Camaras".
        pick(add, R.id.subCatergoryList, "Refrigeracion - Camaras [2]");
        click(add, R.id.nxtBtn);
        // The list reuses the cold room's row for the freezer, which has no picture: the row shows none.
        ListView items = add.findViewById(R.id.itemList);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        View coldRoom = items.getAdapter().getView(0, null, items);
        ImageView picture = coldRoom.findViewById(R.id.itemImage);
        // Picture loading is delayed, so the main looper is advanced 50 ms per poll until the
        // first row shows a drawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });
        // Position 1 is bound into the same row view as a convertView; because the freezer has a
        // null Imagen, the assertion proves the cold room picture is cleared rather than left
        // over.
        items.getAdapter().getView(1, coldRoom, items);
        assertNull(picture.getDrawable());
        pick(add, R.id.itemList, "NP-1001");
        click(add, R.id.nxtBtn);
        // Picking an item and pressing next lands on the photo step, child 6.
        assertEquals(6, shown(add));
        click(add, R.id.skipImageButton);
        // After the photo step is skipped the button still reads "Next"; only skipping the voice
        // step, which lands on child 8, turns it into "Submit".
        assertEquals("Next", text(add, R.id.nxtBtn));
        click(add, R.id.skiprecordButton);
        assertEquals(8, shown(add));
        assertEquals("Submit", text(add, R.id.nxtBtn));
        ((EditText) add.findViewById(R.id.detailledProblem)).setText("The cold room door does not close");
        click(add, R.id.nxtBtn);
        // The submit goes to the server on a background thread, so the test polls until the screen
        // finishes itself.
        waitFor(add::isFinishing);

        JsonObject stored = newest();
        assertEquals("The cold room door does not close", Data.str(stored, "Observacion_del_problema"));
        // A new request is stored with status code "0", the same code the dialog query below
        // filters on.
        assertEquals("0", Data.str(stored, "Codigo_Estado"));
        assertEquals("1", Data.str(stored, "Codigo_Sucursal"));
        assertEquals("San Jose Centro", Data.str(stored, "Sucursal"));
        assertEquals("Mantenimiento", Data.str(stored, "Tipo_Solicitud"));
        assertEquals("Refrigeracion", Data.str(stored, "Categoria"));
        assertEquals("Camaras", Data.str(stored, "SubCategoria"));
        assertEquals("NP-1001", Data.str(stored, "NumeroParte"));
        assertEquals("100100100", Data.str(stored, "Person_que_Reporta"));
        // The assertion message is the stored value, so a failure shows it; the pattern needs
        // today's date and a 24-hour time, for example "2025-01-31 14:05:09".
        assertTrue(Data.str(stored, "Fecha_Solicitud"), Data.str(stored, "Fecha_Solicitud")
                .matches(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " \\d\\d:\\d\\d:\\d\\d"));
        // Equal counts prove that the skipped photo and voice steps uploaded nothing.
        assertEquals(filesBefore, service.data.table("ArchivoSolicitud").size());

        // A second user of the same branch opens the home screen, which shows the NewRequestDialog
        // listing requests in status "0".
        signIn("400400400", "1", "San Jose Centro");
        Robolectric.buildActivity(MainActivity.class).setup();
        NewRequestDialog awaiting = null;
        // getShownDialogs also holds dialogs from earlier in the test, so the loop keeps the last
        // NewRequestDialog it meets.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NewRequestDialog) {
                awaiting = (NewRequestDialog) dialog;
            }
        }
        assertNotNull(awaiting);
        ListView list = awaiting.findViewById(R.id.homelistview);
        waitFor(() -> list.getAdapter() != null);
        // Every new request of the branch awaits the supervisor, the one just stored among them.
        List<JsonObject> awaitingRows = service.data.where("Solicitud", r -> "0".equals(Data.str(r, "Codigo_Estado")) && "1".equals(Data.str(r, "Codigo_Sucursal")));
        // The dialog must list exactly the branch's status-"0" rows, including the seeded ones.
        assertEquals(awaitingRows.size(), list.getAdapter().getCount());
        // The row is found by the stored request's index in table order, so the dialog is expected
        // to list rows in storage order.
        List<String> row = texts(list.getAdapter().getView(awaitingRows.indexOf(stored), null, list));
        assertTrue(row.toString(), row.contains(Data.str(stored, "Codigo_Solicitud")) && row.contains("Refrigeracion") && row.contains("Camaras"));
    }

    @Test
    public void drawerAfterChoosingBranchFindsItemAndUploadsPhotoAndVoiceNote() throws Exception {
        // Empty branch values make the drawer route go through BranchListActivity before the
        // request screen opens.
        signIn("100100100", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menulistitem);
        // populateItems makes the shadow list create its row views, which performItemClick needs.
        shadowOf(menu).populateItems();
        shadowOf(menu).performItemClick(1);
        BranchListActivity branches = follow(main, BranchListActivity.class);
        pick(branches, R.id.branchList, "San Jose Centro");
        AddRequestActivity add = follow(branches, AddRequestActivity.class);

        click(add, R.id.option2);
        assertEquals(5, shown(add));
        // The inventory for the search list arrives asynchronously; the search text below filters
        // it.
        waitFor(() -> add.inventoryItemModels.size() > 0);
        ((EditText) add.findViewById(R.id.searchtextbox)).setText("camara");
        pick(add, R.id.itemList9, "NP-1001");
        assertEquals(6, shown(add));

        // The photo: the camera app writes the file it was handed, then returns OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Without a resolver for ACTION_IMAGE_CAPTURE the shadow package manager reports no app
        // for that intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(add, R.id.takePicture);
        // Item 0 of the chooser is the camera; item 1, used in a later test, is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The app creates exactly one empty file in its pictures folder before starting the
        // camera, and the test plays the camera by writing into it.
        File[] pictures = add.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        // A 64 by 48 image is written so the bytes the service receives can later be decoded and
        // matched by size.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(pictures[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertNotNull(((ImageView) add.findViewById(R.id.selectedPicture)).getDrawable());
        click(add, R.id.nxtBtn);
        assertEquals(7, shown(add));

        // The voice note: the recorder is shadowed, so the test writes what the microphone would have.
        click(add, R.id.record);
        // mRecorder is private, so reflection fetches it and its shadow reports the output path
        // the app set.
        Field recorderField = AddRequestActivity.class.getDeclaredField("mRecorder");
        recorderField.setAccessible(true);
        String audioPath = shadowOf((MediaRecorder) recorderField.get(add)).getOutputPath();
        assertTrue(audioPath, audioPath.startsWith(add.getExternalCacheDir().getAbsolutePath()) && audioPath.endsWith("_AUD.3gp"));
        // A non-zero pattern makes the byte-for-byte upload check meaningful; the cast keeps the
        // low eight bits, for example i = 40 gives 280, stored as 24.
        byte[] voice = new byte[3000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 7);
        }
        try (FileOutputStream out = new FileOutputStream(audioPath)) {
            out.write(voice);
        }
        // The second tap on record stops the recording.
        click(add, R.id.record);
        // ShadowMediaPlayer can only prepare a data source it has media info for; this registers a
        // 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioPath), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The play button's background shows the state: stop while playing, play_button once
        // stopped.
        click(add, R.id.play);
        assertEquals(R.drawable.stop, shadowOf(add.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        click(add, R.id.play);
        assertEquals(R.drawable.play_button, shadowOf(add.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        click(add, R.id.nxtBtn);
        assertEquals("Submit", text(add, R.id.nxtBtn));
        ((EditText) add.findViewById(R.id.detailledProblem)).setText("Ice on the evaporator");
        click(add, R.id.nxtBtn);
        waitFor(add::isFinishing);

        JsonObject stored = newest();
        assertEquals("Ice on the evaporator", Data.str(stored, "Observacion_del_problema"));
        assertEquals("Refrigeracion", Data.str(stored, "Categoria"));
        assertEquals("San Jose Centro", Data.str(stored, "Sucursal"));
        // Only file rows of the new request count; the image row is expected first and the audio
        // row second.
        List<JsonObject> files = service.data.where("ArchivoSolicitud", f -> Data.str(stored, "Codigo_Solicitud").equals(Data.str(f, "Codigo_Solicitud")));
        assertEquals(2, files.size());
        assertEquals("image", Data.str(files.get(0), "Filetype"));
        assertEquals(pictures[0].getName(), Data.str(files.get(0), "Filename"));
        assertEquals("1", Data.str(files.get(0), "UserId"));
        // service.file returns the bytes uploaded under that path, and decoding them must give
        // back the 64 by 48 image.
        byte[] image = service.file("SISMAN_MOBILE_STORE/Images/" + pictures[0].getName());
        Bitmap served = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(64, served.getWidth());
        assertEquals(48, served.getHeight());
        assertEquals("audio", Data.str(files.get(1), "Filetype"));
        assertEquals(new File(audioPath).getName(), Data.str(files.get(1), "Filename"));
        assertArrayEquals(voice, service.file("SISMAN_MOBILE_STORE/Audio/" + new File(audioPath).getName()));
    }

    @Test
    public void itemDetailGoesFromDepartmentToPhotoStepWithTheItemSet() {
        signIn("100100100", "1", "San Jose Centro");
        // The screen keeps the time zone it opened in: one where it is now afternoon.
        TimeZone zone = TimeZone.getDefault();
        // The zone is set only while the screen is built; the formatter is also created inside it,
        // because SimpleDateFormat takes the default zone when it is constructed.
        TimeZone.setDefault(afternoon());
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String before = stamp.format(new Date());
        // Article 3 is the NP-1003 oven, whose category, subcategory and part number appear in the
        // stored row below.
        AddRequestActivity add = fromItemDetail(3);
        TimeZone.setDefault(zone);
        // Coming from item detail, the screen opens on the department list because the item is
        // already known.
        assertEquals(1, shown(add));
        pick(add, R.id.branchList, "Mantenimiento");
        click(add, R.id.nxtBtn);
        // With the item preset, next goes from child 1 straight to the photo step, and previous
        // returns to child 1.
        assertEquals(6, shown(add));
        click(add, R.id.prevBtn);
        assertEquals(1, shown(add));
        click(add, R.id.nxtBtn);
        click(add, R.id.skipImageButton);
        click(add, R.id.skiprecordButton);
        ((EditText) add.findViewById(R.id.detailledProblem)).setText("The oven does not reach temperature");
        click(add, R.id.nxtBtn);
        waitFor(add::isFinishing);

        JsonObject stored = newest();
        assertEquals("Hornos", Data.str(stored, "Categoria"));
        assertEquals("Electricos", Data.str(stored, "SubCategoria"));
        assertEquals("NP-1003", Data.str(stored, "NumeroParte"));
        assertEquals("Mantenimiento", Data.str(stored, "Tipo_Solicitud"));
        assertEquals("0", Data.str(stored, "Codigo_Estado"));
        // Filed in the afternoon, the request keeps its afternoon hour.
        String date = Data.str(stored, "Fecha_Solicitud");
        // Both bounds use the same afternoon formatter, and this format sorts in time order; a
        // stored 12-hour hour such as "03" instead of "15" would fall below the lower bound.
        assertTrue(before + " <= " + date, before.compareTo(date) <= 0 && date.compareTo(stamp.format(new Date())) <= 0);
    }

    @Test
    public void withoutAStoredBranchSearchAndBrowseListItemsAndAnotherCategoryAsksForItsSubcategory() {
        signIn("100100100", "", "");
        // Built directly with no stored branch, unlike the tests that arrive through another
        // screen.
        AddRequestActivity add = Robolectric.buildActivity(AddRequestActivity.class).setup().get();
        click(add, R.id.option2);
        waitFor(() -> add.inventoryItemModels.size() > 0);
        // Previous from the search list returns to the option chooser, so the browse route starts
        // clean.
        click(add, R.id.prevBtn);
        click(add, R.id.option1);
        pick(add, R.id.branchList, "Mantenimiento");
        click(add, R.id.nxtBtn);
        pick(add, R.id.catergoryList, "Refrigeracion");
        click(add, R.id.nxtBtn);
        pick(add, R.id.subCatergoryList, "Refrigeracion - Camaras [2]");
        // Previous from the subcategory list returns to the category list, where another category
        // replaces the first choice.
        click(add, R.id.prevBtn);
        pick(add, R.id.catergoryList, "Hornos");
        click(add, R.id.nxtBtn);
        // The second next does not advance: after the category changed, the earlier subcategory no
        // longer counts and the screen stays on child 3.
        click(add, R.id.nxtBtn);
        assertEquals(3, shown(add));
        pick(add, R.id.subCatergoryList, "Hornos - Electricos [2]");
        click(add, R.id.nxtBtn);
        pick(add, R.id.itemList, "NP-1003");
        // An item picked from the browse list leads to child 4, while a pick from the search list
        // leads to child 6.
        assertEquals(4, shown(add));
    }

    @Test
    public void photoAndVoiceStepsOutlastAPathlessGalleryPickPlayBeforeRecordingAndAStopWhileRecording() {
        signIn("100100100", "1", "San Jose Centro");
        ActivityController<AddRequestActivity> controller = Robolectric.buildActivity(AddRequestActivity.class).setup();
        AddRequestActivity add = controller.get();
        click(add, R.id.option2);
        waitFor(() -> add.inventoryItemModels.size() > 0);
        pick(add, R.id.itemList9, "NP-1001");
        assertEquals(6, shown(add));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        // A gallery pick without a file path, as recent platforms and cloud sources give, is left out.
        click(add, R.id.takePicture);
        // Item 1 of the chooser starts the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(add).getNextStartedActivity();
        Uri picked = Uri.parse("content://com.example.cloud/photos/7");
        boolean[] closed = {false};
        // The cursor answers every lookup with a null path and records whether the app closes it.
        shadowOf(add.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public String getString(int column) {
                return null;
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The cursor must be closed even though it yielded no path.
        assertTrue(closed[0]);
        click(add, R.id.skipImageButton);

        // Play before anything is recorded leaves the button showing play_button.
        click(add, R.id.play);
        assertEquals(R.drawable.play_button, shadowOf(add.findViewById(R.id.play).getBackground()).getCreatedFromResId());
        click(add, R.id.record);
        // Taking the screen through pause, stop, restart and resume while recording must reset the
        // record button to the microphone image.
        controller.pause().stop().restart().resume();
        assertEquals(R.drawable.microphone, shadowOf(add.findViewById(R.id.record).getBackground()).getCreatedFromResId());
        // Afterwards record still toggles: stop while recording, microphone once stopped.
        click(add, R.id.record);
        assertEquals(R.drawable.stop, shadowOf(add.findViewById(R.id.record).getBackground()).getCreatedFromResId());
        click(add, R.id.record);
        assertEquals(R.drawable.microphone, shadowOf(add.findViewById(R.id.record).getBackground()).getCreatedFromResId());
    }

    @Test
    public void emptyDescriptionShowsMessageAndStoresNothing() {
        signIn("100100100", "1", "San Jose Centro");
        int requestsBefore = service.data.table("Solicitud").size();
        AddRequestActivity add = fromItemDetail(1);
        pick(add, R.id.branchList, "Mantenimiento");
        click(add, R.id.nxtBtn);
        click(add, R.id.skipImageButton);
        click(add, R.id.skiprecordButton);
        // The form's own submit button is used here instead of nxtBtn.
        click(add, R.id.submitbtn);
        // Idling lets the toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please don't leave fields empty.", ShadowToast.getTextOfLatestToast());
        assertEquals(requestsBefore, service.data.table("Solicitud").size());
        // The screen stays open so the user can fill the description.
        assertFalse(add.isFinishing());
    }

    /**
     * Turns the item JSON into the model with the app's Gson, opens ItemDetailActivity with it and
     * taps createRequest, returning the AddRequestActivity that starts.
     */
    private AddRequestActivity fromItemDetail(int itemId) {
        InventoryItemModel item = Sisman.getGsonObject().fromJson(
                ItemMethods.item(service.data, service.data.first("Articulo", "Id", "" + itemId)), InventoryItemModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class).putExtra("ITEM", item);
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.createRequest).performClick();
        return follow(detail, AddRequestActivity.class);
    }

    private JsonObject newest() {
        // The newest request is taken as the last table row, so new requests are expected to be
        // appended.
        return service.data.table("Solicitud").get(service.data.table("Solicitud").size() - 1).getAsJsonObject();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the next assertion sees the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int shown(Activity activity) {
        // The displayed child index is the step number that the tests assert against.
        return ((ViewFlipper) activity.findViewById(R.id.view_flipper)).getDisplayedChild();
    }

    /** Waits for a row showing the text, then taps it. */
    private static void pick(Activity activity, int listId, String text) {
        ListView list = activity.findViewById(listId);
        // A one-element array lets the lambda hand the found position back.
        int[] position = {-1};
        waitFor(() -> {
            // The adapter check sits inside the loop condition, so an adapter that is not set yet
            // just means another poll.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Each poll builds a fresh row with a null convertView, and only visible texts
                // count.
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The shadow list must populate its row views before performItemClick can click one.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
