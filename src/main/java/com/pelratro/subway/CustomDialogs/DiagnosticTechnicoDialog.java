/*
 * Lets the user edit three texts on the request held by DetailedActivity and send them as a record
 * update. The fields are prefilled from context.requestModel. On submit, the stored UserModel is
 * parsed from default SharedPreferences and a ConnectToServer task tagged
 * "UpdateRecords_Details_Request" is started with this dialog as its listener. A true response
 * closes both the dialog and the activity, and the DialogListener callback onSuccess does the
 * same.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Listeners.DialogListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class DiagnosticTechnicoDialog extends Dialog implements ConnectionListener , DialogListener   {
    /**
     * The field is typed as DetailedActivity rather than Activity because the dialog reads its
     * public requestModel and calls finish on it.
     */
    private DetailedActivity context;

    private EditText service, Daigonisis, solution;
    private TextView submitTD, cancelBtn;

    private AsyncTask<String, Object, Object> connectToServer;

    public DiagnosticTechnicoDialog(DetailedActivity context) {
        super(context);
        this.context = context;
        // The layout is inflated before intializeViews, which looks up every view from it.
        setContentView(R.layout.diagnostico_technico_dialog);
        intializeViews();
    }

    private void intializeViews() {

        service = (EditText) findViewById(R.id.service);
        Daigonisis = (EditText) findViewById(R.id.Daigonisis);
        solution = (EditText) findViewById(R.id.solution);
        submitTD = (TextView) findViewById(R.id.submitTD);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The fields are prefilled only when a model exists: Sugerencias goes into service,
        // Diagnostico into Daigonisis and Solucion into solution. Without a model they start
        // blank.
        if(context.requestModel!=null){
            service.setText(context.requestModel.Sugerencias);
            Daigonisis.setText(context.requestModel.Diagnostico);
            solution.setText(context.requestModel.Solucion);

        }

        submitTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each text is trimmed before its length is checked, so whitespace-only input
                // counts as empty and shows the pcyheaf toast.
                if(
                        service.getText().toString().trim().length()>0
                        && Daigonisis.getText().toString().trim().length()>0
                        && solution.getText().toString().trim().length()>0)
                {
                    switch (context.requestModel.codigo_estado){
                        case "Asignada":
                            break;
                        case "Solucionado":

                            break;
                        case  "Cerrada":

                            break;

                        case  "Pendiente":
                            break;
                    }
                        // The user is read again on every submit, so the credentials sent are
                        // whatever is stored under User_Model at click time.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

                        UserModel userModel = Sisman.getGsonObject().fromJson(sp.getString("User_Model", ""), UserModel.class);
                        // There are fifteen positional strings: Cedula, Clave, request code,
                        // Daigonisis, solution, service, three blanks, "4", Sucursal, Categoria,
                        // Codigo_SubCategoria, "0" and a blank. The service text goes sixth even
                        // though it is prefilled first, so keep this order when editing. The
                        // running task is kept in connectToServer.
                        connectToServer = new ConnectToServer(context, "UpdateRecords_Details_Request", DiagnosticTechnicoDialog.this,getContext().getResources().getString(R.string.uripw))
                                .execute(userModel.Cedula,userModel.Clave,context.requestModel.Codigo_Solicitud+"",Daigonisis.getText().toString(),solution.getText().toString(),service.getText().toString(),"","","","4"
                                ,context.requestModel.Sucursal,
                                context.requestModel.Categoria,context.requestModel.Codigo_SubCategoria,"0","");
                } else {
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.pcyheaf),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResponse(Object response, String tag) {
        switch (tag) {
            case "UpdateRecords_Details_Request":
                // Only a true result closes anything. Finishing the activity after dismissing also
                // leaves DetailedActivity, not just the dialog.
                if(response != null && (boolean)response){
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    dismiss();
                    context.finish();
                }
                break;
        }
    }

    @Override
    public void onError(Exception ex, String tag) {
        // Errors show a toast whose text is a single space, whatever the tag.
        Toast.makeText(getContext()," ",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception ex, String tag) {
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftupcictp),Toast.LENGTH_LONG).show();

    }

    /**
     * This mirrors the success branch of onResponse: dismiss first, then finish the activity.
     */
    @Override
    public void onSuccess() {
        dismiss();
        context.finish();
    }

    /**
     * Cancel does nothing here, so the dialog and activity stay as they are.
     */
    @Override
    public void onCancel() {

    }
}
