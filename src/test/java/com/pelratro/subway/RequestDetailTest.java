/*
 * Drives the request detail screen under Robolectric against a local service, then reads the rows
 * that service stores to check what the screen sent. Each test signs in and opens one stored
 * request through open(). It then presses a button and fills the dialog that click() returns.
 * After submitting, it waits for the screen to finish before reading the Solicitud row and its
 * latest HistoricoSolicitud row. The screen field is shared between open() and the first test,
 * which tears the screen down to check its players. Tests that change the default time zone rely
 * on restoreTimeZone to put back the zone captured when the instance was built.
 */
package com.pelratro.subway;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.CustomViews.SignatureView;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UploadedFiles_Model;
import com.pelratro.subway.Utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import standin.Data;
import standin.RequestMethods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The request detail screen and its dialogs: open, assign, diagnose, sign off, close, cancel. */
public class RequestDetailTest extends AppTestBase {

    /**
     * Captured when JUnit builds the instance for a test method, before any test body calls
     * TimeZone.setDefault, so it holds the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Runs after every test, failed ones included, so the zone from afternoon() never leaks into a
     * later test whose hour checks would then read a different clock.
     */
    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    /** The detail screen that open() built last. */
    private ActivityController<DetailedActivity> screen;

    @Test
    public void openShowsFieldsHistoryEmailsPhotosAndPlaysAVoiceNote() throws Exception {
        signIn("100100100", "0", "all");
        DetailedActivity detail = open(61);
        // open() waits only for the voice-note list, so the history list's adapter is awaited on
        // its own before the screen's texts are gathered.
        waitFor(() -> ((ListView) detail.findViewById(R.id.historyListview)).getAdapter() != null);

        List<String> shown = texts(detail.getWindow().getDecorView());
        // containsAll ignores order and extra text, and the message prints the whole list so a
        // failure shows what the screen did display.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("61", "Asignada", "Oven does not reach 200 C",
                "Alta", "200200200", "Request created", "Assigned to 200200200", "400400400",
                "luis.vargas@example.com", "Request 61 assigned to you")));

        GridView photos = detail.findViewById(R.id.imageGrid);
        assertEquals(1, photos.getAdapter().getCount());
        // The bytes fetched through the URL built from the adapter's file name must equal the
        // bytes the service holds under that path, proving the grid points at the uploaded image.
        assertArrayEquals(service.file("SISMAN_MOBILE_STORE/Images/sol61_horno.png"),
                fetch(Constants.MOBILE_UPLOADED_IMAGES_URL + ((UploadedFiles_Model) photos.getAdapter().getItem(0)).Filename));

        ListView notes = detail.findViewById(R.id.grabarListview);
        assertEquals(1, notes.getAdapter().getCount());
        String url = Constants.MOBILE_UPLOADED_AUDIO_URL + ((UploadedFiles_Model) notes.getAdapter().getItem(0)).Filename;
        // A WAV file begins with the ASCII bytes RIFF, so the first four bytes show the note URL
        // serves the stored audio.
        assertEquals("RIFF", new String(fetch(url), 0, 4, "US-ASCII"));
        // ShadowMediaPlayer can only prepare a source that has registered media info; here the
        // note lasts 500 ms with no preparation delay, shorter than the 600 ms idles below, so
        // those idles play it to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Lays out the list's rows so getChildAt(0) returns a real row instead of null.
        shadowOf(notes).populateItems();
        View row = notes.getChildAt(0);
        View button = row.findViewById(R.id.playpausebtn);
        button.performClick();
        // The row's tag is a holder object whose private mediaPlayer field is read by reflection,
        // so the test can watch the same player the button drives.
        Field player = row.getTag().getClass().getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) player.get(row.getTag());
        // The note is prepared off the UI thread and starts once it is ready.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(mediaPlayer).getState());
        // Running the main looper delivers the prepared callback, and playback starts only then.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(url), shadowOf(mediaPlayer).getDataSource());
        // A second tap pauses it; played to the end, it plays again and shows play again at its end.
        button.performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertTrue(mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        // The field is read again rather than reusing mediaPlayer, so the check holds whichever
        // player the holder keeps after completion.
        assertTrue(((MediaPlayer) player.get(row.getTag())).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
        // Closing the screen releases its players.
        screen.pause().stop().destroy();
        // END is the state a released MediaPlayer enters, so the screen's teardown must release
        // the player it held.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void assignGivesTheRequestToTheTechnician() {
        // The hour checks below expect a clock reading of 13 or later, so the test runs in the
        // zone afternoon() gives.
        TimeZone.setDefault(afternoon());
        signIn("100100100", "0", "all");
        DetailedActivity detail = open(1);
        Dialog assign = click(detail, R.id.assignRequest);
        Spinner technico = assign.findViewById(R.id.technico);
        Spinner prioridad = assign.findViewById(R.id.Prioridad);
        // Both spinners are filled from the server, so the test waits for their loaded counts
        // before choosing entries.
        waitFor(() -> technico.getCount() == 2 && prioridad.getCount() == 3);

        assign.findViewById(R.id.HoraInicio).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 is stored as month 12 in the start text checked
        // at the end.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the chosen date reaches the assign dialog
        // before the time picker opens.
        shadowOf(Looper.getMainLooper()).idle();
        assign.findViewById(R.id.HoraFinal).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        // The 16:30 chosen here is stored with seconds added, as the HoraFinal check expects.
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 picks the second loaded entry in each spinner; the first entry is not what the
        // stored row is checked against.
        technico.setSelection(1);
        prioridad.setSelection(1);
        ((EditText) assign.findViewById(R.id.notas)).setText("Check the compressor");
        assign.findViewById(R.id.submitTD).performClick();

        // On success the screen finishes itself, so the stored row is read only after that has
        // happened.
        waitFor(detail::isFinishing);

        JsonObject stored = request(1);
        assertEquals("2", Data.str(stored, "Codigo_Estado"));
        assertEquals("500500500", Data.str(stored, "TecnicoAsignado"));
        assertEquals("Media", Data.str(stored, "Prioridad"));
        assertTrue(Data.str(stored, "HoraInicio"), Data.str(stored, "HoraInicio").startsWith("20/12/2026 "));
        // In the afternoon the start time and the time sent keep their 24-hour hour.
        assertTrue(Data.str(stored, "HoraInicio"), hour(Data.str(stored, "HoraInicio")) >= 13);
        assertTrue(Data.str(stored, "Fecha_Revision"), hour(Data.str(stored, "Fecha_Revision")) >= 13);
        assertEquals("16:30:00", Data.str(stored, "HoraFinal"));
        assertEquals("Assigned to 500500500: Check the compressor", lastHistory(1));
        assertEquals(detail.getString(R.string.updatesuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void technicianDiagnosisSolvesTheRequest() {
        signIn("200200200", "0", "all");
        DetailedActivity detail = open(61);
        Dialog diagnose = click(detail, R.id.diagnosticRequest);
        ((EditText) diagnose.findViewById(R.id.Daigonisis)).setText("Thermostat burnt");
        ((EditText) diagnose.findViewById(R.id.solution)).setText("Thermostat replaced");
        ((EditText) diagnose.findViewById(R.id.service)).setText("Check it every six months");
        diagnose.findViewById(R.id.submitTD).performClick();
        waitFor(detail::isFinishing);

        JsonObject stored = request(61);
        assertEquals("4", Data.str(stored, "Codigo_Estado"));
        assertEquals("Thermostat burnt", Data.str(stored, "Diagnostico"));
        assertEquals("Thermostat replaced", Data.str(stored, "Solucion"));
        assertEquals("Check it every six months", Data.str(stored, "Sugerencias"));
        assertEquals("Solucionado: Thermostat burnt", lastHistory(61));
    }

    @Test
    public void signOffStoresTheSignatureAndClosesTheRequest() throws Exception {
        signIn("300300300", "0", "all");
        DetailedActivity detail = open(62);
        Dialog firm = click(detail, R.id.firmRequest);
        ((CheckBox) firm.findViewById(R.id.closed)).setChecked(true);

        // No signature: the message, and nothing is sent (no progress dialog opens over the dialog).
        firm.findViewById(R.id.submitTD).performClick();
        // With the close box ticked but no signature drawn, submitting only shows this message.
        assertEquals(detail.getString(R.string.utcrpeatfas), ShadowToast.getTextOfLatestToast());
        // No newer dialog appeared, so no progress dialog opened and no request was sent.
        assertSame(firm, ShadowDialog.getLatestDialog());
        // The stored status is unchanged from before the failed submit.
        assertEquals("4", Data.str(request(62), "Codigo_Estado"));

        sign(firm);
        ((EditText) firm.findViewById(R.id.firmdapor)).setText("Marta Jimenez");
        ((RatingBar) firm.findViewById(R.id.ratingBar)).setRating(4);
        firm.findViewById(R.id.submitTD).performClick();
        // The screen can finish before the signature upload lands, so the test waits for both the
        // finish and the signature row.
        waitFor(() -> detail.isFinishing() && signature(62) != null);
        // Any upload still running answers before the toast check below, so a failure message it
        // shows cannot be missed.
        settle();

        JsonObject stored = request(62);
        assertEquals("5", Data.str(stored, "Codigo_Estado"));
        assertEquals("Marta Jimenez", Data.str(stored, "FirmadoPor"));
        assertEquals("Signed by Marta Jimenez: Cerrada", lastHistory(62));
        byte[] jpeg = service.file("SISMAN_MOBILE_STORE/Images/DigitalSignature/" + signature(62));
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the stored signature is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // The signature upload's answer is no longer taken for a failure.
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.ftuptal)));
    }

    @Test
    public void closeWithInvoiceAmountDetailAndPhoto() throws Exception {
        TimeZone.setDefault(afternoon());
        signIn("300300300", "0", "all");
        DetailedActivity detail = open(62);
        ((EditText) detail.findViewById(R.id.factura)).setText("F-1001");
        ((EditText) detail.findViewById(R.id.montoFactura)).setText("45000");
        ((EditText) detail.findViewById(R.id.detalleCierre)).setText("Drain hose replaced");

        // With both permissions granted, the photo button goes straight to the camera intent
        // without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE lets the app resolve a camera, so it
        // starts the intent instead of skipping it.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        detail.findViewById(R.id.closePhoto).performClick();
        // Robolectric records the started intent instead of launching anything, and the test keeps
        // it to answer later.
        Intent capture = shadowOf(detail).getNextStartedActivity();
        // The app creates its output file before starting the camera, so exactly one file is
        // expected; the test writes a blue JPEG into it as the captured photo.
        File[] pictures = detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(pictures[0])) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the recorded capture intent, which makes the app take the photo
        // file into its close data.
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, new Intent());

        Dialog firm = click(detail, R.id.closeRequest);
        sign(firm);
        ((RatingBar) firm.findViewById(R.id.ratingBar)).setRating(5);
        ((CheckBox) firm.findViewById(R.id.closed)).setChecked(true);
        firm.findViewById(R.id.submitTD).performClick();
        waitFor(() -> detail.isFinishing() && signature(62) != null);

        JsonObject stored = request(62);
        assertEquals("5", Data.str(stored, "Codigo_Estado"));
        assertEquals("F-1001", Data.str(stored, "FacturaNumero"));
        assertEquals("45000", Data.str(stored, "FacturaMonto"));
        assertEquals("Drain hose replaced", Data.str(stored, "Detalle"));
        assertEquals("300300300", Data.str(stored, "PersonaCierra"));
        assertTrue(Data.str(stored, "FechaCierre"), hour(Data.str(stored, "FechaCierre")) >= 13);
        assertEquals("5", Data.str(stored, "Calificacion1"));
        byte[] storedPhoto = service.file("SISMAN_MOBILE_STORE/Images/" + pictures[0].getName());
        assertEquals((byte) 0xD8, storedPhoto[1]);
        // Exactly one ArchivoSolicitud row must link this file name to request 62 as an image, so
        // a duplicate upload would fail the check.
        assertEquals(1, service.data.where("ArchivoSolicitud", f -> "62".equals(Data.str(f, "Codigo_Solicitud"))
                && pictures[0].getName().equals(Data.str(f, "Filename")) && "image".equals(Data.str(f, "Filetype"))).size());
        // The local photo file is deleted once it has been sent.
        assertFalse(pictures[0].exists());
    }

    @Test
    public void cancelNeedsADetailThenCancelsTheRequest() {
        TimeZone.setDefault(afternoon());
        signIn("100100100", "0", "all");
        DetailedActivity detail = open(2);
        Dialog cancel = click(detail, R.id.cancelRequest);
        Spinner technico = cancel.findViewById(R.id.technico);
        waitFor(() -> technico.getCount() == 2);

        // Submitting with an empty detail shows this message and keeps the cancel dialog open
        // without sending anything.
        cancel.findViewById(R.id.submitTD).performClick();
        assertEquals(detail.getString(R.string.pcyheaf), ShadowToast.getTextOfLatestToast());
        assertSame(cancel, ShadowDialog.getLatestDialog());

        ((EditText) cancel.findViewById(R.id.detalle)).setText("Reported twice, see request 1");
        cancel.findViewById(R.id.submitTD).performClick();
        waitFor(detail::isFinishing);

        JsonObject stored = request(2);
        assertEquals("7", Data.str(stored, "Codigo_Estado"));
        assertEquals("Reported twice, see request 1", Data.str(stored, "Detalle"));
        assertEquals("100100100", Data.str(stored, "PersonaCancela"));
        assertTrue(Data.str(stored, "FechaCancela"), hour(Data.str(stored, "FechaCancela")) >= 13);
        assertEquals("Cancelada: Reported twice, see request 1", lastHistory(2));
    }

    /** The hour of a time the app sent as "dd/MM/yyyy HH:mm:ss". */
    private static int hour(String sent) {
        // Takes the text between the first space and the first colon; the date part uses slashes,
        // so that colon is in the time, and a value of the form "dd/MM/yyyy 09:05:00" gives 9.
        // Text with no space or no colon makes substring or parseInt throw.
        return Integer.parseInt(sent.substring(sent.indexOf(' ') + 1, sent.indexOf(':')));
    }

    /** The detail screen of a stored request, as the lists open it, once its three lists have loaded. */
    private DetailedActivity open(int id) {
        // The stored row is turned into a RequestModel through RequestMethods.request and the
        // app's Gson, then passed as the request_data extra that the screen reads.
        RequestModel model = Sisman.getGsonObject().fromJson(RequestMethods.request(request(id)).toString(), RequestModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedActivity.class).putExtra("request_data", model);
        // setup() takes the activity through create, start, resume and becoming visible, and the
        // controller is kept so a test can tear it down.
        screen = Robolectric.buildActivity(DetailedActivity.class, intent).setup();
        DetailedActivity detail = screen.get();
        waitFor(() -> ((ListView) detail.findViewById(R.id.grabarListview)).getAdapter() != null);
        return detail;
    }

    /** Clicks the screen's button and returns the dialog it opened. */
    private static Dialog click(DetailedActivity detail, int button) {
        View view = detail.findViewById(button);
        // Fails before clicking if the signed-in user's role hides this button.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        // The dialog is taken before the looper runs, and idling afterwards lets its posted
        // loading work start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Draws a stroke on the dialog's signature pad. */
    private static void sign(Dialog firm) {
        SignatureView pad = firm.findViewById(R.id.signature);
        // Touches are only handled once the pad has been laid out with a width.
        waitFor(() -> pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // A down, a move and an up event with rising times form one stroke, after which the pad
        // reports a drawn signature.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
        assertTrue(pad.isSignatureDrawn());
    }

    /** Lets every server call that is still running answer on the main thread. */
    private static void settle() {
        // An active count of zero means no AsyncTask is still running in the background; idling
        // the main looper then delivers their results.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject request(int id) {
        // Codigo_Solicitud is stored as text, so the number is turned into a string before
        // matching.
        return service.data.first("Solicitud", "Codigo_Solicitud", "" + id);
    }

    private String lastHistory(int id) {
        List<JsonObject> rows = service.data.where("HistoricoSolicitud", h -> ("" + id).equals(Data.str(h, "Codigo_Solicitud")));
        // Takes the last matching row in stored order, so it is the newest entry; with no rows,
        // get(-1) throws.
        return Data.str(rows.get(rows.size() - 1), "Descripcion");
    }

    /** The name of the request's stored signature, or null. */
    private String signature(int id) {
        List<JsonObject> rows = service.data.where("ArchivoSolicitud", f -> ("" + id).equals(Data.str(f, "Codigo_Solicitud"))
                && "signature".equals(Data.str(f, "Filetype")));
        // Returns the first signature row for the request, or null while none has been stored,
        // which the wait conditions above poll for.
        return rows.isEmpty() ? null : Data.str(rows.get(0), "Filename");
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads the whole response into memory, and try-with-resources closes the
            // stream even when reading fails.
            return in.readAllBytes();
        }
    }
}
