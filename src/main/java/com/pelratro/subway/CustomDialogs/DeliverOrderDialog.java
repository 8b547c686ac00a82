/*
 * Collects a ballot number and a detail text for one order and sends them to the server. The
 * constructor stores the order id, inflates the layout and wires the buttons. Submit starts a
 * ConnectToServer task tagged "Delivered_Orders" with this dialog as its ConnectionListener, and
 * the outcome returns through onResponse, onError or onFailedToConnectInternet. The dialog closes
 * only on cancel or on a true response, which it then hands on to the activity that opened it.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;

import java.text.SimpleDateFormat;

public class DeliverOrderDialog extends Dialog implements ConnectionListener  {
    private Activity context;

    private EditText ballotnumber, detalle;
    private TextView submitTD, cancelBtn;

    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private ArrayAdapter<String> adapterTechnico;
    private GetAllTechnicoUsuarioControllers getAllTechnicoUsuarioControllers;
    private AsyncTask<String, Object, Object> connectToServer;
    /**
     * Sent as the first string argument, converted by OrderId+"", so an id of 12 goes out as "12".
     */
    private int OrderId;

    public DeliverOrderDialog(Activity context, int orderId) {
        super(context);
        this.context = context;
        this.OrderId = orderId;
        // setContentView must run before intializeViews, because findViewById only finds views in
        // the inflated layout; in the other order every view would be null and setOnClickListener
        // would throw.
        setContentView(R.layout.deliver_order_dialog);
        intializeViews();
    }

    private void intializeViews() {

        ballotnumber = (EditText) findViewById(R.id.ballotnumber);
        submitTD = (TextView) findViewById(R.id.submitTD);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        detalle = (EditText) findViewById(R.id.detalle);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        submitTD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no trim here, so a single space counts as filled in, unlike the check
                // in DiagnosticTechnicoDialog.
                if(
                   ballotnumber.getText().toString().length()>0
                   && detalle.getText().toString().length()>0)
                {
                    // The strings are passed in the order order id, ballot number, detalle. Each
                    // tap creates a new task, so repeated taps send repeated requests.
                    new ConnectToServer(context, "Delivered_Orders", DeliverOrderDialog.this, context.getResources().getString(R.string.ldfspw))
                            .execute(OrderId+"",ballotnumber.getText().toString(),detalle.getText().toString());

                } else {
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.pcyheaf),Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onResponse(Object response, String tag) {
        switch (tag) {
            case "Delivered_Orders":
                // The response is cast to boolean; a null or false result leaves the dialog open
                // with no message.
                if(response != null && (boolean)response){
                    Toast.makeText(getContext(),getContext().getResources().getString(R.string.updatesuccessfully),Toast.LENGTH_LONG).show();
                    dismiss();
                    ((ConnectionListener) context).onResponse(response, tag);
                }
                break;
        }
    }

    @Override
    public void onError(Exception ex, String tag) {
        // The same ftuptal toast is shown whatever the tag.
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftuptal),Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedToConnectInternet(Exception ex, String tag) {
        Toast.makeText(getContext(),getContext().getResources().getString(R.string.ftupcictp),Toast.LENGTH_LONG).show();

    }
}
