/*
 * Drives the asset screens under Robolectric: the main screen's inventory and drawer menu, the add
 * and edit item form, the item detail screen and the category dialogs. The form is a ViewFlipper
 * whose first nine screens are the lists in LISTS, followed by a photo step and a fields step;
 * walkLists waits for all nine lookups, then taps one row per screen and presses next. Photos come
 * from takePhoto, which plays the camera by writing into the file the app created before
 * delivering the result. Each test then checks the Articulo, ImagenArticulo, Categoria and
 * SubCategoria rows and the uploaded files, and often reopens a screen to see the change listed.
 */
package com.pelratro.subway;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Activity.SisAssetActivity;
import com.pelratro.subway.Activity.SisAssetMainActivity;
import com.pelratro.subway.CustomDialogs.AddCategoryDialog;
import com.pelratro.subway.CustomDialogs.AddSubCategoryDialog;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.RequestModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import standin.Data;
import standin.EntryMethods;
import standin.ItemMethods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SISASSET: the asset main screen, the add/edit item form, the item detail and the category dialogs. */
public class AssetTest extends AppTestBase {

    /**
     * The order matches the form's screens, so index i of a rows array in walkLists is screen i.
     */
    private static final int[] LISTS = {R.id.branchList, R.id.catergoryList, R.id.subCatergoryList, R.id.marcaList,
            R.id.companiaList, R.id.modeloList, R.id.medidaList, R.id.casamatrizList, R.id.proveedorList};

    @Test
    public void mainScreenShowsMenuAndInventoryAndEachEntryOpensItsScreen() {
        signIn("100100100", "0", "Todas");
        SisAssetMainActivity main = Robolectric.buildActivity(SisAssetMainActivity.class).setup().get();
        // The inventory lives in a view that may not exist yet, so each poll looks it up again;
        // the seed shows two items, and the add test expects three after its insert.
        waitFor(() -> inventory(main) != null && inventory(main).getAdapter() != null && inventory(main).getAdapter().getCount() == 2);
        ListView inventory = inventory(main);
        assertEquals("SISASSET", ((TextView) main.findViewById(R.id.titletext)).getText().toString());
        ListView menu = main.findViewById(R.id.menulistitem);
        // Menu positions used below: 0 pushes a fragment, 1 opens the form, 2 and 3 open the
        // category dialogs, and 4 finishes the screen.
        assertEquals(5, menu.getAdapter().getCount());

        // Row 1 is the seeded electric oven, whose model travels in the ITEM extra.
        click(inventory, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Horno electrico", ((InventoryItemModel) detail.getSerializableExtra("ITEM")).Descripcion);

        click(menu, 1);
        assertEquals(SisAssetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(menu, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddCategoryDialog);
        click(menu, 3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddSubCategoryDialog);
        click(menu, 0);
        // The fragment transaction completes asynchronously, so the test polls the back stack.
        waitFor(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 2);
        click(menu, 4);
        assertTrue(main.isFinishing());
    }

    @Test
    public void addItemWithLookupsAndPhotoStoresItUploadsThePictureAndListsIt() throws Exception {
        signIn("100100100", "0", "Todas");
        SisAssetActivity form = Robolectric.buildActivity(SisAssetActivity.class, new Intent().putExtra("FromScreen", "Menu")).setup().get();
        // These are positions, not codes: category row 1 is stored as code 2, and subcategory row
        // 0 as code 3, because that list only holds the chosen category's subcategories.
        walkLists(form, new int[]{0, 1, 0, 1, 1, 1, 0, 0, 1});
        String photo = takePhoto(form, form.findViewById(R.id.takePicture));
        next(form);
        // Once past the photo step the next button turns into SUBMIT.
        assertEquals("SUBMIT", ((TextView) form.findViewById(R.id.nxtBtn)).getText().toString());

        int before = service.data.table("Articulo").size();
        // Validation runs field by field, showing one toast at a time and storing nothing until
        // all pass.
        next(form);
        assertEquals("Please enter nombre", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.nombre)).setText("Horno de conveccion");
        ((EditText) form.findViewById(R.id.precio)).setText("2500");
        ((EditText) form.findViewById(R.id.costo)).setText("1900");
        next(form);
        assertEquals("Please enter numero de parte", ShadowToast.getTextOfLatestToast());
        assertEquals(before, service.data.table("Articulo").size());
        ((EditText) form.findViewById(R.id.numerodeparte)).setText("NP-2001");
        // Each radio is checked through its RadioGroup parent; Equipos ends up as the
        // Tipo_Articulo "Equipo".
        for (int id : new int[]{R.id.Equipos, R.id.no1, R.id.no2, R.id.si3, R.id.si4, R.id.no5}) {
            ((RadioGroup) form.findViewById(id).getParent()).check(id);
        }
        next(form);
        waitFor(form::isFinishing);

        JsonObject item = service.data.first("Articulo", "NumeroParte", "NP-2001");
        assertEquals("Horno de conveccion", item.get("Descripcion").getAsString());
        assertEquals(1, item.get("Codigo_Sucursal").getAsInt());
        assertEquals(2, item.get("Codigo_Categoria").getAsInt());
        assertEquals(3, item.get("Codigo_SubCategoria").getAsInt());
        assertEquals(2500, item.get("Precio").getAsInt());
        assertEquals("Equipo", item.get("Tipo_Articulo").getAsString());
        assertEquals(photo, item.get("Imagen").getAsString());
        // The photo is expected in two service folders, plus one ImagenArticulo row naming it.
        assertNotNull(service.file("SISMAN_ITEMS_DATA/Images/" + photo));
        assertNotNull(service.file("SISMAN_MOBILE_STORE/Images/" + photo));
        assertEquals(1, service.data.where("ImagenArticulo", r -> photo.equals(r.get("Filename").getAsString())).size());

        SisAssetMainActivity main = Robolectric.buildActivity(SisAssetMainActivity.class).setup().get();
        waitFor(() -> inventory(main) != null && inventory(main).getAdapter() != null && inventory(main).getAdapter().getCount() == 3);
        ListView inventory = inventory(main);
        // The new item is the third row.
        click(inventory, 2);
        assertEquals("Horno de conveccion", ((InventoryItemModel) shadowOf(main).getNextStartedActivity().getSerializableExtra("ITEM")).Descripcion);
    }

    @Test
    public void editByBranchUserStoresChangesAndKeepsThePicture() {
        signIn("300300300", "2", "Heredia");
        // A user allowed the one branch code "2" is offered that branch alone, already checked.
        SisAssetActivity single = Robolectric.buildActivity(SisAssetActivity.class, new Intent().putExtra("INVENTORYITEMMODEL", item("2"))).setup().get();
        ListView allowed = single.findViewById(R.id.branchList);
        waitFor(() -> allowed.getAdapter() != null && allowed.getAdapter().getCount() > 0);
        assertEquals(1, allowed.getAdapter().getCount());
        // The single branch is checked asynchronously after the list fills.
        waitFor(() -> allowed.getCheckedItemPosition() == 0);
        assertEquals("Heredia", allowed.getAdapter().getItem(0));

        // A branch user with no branch list of its own is limited to the stored Branch_Id.
        JsonObject user = EntryMethods.user(service.data, service.data.first("Usuario", "Cedula", "300300300"));
        // Cod_Sucursal is nulled and User_Model rewritten, so the next form reads the changed
        // user.
        user.add("Cod_Sucursal", com.google.gson.JsonNull.INSTANCE);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("User_Model", user.toString()).commit();

        SisAssetActivity form = Robolectric.buildActivity(SisAssetActivity.class, new Intent().putExtra("INVENTORYITEMMODEL", item("2"))).setup().get();
        ListView branches = form.findViewById(R.id.branchList);
        waitFor(() -> branches.getAdapter() != null && branches.getCheckedItemPosition() == 0);
        assertEquals("Heredia", branches.getAdapter().getItem(0));
        // The INVENTORYITEMMODEL extra puts the form in edit mode, with the title changed and the
        // fields filled from the item.
        assertEquals("Edit Item", ((TextView) form.findViewById(R.id.title)).getText().toString());
        assertEquals("Refrigerador vertical", ((EditText) form.findViewById(R.id.nombre)).getText().toString());

        // -1 keeps the row preselected from the edited item; the modelo row 1 ends up as
        // Codigo_Modelo 2.
        walkLists(form, new int[]{-1, -1, -1, -1, 0, 1, -1, 0, 0});
        // Skipping the photo step must leave the stored Imagen unchanged as refri.png.
        form.findViewById(R.id.skipImageButton).performClick();
        ((EditText) form.findViewById(R.id.nombre)).setText("Refrigerador vertical 2 puertas");
        ((EditText) form.findViewById(R.id.precio)).setText("950");
        for (int id : new int[]{R.id.no1, R.id.no2, R.id.no3, R.id.si4, R.id.no5}) {
            ((RadioGroup) form.findViewById(id).getParent()).check(id);
        }
        next(form);
        waitFor(form::isFinishing);

        JsonObject stored = service.data.first("Articulo", "Id", "2");
        assertEquals("Refrigerador vertical 2 puertas", stored.get("Descripcion").getAsString());
        assertEquals(950, stored.get("Precio").getAsInt());
        assertEquals(2, stored.get("Codigo_Modelo").getAsInt());
        assertEquals("refri.png", stored.get("Imagen").getAsString());
        assertEquals("Equipo", stored.get("Tipo_Articulo").getAsString());
    }

    @Test
    public void addItemInTheAfternoonAfterChangingCategoryAndCancellingThePhotoKeepsHourSubcategoryAndNoPicture() throws Exception {
        signIn("100100100", "0", "Todas");
        // The form keeps the time zone it opened in: one where it is now afternoon.
        TimeZone zone = TimeZone.getDefault();
        // The form and the formatter are both created while the afternoon zone is the default,
        // then the zone is restored.
        TimeZone.setDefault(afternoon());
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String before = stamp.format(new Date());
        SisAssetActivity form = Robolectric.buildActivity(SisAssetActivity.class).setup().get();
        TimeZone.setDefault(zone);
        ViewFlipper flipper = form.findViewById(R.id.view_flipper);
        // Three screens are walked, leaving the form on screen 3.
        walkLists(form, new int[]{0, 1, 0});
        form.findViewById(R.id.prevBtn).performClick();
        // Two previous taps return to the category list, where category row 0 replaces the earlier
        // choice.
        form.findViewById(R.id.prevBtn).performClick();
        click(form.findViewById(R.id.catergoryList), 0);
        next(form);
        // The second next stays on screen 2 because no subcategory has been chosen for the new
        // category.
        next(form);
        assertEquals(2, flipper.getDisplayedChild());
        int[] rows = {0, 1, 1, 1, 0, 0, 1};
        for (int i = 0; i < rows.length; i++) {
            // i + 2 maps this loop onto the remaining lists, from subcategory through proveedor.
            click(form.findViewById(LISTS[i + 2]), rows[i]);
            next(form);
        }
        // A cancelled camera leaves its file unwritten; the name is kept to prove no image row
        // refers to it.
        String cancelled = takePhoto(form, form.findViewById(R.id.takePicture), Activity.RESULT_CANCELED);
        next(form);
        ((EditText) form.findViewById(R.id.nombre)).setText("Camara de congelacion");
        ((EditText) form.findViewById(R.id.precio)).setText("3100");
        ((EditText) form.findViewById(R.id.costo)).setText("2400");
        ((EditText) form.findViewById(R.id.numerodeparte)).setText("NP-2002");
        for (int id : new int[]{R.id.Equipos, R.id.no1, R.id.no2, R.id.no3, R.id.si4, R.id.no5}) {
            ((RadioGroup) form.findViewById(id).getParent()).check(id);
        }
        next(form);
        waitFor(form::isFinishing);

        JsonObject item = service.data.first("Articulo", "NumeroParte", "NP-2002");
        assertEquals(1, item.get("Codigo_Categoria").getAsInt());
        assertEquals(1, item.get("Codigo_SubCategoria").getAsInt());
        // With no photo, the item falls back to this default picture name.
        assertEquals("ImagenNoDisponible.jpg", item.get("Imagen").getAsString());
        assertTrue(service.data.where("ImagenArticulo", r -> cancelled.equals(r.get("Filename").getAsString())).isEmpty());
        String date = item.get("Fecha_Ingreso").getAsString();
        // Both bounds use the afternoon formatter, and this format sorts in time order, so the
        // stored hour must be in the 24-hour form.
        assertTrue(before + " <= " + date, before.compareTo(date) <= 0 && date.compareTo(stamp.format(new Date())) <= 0);
    }

    @Test
    public void itemDetailShowsFieldsQrHistoryImagesAndOpensItsScreens() throws Exception {
        signIn("100100100", "0", "Todas");
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, new Intent().putExtra("ITEM", item("1"))).setup().get();
        ListView history = detail.findViewById(R.id.historicaListItem);
        GridView images = detail.findViewById(R.id.mostrarGrid);
        waitFor(() -> history.getAdapter() != null && images.getAdapter() != null);

        // All visible texts in the window, gathered recursively by texts.
        List<String> shown = texts(detail.getWindow().getDecorView());
        for (String text : new String[]{"Camara de frio", "1200", "900", "Refrigeracion", "Camaras", "Frigidaire", "NP-1001", "Equipo", "San Jose Centro"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // The QR bitmap is decoded with ZXing and must encode the item id "1".
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.itemQRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // One row per stored request on the item's part number.
        assertEquals(service.data.where("Solicitud", r -> "NP-1001".equals(Data.str(r, "NumeroParte"))).size(), history.getAdapter().getCount());
        List<String> row = texts(history.getAdapter().getView(0, null, history));
        assertTrue(row.toString(), row.contains("The fryer does not heat"));
        // The history row shows the request's time day-first with hours and minutes.
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.startsWith("02/12/2026 09:15")));
        // The grid holds the one seeded image of the item.
        assertEquals(1, images.getAdapter().getCount());

        click(history, 0);
        // The request is opened after an asynchronous step, so the test peeks until an intent is
        // started.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailedActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(1, ((RequestModel) request.getSerializableExtra("request_data")).Codigo_Solicitud);

        // Create request and edit both pass the same item on, under different extra keys.
        detail.findViewById(R.id.createRequest).performClick();
        Intent add = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddRequestActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, ((InventoryItemModel) add.getSerializableExtra("ITEM")).Id);
        detail.findViewById(R.id.editItem).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SisAssetActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, ((InventoryItemModel) edit.getSerializableExtra("INVENTORYITEMMODEL")).Id);
    }

    @Test
    public void captureDialogUploadsAPhotoThatTheImageGridShows() throws Exception {
        signIn("100100100", "0", "Todas");
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, new Intent().putExtra("ITEM", item("1"))).setup().get();
        GridView images = detail.findViewById(R.id.mostrarGrid);
        // The grid starts with the single seeded image.
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1);

        detail.findViewById(R.id.addimage).performClick();
        Dialog capture = ShadowDialog.getLatestDialog();
        // The dialog's choose button stands in for the photo control, so takePhoto's chooser and
        // camera handling apply unchanged.
        String photo = takePhoto(detail, capture.findViewById(R.id.choosePhotoBtn));
        capture.findViewById(R.id.uploadPhotoBtn).performClick();
        // The upload reloads the grid, which then shows the new image beside the old one.
        waitFor(() -> images.getAdapter().getCount() == 2);

        assertTrue(!capture.isShowing());
        assertNotNull(service.file("SISMAN_MOBILE_STORE/Images/" + photo));
        JsonObject image = service.data.where("ImagenArticulo", r -> photo.equals(r.get("Filename").getAsString())).get(0);
        assertEquals(1, image.get("Codigo_Articulo").getAsInt());
        // An image added from the detail screen is stored as non-primary, and the item's own
        // Imagen stays camara.png.
        assertEquals(0, image.get("isPrimary").getAsInt());
        assertEquals("camara.png", service.data.first("Articulo", "Id", "1").get("Imagen").getAsString());
    }

    @Test
    public void addCategoryAndSubCategoryUnderTheFirstCategoryThenBothAreListed() {
        signIn("100100100", "0", "Todas");
        SisAssetMainActivity main = Robolectric.buildActivity(SisAssetMainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menulistitem);

        click(menu, 2);
        Dialog category = ShadowDialog.getLatestDialog();
        ((EditText) category.findViewById(R.id.description)).setText("Bebidas");
        // Spinner position 2 gives the Tipo "Planta".
        select(category.findViewById(R.id.tipoSpinner), 2);
        category.findViewById(R.id.addCategoryBtn).performClick();
        waitFor(() -> "Category successfully added".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = service.data.first("Categoria", "Descripcion", "Bebidas");
        assertEquals("Planta", stored.get("Tipo").getAsString());
        assertEquals("ana.mora@example.com", stored.get("Correo").getAsString());

        click(menu, 3);
        Dialog sub = ShadowDialog.getLatestDialog();
        // Add before the categories have come: no category is chosen yet, so nothing is sent.
        ((EditText) sub.findViewById(R.id.description)).setText("Congeladores");
        sub.findViewById(R.id.addCategoryBtn).performClick();
        Spinner categories = sub.findViewById(R.id.categorySpinner);
        waitFor(() -> categories.getAdapter() != null);
        // The new category is listed last in the spinner.
        assertEquals("Bebidas", categories.getAdapter().getItem(categories.getAdapter().getCount() - 1));
        ((EditText) sub.findViewById(R.id.description)).setText("Congeladores");
        // Position 0 is the first category, so the subcategory is stored under code 1.
        select(categories, 0);
        sub.findViewById(R.id.addCategoryBtn).performClick();
        waitFor(() -> "Sub category successfully added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, service.data.first("SubCategoria", "Descripcion", "Congeladores").get("Codigo_Categoria").getAsInt());
        // A single row confirms that the earlier add, made before any category was chosen, sent
        // nothing.
        assertEquals(1, service.data.where("SubCategoria", r -> "Congeladores".equals(Data.str(r, "Descripcion"))).size());

        SisAssetActivity form = Robolectric.buildActivity(SisAssetActivity.class).setup().get();
        ListView categoryList = form.findViewById(R.id.catergoryList);
        ListView subList = form.findViewById(R.id.subCatergoryList);
        // The form's category list then holds four rows, with the new one at index 3.
        waitFor(() -> categoryList.getAdapter() != null && categoryList.getAdapter().getCount() == 4);
        assertEquals("Bebidas", categoryList.getAdapter().getItem(3));
        waitFor(() -> {
            // The click is repeated on each poll because the subcategories load only after a
            // category click, which may come before the categories themselves have arrived.
            click(categoryList, 0);
            return subList.getAdapter() != null && subList.getAdapter().getCount() == 3;
        });
        assertEquals("Congeladores", subList.getAdapter().getItem(2));
    }

    private static ListView inventory(Activity main) {
        return main.findViewById(R.id.inventoryItems);
    }

    /** The stored item as Get_All_Items hands it to the screens. */
    private InventoryItemModel item(String id) {
        // The app's Gson turns the JSON text into the model, with the same field mapping the
        // screens use.
        return Sisman.getGsonObject().fromJson(ItemMethods.item(service.data, service.data.first("Articulo", "Id", id)).toString(), InventoryItemModel.class);
    }

    /** Waits for the nine lookups, then on each of the first list screens picks the row given (-1: keeps the preselected row) and goes on. */
    private static void walkLists(SisAssetActivity form, int[] rows) {
        waitFor(() -> {
            for (int id : LISTS) {
                ListView list = form.findViewById(id);
                // The subcategory list may be empty because it fills only after a category is
                // chosen; every other list must have rows.
                if (list.getAdapter() == null || (id != R.id.subCatergoryList && list.getAdapter().getCount() == 0)) {
                    return false;
                }
            }
            return true;
        });
        for (int i = 0; i < rows.length; i++) {
            if (rows[i] >= 0) {
                click(form.findViewById(LISTS[i]), rows[i]);
            }
            next(form);
        }
    }

    /**
     * No looper idling here; the tests that need results poll with waitFor.
     */
    private static void next(SisAssetActivity form) {
        form.findViewById(R.id.nxtBtn).performClick();
    }

    private static void click(AdapterView<?> list, int position) {
        // performItemClick runs the list's item listener at once, with no row view and the
        // position reused as the id.
        list.performItemClick(null, position, position);
    }

    private static void select(Spinner spinner, int position) {
        // With real spinner selection the listener runs later, so it is called directly to make
        // the choice take effect now.
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /**
     * Taps the photo control, takes "Take Photo" in the chooser, lets a camera write a JPEG into the file the app
     * gave it and hands the result back (a cancelled camera writes nothing); returns the file's name.
     */
    private static String takePhoto(Activity activity, android.view.View control) throws Exception {
        return takePhoto(activity, control, Activity.RESULT_OK);
    }

    private static String takePhoto(Activity activity, android.view.View control, int result) throws Exception {
        // Only camera and storage are granted; the photo paths need no audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The file names present before the tap let the loop below find the single file the app
        // creates for the camera.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        List<String> earlier = new ArrayList<>();
        File[] listed = dir.listFiles();
        // listFiles returns null when the folder does not exist yet.
        if (listed != null) {
            for (File f : listed) {
                earlier.add(f.getName());
            }
        }

        waitFor(() -> control.getWidth() > 0);
        control.performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        // The app starts the camera for a result, and that same intent is used to deliver the
        // result back.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File photo = null;
        // Any file not listed before is taken as the one the app created; if there were several,
        // the last one found wins.
        for (File f : dir.listFiles()) {
            if (!earlier.contains(f.getName())) {
                photo = f;
            }
        }
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF8D6E63);
        // A cancelled result leaves the app's file empty.
        if (result == Activity.RESULT_OK) {
            try (FileOutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // No data intent is sent back; the app already knows the file it handed out.
        shadowOf(activity).receiveResult(capture, result, null);
        return photo.getName();
    }
}
