/*
 * Lets the user cancel the request held by the hosting DetailedActivity by choosing a technician
 * and entering a detail text, then sends the cancellation to the server. The constructor builds
 * the views with a default technician controller, then starts a lookup whose reply replaces that
 * controller and rebuilds the spinner. Submit reads the spinner position as an index into the
 * current controller's list and sends the request with a fixed "Cancelada" status. A true reply
 * closes the dialog and finishes the activity.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;

import java.text.SimpleDateFormat;

public class CancelarRequestDialog extends Dialog implements ConnectionListener {

    private DetailedActivity context;
    private Spinner technico;
    private TextView submitTD;
    private TextView cancelBtn;
    private AsyncTask<String, Object, Object> connectToServer;
    /**
     * Replaced when the technician lookup returns; the spinner and submit both read the current
     * instance.
     */
    private GetAllTechnicoUsuarioControllers getAllTechnicoUsuarioControllers;
    /**
     * 24-hour "HH", so afternoon and morning times format apart.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private EditText detalle;
    private ArrayAdapter<String> adapterTechnico;

    public CancelarRequestDialog(DetailedActivity context)
    {
        super(context);
        this.context = context;
        setContentView(R.layout.cancel_request_dialog);
        // The views must exist before the lookup starts, since its reply calls setTechnicoSpinner.
        intializeViews();
        // The lookup runs on the thread pool executor, and its result comes back through
        // onResponse under "GetAllTipoUsuarioTecnico".
        new ConnectToServer(this.context,"GetAllTipoUsuarioTecnico",this,getContext().getResources().getString(R.string.ldfspw))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    private void intializeViews() {
        getAllTechnicoUsuarioControllers = new GetAllTechnicoUsuarioControllers();

        technico = (Spinner) findViewById(R.id.technico);
        submitTD = (TextView) findViewById(R.id.submitTD);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        detalle = (EditText) findViewById(R.id.detalle);

          setTechnicoSpinner();


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty list is required because the spinner position indexes straight into
                // it; so is a detail.
                if (getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().size() > 0 && detalle.getText().toString().trim().length() > 0) {
                    if(context.requestModel != null) {
                        // Arguments are positional: the selected technician's Cedula, the current
                        // timestamp, the request code, the activity user's Cedula, request fields,
                        // the literal status and the detail text. sdf.format receives a
                        // millisecond count, which DateFormat accepts as a Number.
                        connectToServer = new ConnectToServer(context, "Cancelar", CancelarRequestDialog.this, getContext().getResources().getString(R.string.uripw))
                                .execute(getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().get(technico.getSelectedItemPosition()).Cedula,
                                        ""+sdf.format(System.currentTimeMillis()),
                                        ""+context.requestModel.Codigo_Solicitud,
                                        ""+context.userModelSD.Cedula,
                                        context.requestModel.Sucursal,
                                        "Cancelada",
                                        context.requestModel.Categoria,
                                        context.requestModel.Codigo_SubCategoria,
                                        detalle.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(context, getContext().getResources().getString(R.string.utarptal), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.pcyheaf), Toast.LENGTH_LONG).show();
                }

            }
        });


    }


    private void setTechnicoSpinner() {
        // Position N of this adapter is read by submit as element N of getAllTechnicoUsuario().
        adapterTechnico = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, getAllTechnicoUsuarioControllers.getTechnicoUsuarioName());
        adapterTechnico.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        technico.setAdapter(adapterTechnico);

    }

    @Override
    public void onResponse(Object response, String identifier) {
        switch (identifier)
        {
            case "Cancelar":
            {
                // A null or false result keeps the dialog open and shows no message.
                if(response != null && (boolean)response)
                {
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    // Wrapped so that a selection error cannot stop the dismiss and finish below.
                    try {technico.setSelection(0);}catch (Exception e){}

                    dismiss();
                    context.finish();
                }
                break;
            }

            case "GetAllTipoUsuarioTecnico":
            {
                if(response != null)
                {
                    // Swapping the controller and rebuilding the adapter keeps the spinner
                    // positions aligned with the list that submit indexes.
                    getAllTechnicoUsuarioControllers = (GetAllTechnicoUsuarioControllers)response;
                    setTechnicoSpinner();
                }
                break;
            }
        }
    }

    @Override
    public void onError(Exception error, String identifier) {
        // One message covers every failed call, because identifier is not checked.
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftuptal),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception error, String identifier) {
        // Shows the same message for every identifier, separate from the onError message.
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftupcictp),Toast.LENGTH_LONG).show();
    }



}
