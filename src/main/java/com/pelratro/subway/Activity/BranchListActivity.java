/*
 * Shows the list of branches and routes the user onward from the one they tap. onCreate applies
 * the saved language and colours, then starts an asynchronous "Get_General_Gen_Sucursales"
 * request, with the result delivered to onResponse through ConnectionListener. onResponse stores
 * the returned controller in getSucursalesControllers and only then attaches the adapter, so taps
 * can only happen once that controller exists. The intent extras the screen was opened with
 * decide, in a fixed order, whether a tap saves the branch to preferences, opens another module
 * with it, or shows its details.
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

import com.pelratro.subway.Adapter.BranchListadapter;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class BranchListActivity extends AppCompatActivity implements ConnectionListener {

    /**
     * Kept so onDestroy can cancel the request if the screen closes before the server answers.
     */
    private AsyncTask<String, Object, Object> getSucursalesServerCall;
    private TextView titleText;
    private ListView branchList;
    private BranchListadapter branchListadapter;
    private RelativeLayout menulayout, content;
    /**
     * Null until a non-null response arrives; the click handler reads its branch list by tap
     * position.
     */
    public GetSucursalesControllers getSucursalesControllers;
    private UserModel userModelSD;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language is read from preferences, with "en" as the default, and applied before super so
        // every resource this activity loads uses that locale.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lan = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, lan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_list);

        titleText = findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.selectbranch));
        menulayout = findViewById(R.id.menulayout);
        menulayout.setVisibility(View.GONE);
        content = findViewById(R.id.actionbarcontent);
        // Any failure here, whether the parameters are absent or unreadable or a colour string
        // will not parse, drops to the catch block. The bar then keeps its layout colour and only
        // the status bar is set to black.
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

        branchList = findViewById(R.id.branchList);
        // Cod_Sucursal from the stored user decides which branch id goes out as the second request
        // argument.
        userModelSD = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);
        // A non-blank value other than "all" with no comma sends the saved branch id, and a saved
        // id of "0" becomes an empty argument. For example, Cod_Sucursal "12" with saved id "5"
        // sends ("", "5"), and saved id "0" sends ("", ""). A list such as "3,7", a blank value or
        // "all" always sends ("", "").
        if (userModelSD.Cod_Sucursal != null && userModelSD.Cod_Sucursal.trim().length() > 0 && !userModelSD.Cod_Sucursal.equalsIgnoreCase("all")) {
            if (!userModelSD.Cod_Sucursal.contains(",")) {
                getSucursalesServerCall = new ConnectToServer(this, "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(this).equals("0") ? "" : Sisman.getBranchId(this));
            } else {
                getSucursalesServerCall = new ConnectToServer(this, "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", "");
            }
        } else {
            getSucursalesServerCall = new ConnectToServer(this, "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", "");
        }

        branchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (getIntent().hasExtra("FromScreen")) {
                    // The "" + prefix stores a string even when the field is not one. commit
                    // writes synchronously, so the values are on disk before finish returns to the
                    // caller.
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Name", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Descripcion).commit();
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Id", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Codigo_Sucursal).commit();
                    BranchListActivity.this.finish();
                } else if (getIntent().hasExtra("AddRequest")) {
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Name", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Descripcion).commit();
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Id", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Codigo_Sucursal).commit();
                    Intent intent = new Intent(BranchListActivity.this, AddRequestActivity.class);
                    intent.putExtra("FromScreen", "Menu");
                    startActivity(intent);
                    BranchListActivity.this.finish();
                } else if (getIntent().hasExtra("isSischeck")) {
                    Intent intent = new Intent(BranchListActivity.this, SisCheckActivity.class);
                    intent.putExtra("BranchId", getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Codigo_Sucursal);
                    intent.putExtra("Branch", getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Descripcion);
                    startActivity(intent);
                    BranchListActivity.this.finish();
                } else if (getIntent().hasExtra("isSisvisit")) {
                    Intent intent = new Intent(BranchListActivity.this, SisVisitActivity.class);
                    intent.putExtra("BranchId", getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Codigo_Sucursal);
                    intent.putExtra("Branch", getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Descripcion);
                    startActivity(intent);
                    BranchListActivity.this.finish();
                } else if (getIntent().hasExtra("isFromLogin")) {
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Name", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Descripcion).commit();
                    PreferenceManager.getDefaultSharedPreferences(BranchListActivity.this).edit().putString("Branch_Id", "" + getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i).Codigo_Sucursal).commit();
                    Intent intent = new Intent(BranchListActivity.this, ApplistActivity.class);
                    startActivity(intent);
                    BranchListActivity.this.finish();
                } else {
                  // This is the only path that does not finish, so Back returns to the list. The
                  // whole model object is passed as the "BRANCHMODEL" extra.
                  Intent  intent = new Intent(BranchListActivity.this, BranchDetailActivity.class);
                    intent.putExtra("BRANCHMODEL", getSucursalesControllers.getGenSucursaleModels(BranchListActivity.this).get(i));
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        getSucursalesServerCall.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onResponse(Object object, String webService) {
        // Responses are matched by service name, and any other name is ignored.
        switch (webService) {
            case "Get_General_Gen_Sucursales":
                // A null result leaves the list with no adapter, so it stays empty and cannot be
                // tapped.
                if (object != null) {
                    getSucursalesControllers = (GetSucursalesControllers) object;
                    branchListadapter = new BranchListadapter(BranchListActivity.this);
                    branchList.setAdapter(branchListadapter);
                }
                break;
        }
    }

    @Override
    public void onError(Exception exception, String webService) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String webService) {

    }
}
