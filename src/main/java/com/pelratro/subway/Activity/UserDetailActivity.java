/*
 * Shows one user record and switches in place between viewing, editing and creating a user,
 * sending edits and new users to the server. onCreate takes an optional "USERMODEL" extra, binds
 * the views, draws view mode and starts a "Get_Tipo_Usuario" request. When that reply reaches
 * onResponse, it fills the type spinner and redraws, because loadViews can show the type
 * description or select the spinner position only once the type list exists. Three mode buttons
 * set selectScreenType and call loadViews. The submit button sends "Modifica_Usuario" or
 * "Inserta_Usuario", and a true reply replaces userModel with the values sent and returns to view
 * mode. Failed replies show a toast.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Controllers.GetUserTypeControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class UserDetailActivity extends AppCompatActivity implements ConnectionListener{

    private TextView titleText, pageTitle;
    private RelativeLayout content;

    private TextView CedulaTextView, NombreTextView, ClaveTextView, Apellido1TextView, Apellido2TextView,
                    EmailTextView, TipoTextView, addUserBtn, editUserBtn, viewUserBtn, submitBtn;

    private EditText CedulaEditText, NomberEditText, ClaveEditText, Apellido1EditText, Apellido2EditText,
                     EmailEditText;

    private Spinner TipoSpinner;

    private UserModel userModel;

    private GetUserTypeControllers getUserTypeControllers;
    private ArrayAdapter<String> userTypeAdapter;
    /**
     * Holds one of the three SCREENTYPE constants. loadViews and the submit handler both switch on
     * it to decide which controls are shown and which server call is made.
     */
    private int selectScreenType;
    private final int SCREENTYPE_EDIT=1, SCREENTYPE_CREATE=2, SCREENTYPE_VIEW=0;
    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored language is applied to the base context before inflation so that strings
        // resolve in that locale; "en" is the default.
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = appPrefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        // The screen always opens in view mode; the mode buttons are the only other place the mode
        // changes.
        selectScreenType = SCREENTYPE_VIEW;

        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.userdetail));
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        content = (RelativeLayout) findViewById(R.id.actionbarcontent);

        // If the stored colours are missing or cannot be parsed, the catch keeps the default
        // header and gives the status bar a plain black colour (on API 21 and above only).
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }

        // Without this extra userModel stays null: view mode then keeps the labels' layout text,
        // and submitting in edit mode sends nothing.
        if (getIntent().hasExtra("USERMODEL")) {
            userModel = (UserModel) getIntent().getSerializableExtra("USERMODEL");
        }

        // intiateViews must run before loadViews, because loadViews touches every field it
        // assigns.
        intiateViews();
        loadViews();

        // This activity is passed in as the listener, and onResponse handles the reply under the
        // method name "Get_Tipo_Usuario". Until then getUserTypeControllers is null and the type
        // fields stay empty.
        new ConnectToServer(this, "Get_Tipo_Usuario", this, "Receiving user types. Please wait.").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * For each field, the current mode shows either its read-only label or its editor. View mode
     * also hides submit, while edit and create change the submit text and the page title.
     */
    private void loadViews() {
        switch (selectScreenType) {
            case SCREENTYPE_VIEW:
                CedulaTextView.setVisibility(View.VISIBLE);
                CedulaEditText.setVisibility(View.GONE);
                NombreTextView.setVisibility(View.VISIBLE);
                NomberEditText.setVisibility(View.GONE);
                ClaveTextView.setVisibility(View.VISIBLE);
                ClaveEditText.setVisibility(View.GONE);
                Apellido1TextView.setVisibility(View.VISIBLE);
                Apellido1EditText.setVisibility(View.GONE);
                Apellido2TextView.setVisibility(View.VISIBLE);
                Apellido2EditText.setVisibility(View.GONE);
                EmailTextView.setVisibility(View.VISIBLE);
                EmailEditText.setVisibility(View.GONE);
                TipoTextView.setVisibility(View.VISIBLE);
                TipoSpinner.setVisibility(View.GONE);
                submitBtn.setVisibility(View.GONE);
                if (userModel != null) {
                    CedulaTextView.setText(userModel.Cedula);
                    NombreTextView.setText(userModel.Nombre);
                    ClaveTextView.setText(userModel.Clave);
                    Apellido1TextView.setText(userModel.Apellido1);
                    Apellido2TextView.setText(userModel.Apellido2);
                    EmailTextView.setText(userModel.Email);
                    // The type description is known only after the type list arrives, so before
                    // that TipoTextView keeps whatever text it had.
                    if (getUserTypeControllers != null)
                        TipoTextView.setText(getUserTypeControllers.getUserTypeDescById(userModel.Codigo_Tipo_Usuario));
                }
                pageTitle.setText(getResources().getString(R.string.userinfo));
                break;
            case SCREENTYPE_EDIT:
                CedulaTextView.setVisibility(View.GONE);
                CedulaEditText.setVisibility(View.VISIBLE);
                NombreTextView.setVisibility(View.GONE);
                NomberEditText.setVisibility(View.VISIBLE);
                ClaveTextView.setVisibility(View.GONE);
                ClaveEditText.setVisibility(View.VISIBLE);
                Apellido1TextView.setVisibility(View.GONE);
                Apellido1EditText.setVisibility(View.VISIBLE);
                Apellido2TextView.setVisibility(View.GONE);
                Apellido2EditText.setVisibility(View.VISIBLE);
                EmailTextView.setVisibility(View.GONE);
                EmailEditText.setVisibility(View.VISIBLE);
                TipoTextView.setVisibility(View.GONE);
                TipoSpinner.setVisibility(View.VISIBLE);
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText(getResources().getString(R.string.update));
                if (userModel != null) {
                    CedulaEditText.setText(userModel.Cedula);
                    NomberEditText.setText(userModel.Nombre);
                    ClaveEditText.setText(userModel.Clave);
                    Apellido1EditText.setText(userModel.Apellido1);
                    Apellido2EditText.setText(userModel.Apellido2);
                    EmailEditText.setText(userModel.Email);
                    // The selection is set only after the adapter is attached, so it can point at
                    // a real row. The onResponse redraw applies it once the types load.
                    if (getUserTypeControllers != null && userTypeAdapter != null)
                        TipoSpinner.setSelection(getUserTypeControllers.getPositionById(userModel.Codigo_Tipo_Usuario));
                }
                pageTitle.setText(getResources().getString(R.string.edituserinfo));
                break;
            // Create mode clears the text editors but leaves userModel and the spinner position as
            // they were, so going back to view mode without submitting still shows the earlier
            // user.
            case SCREENTYPE_CREATE:
                CedulaTextView.setVisibility(View.GONE);
                CedulaEditText.setVisibility(View.VISIBLE);
                NombreTextView.setVisibility(View.GONE);
                NomberEditText.setVisibility(View.VISIBLE);
                ClaveTextView.setVisibility(View.GONE);
                ClaveEditText.setVisibility(View.VISIBLE);
                Apellido1TextView.setVisibility(View.GONE);
                Apellido1EditText.setVisibility(View.VISIBLE);
                Apellido2TextView.setVisibility(View.GONE);
                Apellido2EditText.setVisibility(View.VISIBLE);
                EmailTextView.setVisibility(View.GONE);
                EmailEditText.setVisibility(View.VISIBLE);
                TipoTextView.setVisibility(View.GONE);
                TipoSpinner.setVisibility(View.VISIBLE);
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText(getResources().getString(R.string.adduser));
                CedulaEditText.setText("");
                NomberEditText.setText("");
                ClaveEditText.setText("");
                Apellido1EditText.setText("");
                Apellido2EditText.setText("");
                EmailEditText.setText("");
                pageTitle.setText(getResources().getString(R.string.adduserinfo));
                break;
        }
    }

    /**
     * Binds every form view and wires the three mode buttons and the submit button; the mode
     * buttons only change selectScreenType and redraw.
     */
    private void intiateViews() {
        CedulaTextView = (TextView) findViewById(R.id.CedulaTextView);
        CedulaEditText = (EditText) findViewById(R.id.CedulaEditText);
        NombreTextView = (TextView) findViewById(R.id.NombreTextView);
        NomberEditText = (EditText) findViewById(R.id.NombreEditText);
        ClaveTextView = (TextView) findViewById(R.id.ClaveTextView);
        ClaveEditText = (EditText) findViewById(R.id.ClaveEditText);
        Apellido1TextView = (TextView) findViewById(R.id.Apellido1TextView);
        Apellido1EditText = (EditText) findViewById(R.id.Apellido1EditText);
        Apellido2TextView = (TextView) findViewById(R.id.Apellido2TextView);
        Apellido2EditText = (EditText) findViewById(R.id.Apellido2EditText);
        EmailTextView = (TextView) findViewById(R.id.EmailTextView);
        EmailEditText = (EditText) findViewById(R.id.EmailEditText);
        TipoTextView = (TextView) findViewById(R.id.TipoTextView);
        TipoSpinner = (Spinner) findViewById(R.id.tipospinner);

        addUserBtn = (TextView) findViewById(R.id.addUserBtn);
        editUserBtn = (TextView) findViewById(R.id.editUserBtn);
        viewUserBtn = (TextView) findViewById(R.id.viewUserBtn);
        submitBtn = (TextView) findViewById(R.id.submitBtn);

        addUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_CREATE;
                loadViews();
            }
        });

        editUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_EDIT;
                loadViews();
            }
        });

        viewUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_VIEW;
                loadViews();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no view-mode case because submitBtn is hidden in that mode.
                switch (selectScreenType) {
                    case SCREENTYPE_EDIT:
                        if (userModel != null) {
                            // Arguments in order are the user's Id, Cedula, Nombre, Apellido1, the
                            // fixed value "1", the type code, the trimmed Clave and Email. The
                            // type code is sent as "" when the type list has not loaded, and taken
                            // from the spinner's position otherwise.
                            new ConnectToServer(UserDetailActivity.this, "Modifica_Usuario",
                                    UserDetailActivity.this, "Update user information. Please wait.")
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userModel.Id+"",
                                            CedulaEditText.getText().toString()+"",
                                            NomberEditText.getText().toString()+"",
                                            Apellido1EditText.getText().toString()+"",
                                            "1",
                                            getUserTypeControllers != null?getUserTypeControllers.getUserType().get(TipoSpinner.getSelectedItemPosition()).Codigo_Tipo_Usuario+"":"",
                                            ClaveEditText.getText().toString().trim()+"",
                                            EmailEditText.getText().toString()+"");
                        }
                        break;
                    case SCREENTYPE_CREATE:
                        // Uses the same argument order as the update call, with "" in the Id slot
                        // because the new user has no Id yet.
                        new ConnectToServer(UserDetailActivity.this, "Inserta_Usuario",
                                UserDetailActivity.this, "Add user information. Please wait.")
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "",
                                        CedulaEditText.getText().toString()+"",
                                        NomberEditText.getText().toString()+"",
                                        Apellido1EditText.getText().toString()+"",
                                        "1",
                                        getUserTypeControllers != null?getUserTypeControllers.getUserType().get(TipoSpinner.getSelectedItemPosition()).Codigo_Tipo_Usuario+"":"",
                                        ClaveEditText.getText().toString().trim()+"",
                                        EmailEditText.getText().toString()+"");
                        break;

                }
            }
        });
    }

    /**
     * The user as the form sent it to the server (a copy of the stored one when editing); Apellido2 is not sent, so
     * it keeps the stored value.
     */
    private UserModel sentUser(UserModel stored) {
        // Serialising to JSON and reading it back gives a separate UserModel, so the stored object
        // is not changed in place. With null, a fresh UserModel is used, and fields the form does
        // not supply, such as Id, keep their defaults.
        UserModel user = stored != null ? Sisman.getGsonObject().fromJson(Sisman.getGsonObject().toJson(stored), UserModel.class) : new UserModel();
        user.Cedula = CedulaEditText.getText().toString();
        user.Nombre = NomberEditText.getText().toString();
        user.Apellido1 = Apellido1EditText.getText().toString();
        // Trimmed the same way as the Clave sent in the request, so the stored value matches what
        // the server received.
        user.Clave = ClaveEditText.getText().toString().trim();
        user.Email = EmailEditText.getText().toString();
        // When the type list never loaded, Codigo_Tipo_Usuario keeps the copied value, or the
        // default for a new user. The position is read from the spinner when the reply arrives.
        if (getUserTypeControllers != null) {
            user.Codigo_Tipo_Usuario = getUserTypeControllers.getUserType().get(TipoSpinner.getSelectedItemPosition()).Codigo_Tipo_Usuario;
        }
        return user;
    }

    @Override
    public void onResponse(Object object, String method) {
        switch (method) {
            case "Get_Tipo_Usuario":
                // A null reply leaves the spinner without an adapter. Later submits then send ""
                // as the type code, and loadViews skips the type fields.
                if (object != null) {
                    getUserTypeControllers = (GetUserTypeControllers) object;
                    userTypeAdapter = new ArrayAdapter<String>(this,
                            android.R.layout.simple_spinner_item, getUserTypeControllers.getUserTypeDesc());
                    userTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    TipoSpinner.setAdapter(userTypeAdapter);

                    // Redraws so that whichever mode is active picks up the type description or
                    // spinner position that now exists.
                    loadViews();
                }
                break;
            case "Modifica_Usuario":
                if (object != null) {
                    // The reply is treated as a Boolean, where true means the server accepted the
                    // change. Only then is the local record replaced and the screen returned to
                    // view mode.
                    if ((Boolean) object) {
                        userModel = sentUser(userModel);
                        selectScreenType = SCREENTYPE_VIEW;
                        loadViews();
                        Toast.makeText(this, getResources().getString(R.string.updatesuccessfully), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.ftuupta), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.ftuupta), Toast.LENGTH_LONG).show();
                }
                break;
            case "Inserta_Usuario":
                if (object != null) {
                    if ((Boolean) object) {
                        userModel = sentUser(null);
                        selectScreenType = SCREENTYPE_VIEW;
                        loadViews();
                        Toast.makeText(this, getResources().getString(R.string.is), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.ftcupta), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.ftcupta), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Only the two write calls show a toast here; a failed "Get_Tipo_Usuario" is silent, and the
     * type controls stay empty.
     */
    @Override
    public void onError(Exception e, String method) {
        switch (method) {
            case "Modifica_Usuario":
                Toast.makeText(this, getResources().getString(R.string.ftuupta), Toast.LENGTH_LONG).show();
                break;
            case "Inserta_Usuario":
                Toast.makeText(this, getResources().getString(R.string.ftcupta), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Gives no feedback, so a request that cannot reach the network leaves the screen unchanged.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String method) {

    }
}
