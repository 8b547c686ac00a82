/*
 * Lets the user add a sub category under an existing category. The constructor starts a
 * "GetCategory" request on the thread-pool executor. When onResponse receives the
 * GetCategoryControllers, it fills the spinner with the trimmed category descriptions in the same
 * order as the controller's models. Choosing a spinner item turns its position back into that
 * model's Codigo_Categoria. The button sends that id with the description and user email as
 * "Inserta_SubCategoria", and a true reply clears the form.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.util.ArrayList;

public class AddSubCategoryDialog extends Dialog implements ConnectionListener {
    private TextView addCategoryBtn;
    private EditText description;

    private Context context;

    private Spinner categorySpinner;
    private ArrayAdapter<String> categoryAdapter;
    private ArrayList<String> categories;
    /**
     * Starts empty, so the button refuses to send until the category list has loaded and an item
     * is selected.
     */
    private String selectedCategoryId = "";

    private GetCategoryControllers getCategoryController;

    public AddSubCategoryDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.add_sub_category_dialog);
        initializeView();
        loadViews();
    }

    private void loadViews() {

        // Using executeOnExecutor lets this fetch run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new ConnectToServer(getContext(), "GetCategory", this, getContext().getResources().getString(R.string.vuipw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        addCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires a non-empty description and a chosen category; selectedCategoryId is
                // set only by the spinner listener and stays "" until then.
                if (description.getText().toString().trim().length() > 0 && selectedCategoryId.trim().length() > 0) {
                    // The email is read from the UserModel JSON stored under "User_Model" in
                    // default shared preferences.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    String userJson = sharedPref.getString("User_Model", "");
                    UserModel userModel = Sisman.getGsonObject().fromJson(userJson, UserModel.class);

                    // Parameters go in the order category id, description, email. The reply
                    // returns through onResponse under this request code.
                    new ConnectToServer(getContext(), "Inserta_SubCategoria", AddSubCategoryDialog.this, "Adding sub category. Please wait.")
                            .execute(new String[]{selectedCategoryId, description.getText().toString().trim(),
                                    userModel.Email});
                }

            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match getCategoryModels() indexes because the adapter list is
                // built from it in order with no placeholder, so position 0 is the first model.
                // The controller is assigned before any adapter is attached.
                selectedCategoryId = "" + getCategoryController.getCategoryModels().get(position).Codigo_Categoria;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initializeView() {
        description = findViewById(R.id.description);
        categorySpinner = findViewById(R.id.categorySpinner);
        addCategoryBtn = findViewById(R.id.addCategoryBtn);
    }

    @Override
    public void onResponse(Object response, String requestCode) {

        switch (requestCode) {
            case "Inserta_SubCategoria":


                if (response != null) {
                    // The reply for this code is a Boolean; a null reply is ignored.
                    boolean isSuccess = (Boolean) response;

                    if (isSuccess) {
                        description.setText("");
                        // Back to the first category.
                        categorySpinner.setSelection(0);
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.scsa), Toast.LENGTH_LONG).show();
                    }

                }

                break;

            case "GetCategory":

                if (response != null) {
                    // The spinner listener indexes into the controller kept here to turn a
                    // position into a category id.
                    getCategoryController = (GetCategoryControllers) response;

                    categories = new ArrayList<>();

                    for (CategoryModel categorymodel : getCategoryController.getCategoryModels()) {
                        // Trimming affects only the displayed text; the id sent is taken from the
                        // model, not from this string.
                        categories.add(categorymodel.Descripcion.trim());
                    }

                    categoryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                            categories);
                    categoryAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categorySpinner.setAdapter(categoryAdapter);
                }

                break;
        }

    }

    @Override
    public void onError(Exception e, String requestCode) {

    }

    @Override
    public void onFailedToConnectInternet(Exception error, String TAG) {

    }

}
