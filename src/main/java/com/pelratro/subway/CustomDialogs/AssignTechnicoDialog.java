/*
 * Lets the user assign a technician, a priority, a start date-time, an end time and notes to the
 * request held by the hosting DetailedActivity, then sends that assignment to the server. The
 * constructor inflates the layout, builds the views with default controllers, and starts two
 * server lookups in parallel. onResponse swaps in each returned controller and rebuilds that
 * spinner's adapter. Submit reads the spinner positions back as indexes into those same controller
 * lists. A true reply to the assignment call clears the form, closes the dialog and finishes the
 * activity.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Controllers.GetAllTipoUsuario;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AssignTechnicoDialog extends Dialog implements ConnectionListener {

    private DetailedActivity context;
    private Spinner technico;
    private TextView horaInicio;
    private TextView horaFinal;
    private Spinner prioridad;
    private TextView submitTD;
    private TextView cancelBtn;
    /**
     * Holds only the assignment task started by submit; the two lookup tasks are not kept.
     */
    private AsyncTask<String, Object, Object> connectToServer;
    /**
     * Replaced wholesale when the technician lookup returns; the spinner and submit both read
     * whichever instance is current at the time.
     */
    private GetAllTechnicoUsuarioControllers getAllTechnicoUsuarioControllers;

    /**
     * Despite its type name, this supplies the priority list: its names fill the prioridad spinner
     * and submit sends the selected entry's Desc_Prioridad.
     */
    private GetAllTipoUsuario getAllTipoUsuario;
    /**
     * 24-hour "HH", so 15:30 and 03:30 format apart. Only the submission timestamp uses this.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private EditText notas;
    private ArrayAdapter<String> adapterTechnico;
    private ArrayAdapter<String> adapterPrioridad;

    public AssignTechnicoDialog(DetailedActivity context) {
        super(context);
        this.context = context;
        setContentView(R.layout.assign_technico_dialog);
        // The views and default controllers must exist before the lookups start, because their
        // replies call the spinner setters that use both.
        intializeViews();
        // Both lookups run on the thread pool executor so they proceed concurrently; each reply
        // comes back through onResponse under its identifier string.
        new ConnectToServer(this.context,"GetAllTipoUsuarioTecnico",this,getContext().getResources().getString(R.string.ldfspw))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
        new ConnectToServer(this.context,"GetSolicitudPrioridad",this,getContext().getResources().getString(R.string.ldfspw))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[]{});
    }


    /**
     * Creates default controllers so each spinner has an adapter before any server reply, finds
     * the views and wires the four click handlers.
     */
    private void intializeViews() {
        getAllTechnicoUsuarioControllers = new GetAllTechnicoUsuarioControllers();
        getAllTipoUsuario = new GetAllTipoUsuario();

        technico = (Spinner) findViewById(R.id.technico);
        horaInicio = (TextView) findViewById(R.id.HoraInicio);
        horaFinal = (TextView) findViewById(R.id.HoraFinal);
        prioridad = (Spinner) findViewById(R.id.Prioridad);
        submitTD = (TextView) findViewById(R.id.submitTD);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        notas = (EditText) findViewById(R.id.notas);

        setTechnicoSpinner();
        setPrioridadSpinner();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        horaInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker opens on today's date.
                Calendar mcurrentTime = Calendar.getInstance();
                int year = mcurrentTime.get(Calendar.YEAR);
                int month = mcurrentTime.get(Calendar.MONTH);
                int day = mcurrentTime.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dialog = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {


                        // HOUR_OF_DAY is 0-23, like the end-time picker's values. At 15:05 this
                        // yields "15:05". Seconds are always written as "00", so sec is not used.
                        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        int min =  Calendar.getInstance().get(Calendar.MINUTE);
                        int sec =  Calendar.getInstance().get(Calendar.SECOND);



                        // The picker's month is zero-based, so 1 is added and values below 10 are
                        // padded: index 2 gives "03". The day is not padded, so 5 stays "5", and
                        // the time part is the current clock time rather than a picked one.
                        horaInicio.setText(
                                  dayOfMonth
                                + "/"
                                + (month + 1 < 10?"0"+(month + 1):(month + 1))
                                + "/"
                                + year
                                + " "
                                + (hour < 10?"0"+hour:hour)
                                + ":"
                                + (min < 10?"0"+min:min)
                                + ":"
                                + "00");
                    }
                }, year, month, day);

                dialog.setTitle(context.getResources().getString(R.string.setfecharevision));
                dialog.show();
            }
        });
        horaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                // The final true selects 24-hour mode, so selectedHour is 0-23; 9 and 5 give
                // "09:05:00". Only a time is stored here, unlike the start field, which also
                // carries a date.
                mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        horaFinal.setText( (selectedHour<10?"0"+selectedHour:selectedHour)+ ":" + (selectedMinute<10?"0"+selectedMinute:selectedMinute)+":00");
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle(context.getResources().getString(R.string.sethorafinal));
                mTimePicker.show();
            }
        });
        submitTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two list-size checks guard the get() calls below, which index by spinner
                // position; on an empty list get(0) would throw.
                if (horaInicio.getText().toString().trim().length() > 0 &&
                        horaFinal.getText().toString().trim().length() > 0 &&
                        getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().size() > 0 &&
                        getAllTipoUsuario.getTipoUsuarios().size() > 0) {
                    // requestModel comes from the host activity; without it there is no request
                    // code to update.
                    if(context.requestModel != null) {
                        // Arguments are positional: request code, technician Cedula, submission
                        // timestamp, start, end, priority text, then the request's fields, the
                        // notes and the problem description. Reordering them changes what each
                        // server parameter receives. Unlike the lookups, this uses plain execute,
                        // AsyncTask's default serial executor.
                        connectToServer = new ConnectToServer(context, "Actualiza_Asignacion", AssignTechnicoDialog.this, getContext().getResources().getString(R.string.uripw))
                                .execute("" + context.requestModel.Codigo_Solicitud, getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().get(technico.getSelectedItemPosition()).Cedula,"" + sdf.format(new Date()),
                                        horaInicio.getText().toString(), horaFinal.getText().toString(), getAllTipoUsuario.getTipoUsuarios().get(prioridad.getSelectedItemPosition()).Desc_Prioridad,
                                        context.requestModel.Sucursal, context.requestModel.codigo_estado, context.requestModel.Categoria, context.requestModel.Codigo_SubCategoria, notas.getText().toString(), context.requestModel.Observacion_del_problema);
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

    private void setPrioridadSpinner() {
        adapterPrioridad = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, getAllTipoUsuario.getTipoUsuarioName());
        adapterPrioridad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prioridad.setAdapter(adapterPrioridad);
    }

    private void setTechnicoSpinner() {
        // Submit treats position N of this adapter as element N of getAllTechnicoUsuario().
        adapterTechnico = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, getAllTechnicoUsuarioControllers.getTechnicoUsuarioName());
        adapterTechnico.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        technico.setAdapter(adapterTechnico);

    }

    @Override
    public void onResponse(Object response, String identifier) {
        switch (identifier)
        {
            case "Actualiza_Asignacion":
            {
                // Only a true result counts as success; null or false leaves the dialog open
                // without any message.
                if(response != null && (boolean)response)
                {
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    horaInicio.setText("");
                    horaFinal.setText("");
                    // Each reset is wrapped so an exception from setSelection cannot stop the
                    // dismiss and finish below.
                    try {technico.setSelection(0);}catch (Exception e){}
                    try {prioridad.setSelection(0);}catch (Exception e){}

                    dismiss();
                    // Finishing the host activity closes the request's detail screen once the
                    // assignment has been accepted.
                    context.finish();
                }
                break;
            }

            case "GetAllTipoUsuarioTecnico":
            {
                if(response != null)
                {
                    // The returned object replaces the default controller, and the adapter is
                    // rebuilt from its names so that spinner positions match the new list.
                    getAllTechnicoUsuarioControllers = (GetAllTechnicoUsuarioControllers)response;
                    setTechnicoSpinner();
                }
                break;
            }
            case "GetSolicitudPrioridad":
            {
                if(response != null)
                {
                    // Same swap-and-rebuild for priorities, keeping prioridad's positions aligned
                    // with getTipoUsuarios().
                    getAllTipoUsuario = (GetAllTipoUsuario)response;
                    setPrioridadSpinner();
                }
                break;
            }
        }
    }

    @Override
    public void onError(Exception error, String identifier) {
        // The same message is shown whichever of the three calls failed, because identifier is not
        // checked.
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftuptal),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception error, String identifier) {
        // Shows one message for every identifier, distinct from the onError message.
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftupcictp),Toast.LENGTH_LONG).show();
    }



}
