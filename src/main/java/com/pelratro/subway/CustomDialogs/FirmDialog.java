/*
 * Collects a drawn signature, a star rating and one of four state checkboxes for the request in
 * DetailedActivity, then runs one of two server sequences. When isCloserequest is false (the first
 * constructor, or the second one given false), submit calls callFirmRating, which starts
 * a rating and state update and a signature upload side by side. When it is true, callCloseRequest
 * first uploads a photo file. Only after a true "uploadfile" response does onResponse delete the
 * local file and start the "CierreCaso" update plus the signature upload. All results arrive in
 * onResponse keyed by tag, and a successful close is reported to the caller through
 * dialogListener.onSuccess.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.CustomViews.SignatureView;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Listeners.DialogListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.pelratro.subway.Utils.Constants;

import java.io.File;
import java.text.SimpleDateFormat;

public class FirmDialog extends Dialog implements ConnectionListener {
    /**
     * The dialog needs requestModel, userModelSD and finish from this activity.
     */
    private DetailedActivity context;
    private SignatureView signature;
    private TextView submitTD, cancelBtn, ratingTitle, reset;
    private RatingBar ratingBar;
    /**
     * The four boxes act as one single choice: each box's listener unchecks the other three when
     * it becomes checked.
     */
    private  CheckBox  assigned,pending,closed,solved;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private  EditText firmdapor;
    private LinearLayout firmdaporLayout;
    private AsyncTask<String, Object, Object> connectToServer;
    /**
     * This is set only by the second constructor and stays null with the first. The cancel handler
     * checks for null, but the CierreCaso and UpdateRecords branches call it directly, so those
     * paths need the second constructor.
     */
    private DialogListener dialogListener;
    private boolean isCloserequest =false;
    /**
     * A value of 0 means no box has been chosen yet, and submit refuses while it is 0. Unchecking
     * a box does not reset it, so the last checked box's number stays.
     */
    private int codigo_estado;
    /**
     * Close-mode values that are passed through unchanged into the CierreCaso call.
     */
    private String factura = "", montofactura = "", detalle = "", Daigonisis = "", solution = "", service = "";
    /**
     * mCurrentPhotoPath is the full file path and mCurrentPhotoFilename is its file name;
     * callCloseRequest derives the folder by removing the name from the path.
     */
    private String mCurrentPhotoPath = "",mCurrentPhotoFilename;


    public FirmDialog(DetailedActivity context) {
        super(context);
        this.context = context;
        setContentView(R.layout.firm_dialog);
        isCloserequest = false;
        Daigonisis = "";
        solution = "";
        service = "";
        intializeViews();
    }

    public FirmDialog(DetailedActivity context, DialogListener dialogListener,
                      String factura, String montofactura, String detalle, String mCurrentPhotoPath, String mCurrentPhotoFilename, boolean isCloserequest) {
        super(context);
        this.context = context;
        setContentView(R.layout.firm_dialog);
        this.factura = factura;
        this.montofactura = montofactura;
        this.detalle = detalle;
        this.mCurrentPhotoPath = mCurrentPhotoPath;
        this.mCurrentPhotoFilename = mCurrentPhotoFilename;
        this.isCloserequest = isCloserequest;
        this.dialogListener = dialogListener;
        // intializeViews comes after the field assignments because it reads isCloserequest to pick
        // the title and the firmdapor visibility; called earlier, it would always see false.
        intializeViews();
    }


    private void intializeViews() {

        submitTD = (TextView) findViewById(R.id.submitTD);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        signature = (SignatureView) findViewById(R.id.signature);
        reset = (TextView) findViewById(R.id.reset);


        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This wipes the drawing so a new signature can be made before submitting.
                signature.clear();
            }
        });

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingTitle = (TextView) findViewById(R.id.ratingTitle);
        assigned = (CheckBox) findViewById(R.id.assigned);
        pending = (CheckBox) findViewById(R.id.pending);
        closed = (CheckBox) findViewById(R.id.closed);
        solved = (CheckBox) findViewById(R.id.solved);
        firmdapor = (EditText) findViewById(R.id.firmdapor);
        firmdaporLayout = (LinearLayout) findViewById(R.id.firmdaporLayout);


        assigned.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a checked event acts. When another box's listener unchecks this one, the
                // call arrives with b false and is ignored, which keeps the four listeners from
                // triggering each other in a loop.
                if(b){
                    pending.setChecked(false);
                    closed.setChecked(false);
                    solved.setChecked(false);
                    // Each box sets its own number: assigned 2, pending 1, solved 4, closed 5. The
                    // number is sent only in CierreCaso; the rating path sends text instead.
                    codigo_estado = Constants.ASSIGNED;
                }
            }
        });
        pending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    assigned.setChecked(false);
                    closed.setChecked(false);
                    solved.setChecked(false);
                    codigo_estado = Constants.PENDING;
                }
            }
        });

        solved.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    assigned.setChecked(false);
                    closed.setChecked(false);
                    pending.setChecked(false);
                    codigo_estado = Constants.SOLVED;
                }
            }
        });

        closed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    assigned.setChecked(false);
                    solved.setChecked(false);
                    pending.setChecked(false);
                    codigo_estado = Constants.CLOSED;
                }
            }
        });

        // Close mode shows the calificacion title and hides the signer-name box; otherwise the
        // firmdapor title shows with the name box.
        if (isCloserequest){
            ratingTitle.setText(context.getResources().getString(R.string.calificacion));
            firmdaporLayout.setVisibility(View.GONE);
        } else {
            ratingTitle.setText(context.getResources().getString(R.string.firmdapor));
            firmdaporLayout.setVisibility(View.VISIBLE);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told before the dialog is dismissed.
                if (dialogListener != null) {
                    dialogListener.onCancel();
                    dismiss();
                } else {

                    dismiss();
                }
            }
        });

        submitTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit needs three things: a request model, a drawn signature and a chosen
                // state. The firmdapor name is not checked, so it may be sent empty.
                if (context.requestModel != null &&
                        signature.isSignatureDrawn()
                        && codigo_estado != 0) {
                    if (isCloserequest) {
                        callCloseRequest();
                    } else {
                        callFirmRating();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.utcrpeatfas), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void callFirmRating() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        UserModel userModel = Sisman.getGsonObject().fromJson(sp.getString("User_Model", ""), UserModel.class);

        // There are fifteen positional strings; the fourth is the rating rounded, so 3.5 stars
        // becomes "4". For the state text, only pending gives "Pendiente"; assigned, solved or
        // closed all give "Cerrada".
        connectToServer = new ConnectToServer(context, "UpdateFirm_Rating_Request_ID", this,getContext().getResources().getString(R.string.uripw))
                .execute(context.requestModel.Codigo_Solicitud+"",
                        firmdapor.getText().toString(), "0", "" + Math.round(ratingBar.getRating()), "",
                        pending.isChecked() ? "Pendiente" : "Cerrada",
                        context.requestModel.Sucursal,
                        context.requestModel.Categoria,
                        context.requestModel.Codigo_SubCategoria,
                        "",
                        context.requestModel.Observacion_del_problema
                        ,context.requestModel.Diagnostico,
                        "",
                        context.requestModel.Person_que_Reporta,
                        ""
                );


        // The signature upload starts at once, without waiting for the update above, using a
        // bitmap captured now. It passes an empty string where the close path passes uripw.
        // onResponse has no "uploadSignature" case, so its result is not acted on.
        new ConnectToServer(context, "uploadSignature", this,"", getBitmapFromView(signature)).execute("", "", context.userModelSD.Id + "", "" + context.requestModel.Codigo_Solicitud);

    }

    private void callCloseRequest(){
        // String.replace removes every occurrence of the file name, so "/a/b/img.jpg" with
        // "img.jpg" yields the folder "/a/b/". The folder, name, user Id and request code are sent
        // as four strings.
        new ConnectToServer(context, "uploadfile", this,context.getResources().getString(R.string.uitspw))
                .execute(mCurrentPhotoPath.replace(mCurrentPhotoFilename, ""), mCurrentPhotoFilename, context.userModelSD.Id + "", context.requestModel.Codigo_Solicitud + "");

    }

    @Override
    public void onResponse(Object response, String tag) {
        switch (tag) {
            case "UpdateRecords_Details_Request":
                if(response != null && (boolean)response){
                    dialogListener.onSuccess();
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    dismiss();
                }
                break;
            // Outside close mode, success finishes the activity directly and does not notify
            // dialogListener.
            case "UpdateFirm_Rating_Request_ID":
                if(response != null && (boolean)response){
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    dismiss();
                    context.finish();
                }
                break;
            case "uploadfile":
                // A null response is ignored silently; false shows the ftuipta toast.
                if (response != null) {
                    if ((boolean) response) {
                        // The local photo is deleted only after the server confirms the upload, so
                        // a failed upload keeps the file on disk.
                        if (mCurrentPhotoPath != null && mCurrentPhotoPath.trim().length() > 0) {
                            File imgFile = new File(mCurrentPhotoPath);
                            if (imgFile.exists()) {
                                imgFile.delete();
                            }
                        }

                        // Only the file name is cleared; mCurrentPhotoPath keeps its value.
                        mCurrentPhotoFilename="";
                        Toast.makeText(context, "Image Uploaded successfully", Toast.LENGTH_LONG).show();

                        // The CierreCaso arguments are factura, montofactura, detalle, the current
                        // time formatted by sdf, request code, Cedula, the numeric codigo_estado,
                        // Sucursal, Categoria, Codigo_SubCategoria, the problem observation,
                        // Diagnostico and the rounded rating.
                        connectToServer = new ConnectToServer(context, "CierreCaso", this,getContext().getResources().getString(R.string.uripw))
                                .execute(
                                        factura, montofactura, detalle,
                                        sdf.format(System.currentTimeMillis()) + "",
                                        context.requestModel.Codigo_Solicitud + "", context.userModelSD.Cedula + "", codigo_estado + "",
                                        context.requestModel.Sucursal,
                                        context.requestModel.Categoria,
                                        context.requestModel.Codigo_SubCategoria,
                                        context.requestModel.Observacion_del_problema,context.requestModel.Diagnostico,
                                        Math.round(ratingBar.getRating())+"");

                        // The signature bitmap is captured again here and uploaded alongside
                        // CierreCaso, not after it.
                        new ConnectToServer(context, "uploadSignature", this,getContext().getResources().getString(R.string.uripw), getBitmapFromView(signature)).execute("", "", context.userModelSD.Id + "", "" + context.requestModel.Codigo_Solicitud);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.ftuipta), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "CierreCaso":
                if(response != null && (boolean)response){
                    // The caller is notified before the dismiss. Unlike the rating branch, the
                    // activity is not finished here; that is left to the listener.
                    dialogListener.onSuccess();
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    dismiss();
                }
                break;


        }
    }

    @Override
    public void onError(Exception ex, String tag) {
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftuptal),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception ex, String tag) {
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftupcictp),Toast.LENGTH_LONG).show();

    }

    // Renders the view onto a white background so the signature upload is not transparent
    public static Bitmap getBitmapFromView(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of 0 makes createBitmap throw IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE);
        // The view paints itself over the white fill, so the order of these two steps matters.
        view.draw(canvas);
        return returnedBitmap;
    }

}
