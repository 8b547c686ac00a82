/*
 * Shows a form for creating a category from a description and one of three fixed types, and posts
 * it to the server as an "Inserta_Categoria" request. The constructor sets the layout, looks up
 * the views, then wires the spinner and button. The spinner listener keeps selectedTipo in step
 * with the choice, and the button reads it. onResponse handles the server's reply by request code
 * and resets the form on success.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class AddCategoryDialog extends Dialog implements ConnectionListener {


    private TextView addCategoryBtn;
    private EditText description;

    /**
     * Index 0 is a placeholder; the spinner listener maps it to "", so the button treats it as no
     * choice.
     */
    private String[] tipoArray = new String[]{"Select Tipo", "Interno", "Planta", "Ventanitas"};
    private Spinner tipoSpinner;
    private String selectedTipo;

    private Context context;

    public AddCategoryDialog(Context context) {
        super(context);
        this.context = context;
        // The layout must be set before initializeView, since findViewById searches the dialog's
        // content view.
        setContentView(R.layout.add_category_dialog);
        initializeView();
        loadViews();
    }

    private void loadViews() {
        // The adapter wraps tipoArray directly, so spinner positions equal the array indexes the
        // listener reads.
        ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, tipoArray);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoSpinner.setAdapter(aa);


        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends only when both the description and the type are non-blank; otherwise the
                // click does nothing. The user's email comes from the UserModel JSON saved under
                // "User_Model" in default shared preferences.
                if (description.getText().toString().trim().length() > 0 && selectedTipo.trim().length() > 0) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String userJson = sharedPref.getString("User_Model", "");
                    UserModel userModel = Sisman.getGsonObject().fromJson(userJson, UserModel.class);

                    // Parameters go in the order description, email, type. The reply comes back
                    // through onResponse under the same request code.
                    new ConnectToServer(getContext(), "Inserta_Categoria", AddCategoryDialog.this, getContext().getResources().getString(R.string.ldfspw))
                            .execute(new String[]{description.getText().toString().trim(),
                                    userModel.Email, selectedTipo});
                }

            }
        });

        tipoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 gives "Planta" and position 0 gives "".
                if (position == 0) {
                    selectedTipo = "";
                } else {
                    selectedTipo = tipoArray[position];
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeView() {
        description = findViewById(R.id.description);
        tipoSpinner = findViewById(R.id.tipoSpinner);
        addCategoryBtn = findViewById(R.id.addCategoryBtn);
    }

    @Override
    public void onResponse(Object response, String requestCode) {
        switch (requestCode) {
            case "Inserta_Categoria":

                if (response != null) {
                    // The reply for this code is a Boolean; a null reply is ignored.
                    boolean isSuccess = (Boolean) response;

                    if (isSuccess) {
                        description.setText("");
                        // Returning to the placeholder clears the type through the listener, so
                        // the next category needs a fresh choice.
                        tipoSpinner.setSelection(0);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.csa), Toast.LENGTH_LONG).show();
                    }

                }

                break;
        }
    }

    @Override
    public void onError(Exception exp, String requestCode) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exp, String requestCode) {

    }
}
