/*
 * Drives one form through three modes held in selectScreenType. The add, edit and view buttons set
 * the mode and call loadViews, which swaps between read-only labels and edit fields and fills them
 * from branchModel. Submit builds pendingModel from the fields and starts a ConnectToServer call,
 * which reports back through the ConnectionListener methods; each of them switches on the method
 * name. Only a Boolean true reply promotes pendingModel and returns to view mode. A false or null
 * reply, an error or a lost connection shows a toast and keeps the current mode and entries.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

/**
 * Shows one branch (extra "BRANCHMODEL", a Gen_Sucursales_Model) and lets the user edit it
 * (ActualizarSucursal) or add a new one (Inserta_Sucursal), in the same view / edit / add modes as
 * UserDetailActivity. After a save the screen shows the values the server accepted.
 */
public class BranchDetailActivity extends AppCompatActivity implements ConnectionListener {

    private TextView titleText, pageTitle;
    private RelativeLayout content, menulayout;

    private TextView CodigoTextView, DescripcionTextView, DescCortaTextView, LatitudeTextView, LongitudeTextView,
            addBranchBtn, editBranchBtn, viewBranchBtn, submitBtn;

    private EditText CodigoEditText, DescripcionEditText, DescCortaEditText;

    private LinearLayout coordsLayout;

    private Gen_Sucursales_Model branchModel;
    /**
     * The values sent by the last submit. They replace branchModel once the server accepts them.
     */
    private Gen_Sucursales_Model pendingModel;
    /**
     * Holds one of the three constants below. Every button sets it before calling loadViews, and
     * submit reads it to pick the server call.
     */
    private int selectScreenType;
    private final int SCREENTYPE_EDIT = 1, SCREENTYPE_CREATE = 2, SCREENTYPE_VIEW = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language before any resource is loaded, with "en" when none is saved.
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = appPrefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_detail);

        // The screen always opens in view mode, whether or not a branch was passed in.
        selectScreenType = SCREENTYPE_VIEW;

        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.branchdetail));
        pageTitle = (TextView) findViewById(R.id.pageTitle);
        content = (RelativeLayout) findViewById(R.id.actionbarcontent);
        // The bar's button goes back to the branch list.
        menulayout = (RelativeLayout) findViewById(R.id.menulayout);
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any failure while reading, parsing or applying the saved colors drops to a black status
        // bar. The status bar color is only set from Lollipop on, and the window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for that color to be drawn.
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

        // Without the extra, branchModel stays null. View mode then leaves the labels as the
        // layout has them, edit mode leaves the fields unfilled, and an edit submit sends nothing.
        if (getIntent().hasExtra("BRANCHMODEL")) {
            branchModel = (Gen_Sucursales_Model) getIntent().getSerializableExtra("BRANCHMODEL");
        }

        // Views must be looked up before loadViews runs, since loadViews uses every field that
        // intiateViews sets.
        intiateViews();
        loadViews();
    }

    private void loadViews() {
        // Each case sets the visibility of all three label/field pairs, the coordinates row and
        // the submit button. Switching modes in any order therefore leaves no view from the
        // previous mode showing.
        switch (selectScreenType) {
            case SCREENTYPE_VIEW:
                CodigoTextView.setVisibility(View.VISIBLE);
                CodigoEditText.setVisibility(View.GONE);
                DescripcionTextView.setVisibility(View.VISIBLE);
                DescripcionEditText.setVisibility(View.GONE);
                DescCortaTextView.setVisibility(View.VISIBLE);
                DescCortaEditText.setVisibility(View.GONE);
                // View mode is the only mode that shows the coordinates, and the edit submit
                // copies them unchanged from branchModel, so they are never edited here.
                coordsLayout.setVisibility(View.VISIBLE);
                submitBtn.setVisibility(View.GONE);
                if (branchModel != null) {
                    // The code goes through String.valueOf because a number passed to setText
                    // would be taken as a resource id.
                    CodigoTextView.setText(String.valueOf(branchModel.Codigo_Sucursal));
                    DescripcionTextView.setText(branchModel.Descripcion);
                    DescCortaTextView.setText(branchModel.Desc_Corta);
                    LatitudeTextView.setText(branchModel.Latitude);
                    LongitudeTextView.setText(branchModel.Longitude);
                }
                pageTitle.setText(getResources().getString(R.string.branchinfo));
                break;
            case SCREENTYPE_EDIT:
                // The branch code is the key the update is sent with, so it is shown, not edited.
                CodigoTextView.setVisibility(View.VISIBLE);
                CodigoEditText.setVisibility(View.GONE);
                DescripcionTextView.setVisibility(View.GONE);
                DescripcionEditText.setVisibility(View.VISIBLE);
                DescCortaTextView.setVisibility(View.GONE);
                DescCortaEditText.setVisibility(View.VISIBLE);
                coordsLayout.setVisibility(View.GONE);
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText(getResources().getString(R.string.update));
                if (branchModel != null) {
                    CodigoTextView.setText(String.valueOf(branchModel.Codigo_Sucursal));
                    DescripcionEditText.setText(branchModel.Descripcion);
                    DescCortaEditText.setText(branchModel.Desc_Corta);
                }
                pageTitle.setText(getResources().getString(R.string.editbranchinfo));
                break;
            case SCREENTYPE_CREATE:
                CodigoTextView.setVisibility(View.GONE);
                CodigoEditText.setVisibility(View.VISIBLE);
                DescripcionTextView.setVisibility(View.GONE);
                DescripcionEditText.setVisibility(View.VISIBLE);
                DescCortaTextView.setVisibility(View.GONE);
                DescCortaEditText.setVisibility(View.VISIBLE);
                coordsLayout.setVisibility(View.GONE);
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText(getResources().getString(R.string.addbranch));
                // Add mode starts from empty fields every time it is entered, so values typed
                // earlier, or loaded by edit mode, are not carried into a new branch.
                CodigoEditText.setText("");
                DescripcionEditText.setText("");
                DescCortaEditText.setText("");
                pageTitle.setText(getResources().getString(R.string.addbranchinfo));
                break;
        }
    }

    private void intiateViews() {
        CodigoTextView = (TextView) findViewById(R.id.CodigoTextView);
        CodigoEditText = (EditText) findViewById(R.id.CodigoEditText);
        DescripcionTextView = (TextView) findViewById(R.id.DescripcionTextView);
        DescripcionEditText = (EditText) findViewById(R.id.DescripcionEditText);
        DescCortaTextView = (TextView) findViewById(R.id.DescCortaTextView);
        DescCortaEditText = (EditText) findViewById(R.id.DescCortaEditText);
        LatitudeTextView = (TextView) findViewById(R.id.LatitudeTextView);
        LongitudeTextView = (TextView) findViewById(R.id.LongitudeTextView);
        coordsLayout = (LinearLayout) findViewById(R.id.coordsLayout);

        addBranchBtn = (TextView) findViewById(R.id.addBranchBtn);
        editBranchBtn = (TextView) findViewById(R.id.editBranchBtn);
        viewBranchBtn = (TextView) findViewById(R.id.viewBranchBtn);
        submitBtn = (TextView) findViewById(R.id.submitBtn);

        // The three mode buttons only change the mode and redraw. They neither reset branchModel
        // nor stop a submit already sent, and a reply that arrives later still switches the screen
        // to view mode.
        addBranchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_CREATE;
                loadViews();
            }
        });

        editBranchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_EDIT;
                loadViews();
            }
        });

        viewBranchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectScreenType = SCREENTYPE_VIEW;
                loadViews();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // View mode has no case because the submit button is hidden there.
                switch (selectScreenType) {
                    case SCREENTYPE_EDIT:
                        if (branchModel != null) {
                            // A fresh model is built instead of changing branchModel, so a failed
                            // update leaves the shown branch untouched. The fields not edited here
                            // are copied across so that view mode still has them after success.
                            pendingModel = new Gen_Sucursales_Model();
                            pendingModel.Codigo_Sucursal = branchModel.Codigo_Sucursal;
                            pendingModel.Descripcion = DescripcionEditText.getText().toString();
                            pendingModel.Desc_Corta = DescCortaEditText.getText().toString();
                            pendingModel.Latitude = branchModel.Latitude;
                            pendingModel.Longitude = branchModel.Longitude;
                            // Sends the branch code, as Id and as code, with the edited name and short
                            // name. The branch rows carry no Id, budget or e-mail, so those two go empty
                            // and the service finds the branch by its code and keeps what it has stored.
                            new ConnectToServer(BranchDetailActivity.this, "ActualizarSucursal",
                                    BranchDetailActivity.this, getResources().getString(R.string.ubipw))
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingModel.Codigo_Sucursal + "",
                                            pendingModel.Codigo_Sucursal + "",
                                            pendingModel.Descripcion,
                                            pendingModel.Desc_Corta,
                                            "",
                                            "");
                        }
                        break;
                    case SCREENTYPE_CREATE:
                        // Only the names go into pendingModel at this point; its code is filled
                        // from the code field once the server accepts the insert.
                        pendingModel = new Gen_Sucursales_Model();
                        pendingModel.Descripcion = DescripcionEditText.getText().toString();
                        pendingModel.Desc_Corta = DescCortaEditText.getText().toString();
                        // The service skips the first argument of the insert.
                        new ConnectToServer(BranchDetailActivity.this, "Inserta_Sucursal",
                                BranchDetailActivity.this, getResources().getString(R.string.abipw))
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "",
                                        CodigoEditText.getText().toString(),
                                        pendingModel.Descripcion,
                                        pendingModel.Desc_Corta,
                                        "",
                                        "");
                        break;
                }
            }
        });
    }

    @Override
    public void onResponse(Object object, String method) {
        switch (method) {
            case "ActualizarSucursal":
                // The cast assumes this method's reply is a Boolean. Null and false both take the
                // failure branch, which keeps edit mode and the typed values so the user can
                // submit again.
                if (object != null && (Boolean) object) {
                    branchModel = pendingModel;
                    selectScreenType = SCREENTYPE_VIEW;
                    loadViews();
                    Toast.makeText(this, getResources().getString(R.string.updatesuccessfully), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.ftubpta), Toast.LENGTH_LONG).show();
                }
                break;
            case "Inserta_Sucursal":
                // On success the new branch becomes branchModel, with its code read from the code
                // field as it stands when the reply arrives and trimmed first, so " 42 " becomes
                // 42. The new model was given no coordinates.
                if (object != null && (Boolean) object) {
                    // The server took the code as a number.
                    pendingModel.Codigo_Sucursal = Integer.parseInt(CodigoEditText.getText().toString().trim());
                    branchModel = pendingModel;
                    selectScreenType = SCREENTYPE_VIEW;
                    loadViews();
                    Toast.makeText(this, getResources().getString(R.string.is), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.ftcbpta), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, String method) {
        // Errors are matched by method name, like replies, and show the same messages a false
        // reply shows, so each call has one failure message whatever went wrong.
        switch (method) {
            case "ActualizarSucursal":
                Toast.makeText(this, getResources().getString(R.string.ftubpta), Toast.LENGTH_LONG).show();
                break;
            case "Inserta_Sucursal":
                Toast.makeText(this, getResources().getString(R.string.ftcbpta), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String method) {
        // A lost connection shows one message for both calls, and the mode and entries stay as
        // they were.
        Toast.makeText(this, getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }
}
