/*
 * Shows a list of requests in a dialog. The constructor parses the stored user, chooses the cedula
 * filter and starts the fetch straight away, so showing the dialog triggers no further loading.
 * onResponse stores the parsed GetRequestResponseModel in a public field and hands this dialog to
 * the list adapter. Errors are ignored, which leaves the list as it was.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelratro.subway.Adapter.NewRequestDialogListviewAdapter;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class NewRequestDialog extends Dialog implements ConnectionListener {
    public Context activityContext;
    private final UserModel userModel;
    /**
     * This is public and is assigned before the adapter is created, so the adapter, which receives
     * this dialog, can read it.
     */
    public GetRequestResponseModel getRequestResponseModel;
    private final ListView homelistview;
    private final TextView cancelbtn;
    private final AsyncTask<String, Object, Object> getRequestServerCall;
    private NewRequestDialogListviewAdapter homeListAdapter;

    public NewRequestDialog(Context activityContext) {
        super(activityContext);
        this.activityContext = activityContext;
        setContentView(R.layout.new_request_dialog);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activityContext);
        userModel = Sisman.getGsonObject().fromJson(sp.getString("User_Model", ""), UserModel.class);
        // Every other user type sends a blank cedula.
        String cedula = "";
        // User type 2 only sees its own requests
        if (userModel.Codigo_Tipo_Usuario == 2) {
            cedula = userModel.Cedula;
        }
        cancelbtn = (TextView) findViewById(R.id.cancelbtn);
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        homelistview = (ListView) findViewById(R.id.homelistview);
        // The five arguments are cedula, "0", a blank, the branch id from Sisman and a blank. The
        // call fires inside the constructor, before show.
        getRequestServerCall = new ConnectToServer(activityContext, "Get_Request_29_2_2020", this,this.activityContext.getResources().getString(R.string.ldfspw))
                .execute(cedula, "0", "", Sisman.getBranchId(this.activityContext), "");
    }

    @Override
    public void onResponse(Object response, String tag) {
        switch (tag) {
            case "Get_Request_29_2_2020":
                if (response != null) {
                    getRequestResponseModel = (GetRequestResponseModel) response;
                    // The first response creates and attaches the adapter. Later responses only
                    // replace the field and call notifyDataSetChanged on the existing adapter.
                    if (homeListAdapter == null) {
                        homeListAdapter = new NewRequestDialogListviewAdapter(this);
                        homelistview.setAdapter(homeListAdapter);
                    } else {
                        homeListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // After an accept or reject the list is fetched again with the same arguments.
            case "Actualiza_Pasa_Estado_by_Status":
                if (response != null) {
                    String cedula = "";
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        cedula = userModel.Cedula;
                    }
                    new ConnectToServer(activityContext, "Get_Request_29_2_2020", this, activityContext.getResources().getString(R.string.ldfspw))
                            .execute(cedula, "0", "", Sisman.getBranchId(activityContext), "");
                }
                break;
        }
    }

    /**
     * No toast is shown and the dialog stays open, so a failed load just leaves the list empty.
     */
    @Override
    public void onError(Exception ex, String tag) {

    }

    @Override
    public void onFailedToConnectInternet(Exception ex, String tag) {

    }
}
