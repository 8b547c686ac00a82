/*
 * Shows a list of users loaded from the server. onCreate applies the saved language and colours,
 * then starts an asynchronous "GetAllTipoUsuarioAll" request. onResponse stores the returned
 * controller and attaches a list adapter. Rows exist only after that adapter is set, so a tap that
 * opens UserDetailActivity always finds the controller assigned.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Adapter.UserListadapter;
import com.pelratro.subway.Controllers.GetAllTechnicoUsuarioControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class UsersActivity extends AppCompatActivity implements ConnectionListener {
    public GetAllTechnicoUsuarioControllers getAllTechnicoUsuarioControllers;
    private TextView titleText;
    private RelativeLayout menulayout;
    private RelativeLayout content;
    private ListView userList;
    private UserListadapter userListAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource lookup in this activity, including the title
        // string, resolves in the language saved under "Language", or English when none is saved.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.userlisting));
        menulayout = (RelativeLayout) findViewById(R.id.menulayout);
        menulayout.setVisibility(View.GONE);
        content = (RelativeLayout) findViewById(R.id.actionbarcontent);

        try {
            // Header and status-bar colours come from the JSON saved under "App_Params". Any
            // exception while parsing that JSON or its colour strings lands in the catch, which
            // only paints the status bar black.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UsersActivity.this);
            String intialjson = preferences.getString("App_Params", "");
            IntialModel intialModel = Sisman.getGsonObject().fromJson(intialjson, IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            // setStatusBarColor exists only from API 21, hence the version check in both branches.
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

        userList = (ListView) findViewById(R.id.branchList);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UsersActivity.this, UserDetailActivity.class);
                // The tapped row's position is used directly as an index into the controller's
                // user list, and that entry is handed to UserDetailActivity under the "USERMODEL"
                // key.
                intent.putExtra("USERMODEL", getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().get(position));
                startActivity(intent);
            }
        });

        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of queuing
        // on the default serial executor; the result arrives in onResponse tagged with this method
        // name.
        new ConnectToServer(UsersActivity.this, "GetAllTipoUsuarioAll", UsersActivity.this, getResources().getString(R.string.ldfspw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onResponse(Object response, String methodname) {
        switch (methodname) {
            case "GetAllTipoUsuarioAll":
                // A null response leaves the list without an adapter, so the screen stays empty;
                // the empty onError and onFailedToConnectInternet below have the same effect.
                if (response != null) {
                    getAllTechnicoUsuarioControllers = (GetAllTechnicoUsuarioControllers) response;
                    userListAdapter = new UserListadapter(UsersActivity.this);
                    userList.setAdapter(userListAdapter);

                }
                break;
        }
    }

    @Override
    public void onError(Exception error, String methodname) {

    }

    @Override
    public void onFailedToConnectInternet(Exception error, String methodname) {

    }
}
