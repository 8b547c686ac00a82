/*
 * Fills a read-only request page from the RequestModel in the intent and from the user saved as
 * "User_Model". It then starts three ConnectToServer calls keyed by the request code, whose
 * replies fill the history list, the e-mail list, the photo grid and the voice-note list through
 * onResponse. setActions decides from the status text and the user type which action buttons show,
 * and each button opens a dialog built with this activity. Closing needs a camera photo:
 * startCamera checks permissions, dispatchTakePictureIntent points the camera at a file from
 * createImageFile, and setPic shows the result.
 */
package com.pelratro.subway.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Adapter.EmailLogListviewAdapter;
import com.pelratro.subway.Adapter.GrabarListviewAdapter;
import com.pelratro.subway.Adapter.HistoryListviewAdapter;
import com.pelratro.subway.Adapter.ImageGridAdapter;
import com.pelratro.subway.Controllers.GetEmailLogsControllers;
import com.pelratro.subway.Controllers.GetHistoryControllers;
import com.pelratro.subway.Controllers.GetUploadedFilesControllers;
import com.pelratro.subway.CustomDialogs.AssignTechnicoDialog;
import com.pelratro.subway.CustomDialogs.CancelarRequestDialog;
import com.pelratro.subway.CustomDialogs.DiagnosticTechnicoDialog;
import com.pelratro.subway.CustomDialogs.FirmDialog;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Listeners.DialogListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen of one service request, passed in the "request_data" extra. It shows the request's
 * fields, its status history, its e-mail log, its photos and its voice notes, and offers the
 * actions its status allows: assign (Pendiente/Nuevo), diagnose (Asignada), sign off and close
 * (Solucionado), cancel (Pendiente/Nuevo/Asignada). Every action is a dialog that reads
 * requestModel and userModelSD and finishes this screen after a successful write, so the list
 * that opened it reloads in its onResume.
 */
public class DetailedActivity extends AppCompatActivity implements ConnectionListener, DialogListener {

    /**
     * These codes tie the camera result and the permission answer back to the calls that asked for
     * them; the two only need to differ from each other.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1234;
    private static final int MY_REQUEST_CODE = 4321;

    /**
     * Set once in onCreate and not changed afterwards; public so that the dialogs given this
     * activity can reach them.
     */
    public RequestModel requestModel;
    public UserModel userModelSD;

    private TextView requestId, applicationDate, assignedTo, category, subcategory, reportingPerson, priority,
            tecnicoAsignado, estado, fechaRevision, observacion, diagnostico, solucion, sugerencias, firmadoPor, calificacionText;
    private ListView historyListview, emailListview, grabarListview;
    private GridView imageGrid;
    private View assignRequest, diagnosticRequest, firmRequest, closeRequest, cancelRequest;
    private LinearLayout closeLayout;
    private EditText factura, montoFactura, detalleCierre;
    private ImageView closePhoto;
    /**
     * Empty until createImageFile runs. The close button requires a non-empty path to an existing
     * file before it opens the close dialog.
     */
    private String mCurrentPhotoPath = "";
    private String mCurrentPhotoFilename;
    /**
     * Day/month/year with a 12-hour clock and an AM/PM marker, in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed);

        // The early return keeps the rest of onCreate from reading a null requestModel; finish
        // alone would not stop it.
        if (!getIntent().hasExtra("request_data")) {
            Toast.makeText(this, getResources().getString(R.string.utfriptal), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Both fields are set before any dialog can be built, since the dialogs read them.
        requestModel = (RequestModel) getIntent().getSerializableExtra("request_data");
        // setActions reads this user's type to pick which actions show.
        userModelSD = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);

        // Views are looked up first, since colors, fields and actions all write to them.
        intializeViews();
        applyColors();
        loadFields();
        setActions();

        // The three calls share the request code and the loading text. Each reply comes back
        // through onResponse or onError tagged with its method name, so they can finish in any
        // order.
        String code = "" + requestModel.Codigo_Solicitud;
        String loading = getResources().getString(R.string.ldfspw);
        new ConnectToServer(this, "Get_Request_Sol_Historico_Solicitudes", this, loading).execute(code);
        new ConnectToServer(this, "Get_Email_Logs", this, loading).execute(code);
        new ConnectToServer(this, "Get_Uploaded_Files", this, loading).execute(code);
    }

    private void intializeViews() {
        ((TextView) findViewById(R.id.titletext)).setText(getResources().getString(R.string.rd_detail_title));
        // The bar button finishes this screen, returning to the one that opened it.
        findViewById(R.id.menulayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestId = (TextView) findViewById(R.id.requestId);
        applicationDate = (TextView) findViewById(R.id.applicationDate);
        assignedTo = (TextView) findViewById(R.id.assignedTo);
        category = (TextView) findViewById(R.id.category);
        subcategory = (TextView) findViewById(R.id.subcategory);
        reportingPerson = (TextView) findViewById(R.id.reportingPerson);
        priority = (TextView) findViewById(R.id.priority);
        tecnicoAsignado = (TextView) findViewById(R.id.tecnicoAsignado);
        estado = (TextView) findViewById(R.id.estado);
        fechaRevision = (TextView) findViewById(R.id.fechaRevision);
        observacion = (TextView) findViewById(R.id.observacion);
        diagnostico = (TextView) findViewById(R.id.diagnostico);
        solucion = (TextView) findViewById(R.id.solucion);
        sugerencias = (TextView) findViewById(R.id.sugerencias);
        firmadoPor = (TextView) findViewById(R.id.firmadoPor);
        calificacionText = (TextView) findViewById(R.id.calificacionText);

        historyListview = (ListView) findViewById(R.id.historyListview);
        emailListview = (ListView) findViewById(R.id.emailListview);
        grabarListview = (ListView) findViewById(R.id.grabarListview);
        imageGrid = (GridView) findViewById(R.id.imageGrid);

        assignRequest = findViewById(R.id.assignRequest);
        diagnosticRequest = findViewById(R.id.diagnosticRequest);
        firmRequest = findViewById(R.id.firmRequest);
        closeRequest = findViewById(R.id.closeRequest);
        cancelRequest = findViewById(R.id.cancelRequest);
        closeLayout = (LinearLayout) findViewById(R.id.closeLayout);
        factura = (EditText) findViewById(R.id.factura);
        montoFactura = (EditText) findViewById(R.id.montoFactura);
        detalleCierre = (EditText) findViewById(R.id.detalleCierre);
        closePhoto = (ImageView) findViewById(R.id.closePhoto);
    }

    /**
     * On any failure while reading, parsing or applying the saved colors, the status bar turns
     * black. The bar keeps its layout color.
     */
    private void applyColors() {
        try {
            IntialModel objInitialParams = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            findViewById(R.id.actionbarcontent).setBackgroundColor(Color.parseColor(objInitialParams.color_1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(objInitialParams.color_2));
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }
    }

    private void loadFields() {
        requestId.setText("" + requestModel.Codigo_Solicitud);
        // The server sends the request date as "/Date(millis)/"; anything else is shown as it came.
        String dateString = ("" + requestModel.Fecha_Solicitud).replace("/Date(", "").replace(")/", "");
        try {
            // For example "/Date(86400000)/" becomes 86400000 ms after the epoch and is formatted
            // with sdf. A value with an offset such as "/Date(86400000+0000)/" fails parseLong and
            // falls to the catch, as does a null date.
            applicationDate.setText("" + sdf.format(new Date(Long.parseLong(dateString))));
        } catch (Exception e) {
            applicationDate.setText("" + requestModel.Fecha_Solicitud);
        }
        // Concatenating with "" makes numbers show as text instead of being taken as resource ids;
        // a null field shows as "null".
        assignedTo.setText("" + requestModel.Sucursal);
        category.setText("" + requestModel.Categoria);
        subcategory.setText("" + requestModel.Codigo_SubCategoria);
        reportingPerson.setText("" + requestModel.Person_que_Reporta);
        priority.setText("" + requestModel.Prioridad);
        tecnicoAsignado.setText("" + requestModel.TecnicoAsignado);
        estado.setText("" + requestModel.codigo_estado);
        fechaRevision.setText("" + requestModel.Fecha_Revision);
        observacion.setText("" + requestModel.Observacion_del_problema);
        diagnostico.setText("" + requestModel.Diagnostico);
        solucion.setText("" + requestModel.Solucion);
        sugerencias.setText("" + requestModel.Sugerencias);
        firmadoPor.setText("" + requestModel.FirmadoPor);
        calificacionText.setText("" + requestModel.Calificacion1);
    }

    /**
     * Shows the actions the status allows. The status is the text in codigo_estado. User type 2 is
     * the technician: only a technician records a diagnosis (the dialog sends the current user as
     * TecnicoAsginado), and only the other types assign or cancel.
     */
    private void setActions() {
        String status = "" + requestModel.codigo_estado;
        // Status matching ignores case, so "nuevo" or "PENDIENTE" count as pending. A null status
        // becomes "null" and matches none, which hides every action button and the close form.
        boolean pending = status.equalsIgnoreCase("Pendiente") || status.equalsIgnoreCase("Nuevo");
        boolean assigned = status.equalsIgnoreCase("Asignada");
        boolean solved = status.equalsIgnoreCase("Solucionado");
        boolean technician = userModelSD.Codigo_Tipo_Usuario == 2;

        // Worked through: a Nuevo request shows assign and cancel to a non-technician and nothing
        // to a technician. An Asignada request shows diagnose to a technician and cancel to
        // others. Solucionado shows the sign-off button and the close form to every user type.
        assignRequest.setVisibility(pending && !technician ? View.VISIBLE : View.GONE);
        diagnosticRequest.setVisibility(assigned && technician ? View.VISIBLE : View.GONE);
        firmRequest.setVisibility(solved ? View.VISIBLE : View.GONE);
        closeLayout.setVisibility(solved ? View.VISIBLE : View.GONE);
        cancelRequest.setVisibility((pending || assigned) && !technician ? View.VISIBLE : View.GONE);

        // Listeners are attached to every button, hidden or not. A view that is GONE gets no
        // clicks, so the visibility set above alone decides what can be used.
        assignRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AssignTechnicoDialog(DetailedActivity.this).show();
            }
        });
        diagnosticRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DiagnosticTechnicoDialog(DetailedActivity.this).show();
            }
        });
        firmRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FirmDialog(DetailedActivity.this).show();
            }
        });
        cancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CancelarRequestDialog(DetailedActivity.this).show();
            }
        });
        // Each tap starts a new capture into a new file, which replaces mCurrentPhotoPath.
        closePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCamera();
            }
        });
        closeRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close dialog uploads the photo first and closes the case only after that
                // upload succeeds, so the photo is required along with the three fields.
                if (factura.getText().toString().trim().length() > 0
                        && montoFactura.getText().toString().trim().length() > 0
                        && detalleCierre.getText().toString().trim().length() > 0
                        && mCurrentPhotoPath.trim().length() > 0
                        && new File(mCurrentPhotoPath).exists()) {
                    // The check above trims the values, but the dialog receives them as typed,
                    // untrimmed. This activity is passed both as context and as the listener whose
                    // onSuccess ends the screen.
                    new FirmDialog(DetailedActivity.this, DetailedActivity.this,
                            factura.getText().toString(), montoFactura.getText().toString(), detalleCierre.getText().toString(),
                            mCurrentPhotoPath, mCurrentPhotoFilename, true).show();
                } else {
                    Toast.makeText(DetailedActivity.this, getResources().getString(R.string.pcyheaf), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void startCamera() {
        // From Marshmallow on, camera and storage access must be granted at run time. Earlier
        // versions grant them at install, so the capture starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                dispatchTakePictureIntent();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
            }
        } else {
            dispatchTakePictureIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied permission is enough to stop here without a message; the user has to tap the
        // thumbnail again to retry.
        if (requestCode == MY_REQUEST_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            dispatchTakePictureIntent();
        }
    }

    /**
     * The camera writes the full-size photo to a file of this app, shared through the FileProvider.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no installed app can take the photo; then nothing
        // happens and no file is created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The file is created first so that its path is known before the camera writes to
                // it.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // no file, no capture
            }
            if (photoFile != null) {
                // The authority must match the FileProvider the app declares, or getUriForFile
                // throws. A content URI is needed because plain file URIs cannot be handed to
                // another app on newer Android versions.
                Uri photoURI = FileProvider.getUriForFile(this, "com.pelratro.subway.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp only starts the name: createTempFile adds its own unique digits before
        // ".jpg", so two captures in the same second still get separate files. Both the full path
        // and the bare name are kept, because the close dialog takes both.
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_IMG";
        // This app-specific directory can be null when external storage is unavailable;
        // createTempFile then uses the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        mCurrentPhotoFilename = image.getName();
        return image;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The voice notes' players stop and free their streams with the screen.
        if (grabarListview.getAdapter() != null) {
            ((GrabarListviewAdapter) grabarListview.getAdapter()).release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture comes back with a different result code, so the thumbnail keeps what
        // it showed.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            setPic();
        }
    }

    /**
     * Shows the captured photo, decoded down to about the thumbnail's size.
     */
    private void setPic() {
        int target = Math.max(1, Math.max(closePhoto.getWidth(), closePhoto.getHeight()));
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        bmOptions.inJustDecodeBounds = false;
        // The first decode reads only the bounds; the sample size then divides the photo's shorter
        // side by the view's longer side. A 4000×3000 photo in a 200-pixel view gives 3000 / 200 =
        // 15, which the decoder may round down to 8, giving 500×375. A photo smaller than the view
        // gives 0, raised to 1 for full size, and target is at least 1 so the division cannot be
        // by zero.
        bmOptions.inSampleSize = Math.max(1, Math.min(bmOptions.outWidth, bmOptions.outHeight) / target);
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        closePhoto.setImageBitmap(bitmap);
    }

    /**
     * The lists sit in the page's ScrollView, so each gets the height of all its rows.
     */
    private void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Before layout the list's width is 0, so rows are measured against the screen width.
        int width = listView.getWidth() > 0 ? listView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each fresh row is measured at that width with unbounded height, so it reports its
            // natural height.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        // Dividers only sit between rows. Three rows of 60 px with 2 px dividers give 180 + 2 × 2
        // = 184 px.
        height += listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    private int dp(float value) {
        // Turns dp into pixels, truncated to int; at a density of 2.0, 100 dp is 200 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Each branch ignores a null reply, leaving its section empty. The casts assume the reply
        // type each method returns.
        switch (tag) {
            case "Get_Request_Sol_Historico_Solicitudes":
                if (response != null) {
                    GetHistoryControllers historyControllers = (GetHistoryControllers) response;
                    historyListview.setAdapter(new HistoryListviewAdapter(this, historyControllers.getGetHistoryModels()));
                    fitListHeight(historyListview);
                }
                break;
            case "Get_Email_Logs":
                if (response != null) {
                    GetEmailLogsControllers emailLogsControllers = (GetEmailLogsControllers) response;
                    emailListview.setAdapter(new EmailLogListviewAdapter(this, emailLogsControllers.getEmailLogsModels()));
                    fitListHeight(emailListview);
                }
                break;
            case "Get_Uploaded_Files":
                if (response != null) {
                    GetUploadedFilesControllers filesControllers = (GetUploadedFilesControllers) response;
                    imageGrid.setAdapter(new ImageGridAdapter(this, filesControllers.getUploadedImagesFiles()));
                    // three images per grid row, 100dp each
                    int rows = (int) Math.ceil(filesControllers.getUploadedImagesFiles().size() / 3.0);
                    ViewGroup.LayoutParams gridParams = imageGrid.getLayoutParams();
                    // Seven images give ceil(7 / 3.0) = 3 rows, so 300 dp; with no images the grid
                    // gets height 0.
                    gridParams.height = rows * dp(100);
                    imageGrid.setLayoutParams(gridParams);

                    // Audio rows have a fixed height (grabarlistitem), so no row is built to measure.
                    GrabarListviewAdapter grabarAdapter = new GrabarListviewAdapter(this, filesControllers.getUploadedAudioFiles());
                    grabarListview.setAdapter(grabarAdapter);
                    ViewGroup.LayoutParams audioParams = grabarListview.getLayoutParams();
                    // Each row counts its height plus one divider. Four rows of 56 px with a 1 px
                    // divider give 4 × 57 = 228 px.
                    audioParams.height = grabarAdapter.getCount() * (getResources().getDimensionPixelSize(R.dimen.grabar_row_height) + grabarListview.getDividerHeight());
                    grabarListview.setLayoutParams(audioParams);
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, String tag) {
        // The history call also lands here when the request simply has no history ("invalid"),
        // so its section just stays empty.
        if (!tag.equals("Get_Request_Sol_Historico_Solicitudes")) {
            // E-mail log and file failures share one message.
            Toast.makeText(this, getResources().getString(R.string.ftuptal), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {
        // The same message is shown whichever of the three calls failed to connect.
        Toast.makeText(this, getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }

    /**
     * FirmDialog's close mode reports a closed case here; it does not finish the screen itself.
     */
    @Override
    public void onSuccess() {
        finish();
    }

    @Override
    public void onCancel() {
    }
}
