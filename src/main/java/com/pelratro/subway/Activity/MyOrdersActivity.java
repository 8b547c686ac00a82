/*
 * Shows the signed-in user's orders with a count for each status, plus a side drawer menu and a
 * branch spinner. onCreate reads the user and theme JSON from the default SharedPreferences and
 * wires the views. It then starts ConnectToServer tasks for the branch list, the order list and
 * the status counts, passing this activity as the listener. Results come back through onResponse,
 * keyed by the same service name, which swaps in new controllers and adapters. State shared by the
 * callbacks: selectedOrderType, the latest GetOrders task, the branch controller and a one-shot
 * flag that stops spinner repopulation from counting as a user choice.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.pelratro.subway.Adapter.OrderListadapter;
import com.pelratro.subway.Adapter.SiscartMenuListadapter;
import com.pelratro.subway.Controllers.GetOrderControllers;
import com.pelratro.subway.Controllers.GetOrdersCountController;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

/**
 * Implements ConnectionListener so it can be passed as the listener to each ConnectToServer it
 * creates; onResponse, onError and onFailedToConnectInternet receive the service name that was
 * requested.
 */
public class MyOrdersActivity extends AppCompatActivity implements ConnectionListener {


    private DrawerLayout mDrawerLayout;

    private RelativeLayout fragmentContent;

    private ActionBarDrawerToggle mDrawerToggle;

    private LinearLayout mLeftDrawerContent;

    private ListView menulistitem;

    private SiscartMenuListadapter menuListadapter;

    private RelativeLayout content;

    private TextView username, branch, role;

    private TextView newOrders, pendingOrders, deliveredOrders, canceledOrders;

    private LinearLayout newrequestLayout, assignlayout, solvedlayout, closedlayout;

    private ListView orderList;

    /**
     * Status filter sent as the third GetOrders parameter. It starts at 0, the four status tiles
     * set it to 0, 1, 6 or 7, and the accept, reject and delivered refreshes reuse its current
     * value.
     */
    public int selectedOrderType;

    private ImageView back;

    private OrderListadapter orderListAdapter;

    /**
     * Null until the first non-null GetOrders response. The order list click handler indexes its
     * getOrderModels() by row position, so it must match the rows currently shown.
     */
    public GetOrderControllers getOrderControllers;

    private GetOrdersCountController getOrdersCountControllers;

    private FloatingActionButton createOrder;

    /**
     * Most recent GetOrders task. The status tiles cancel it if it is still RUNNING before
     * starting a new one; the other reload paths overwrite it without cancelling.
     */
    private AsyncTask<String, Object, Object> getOrdersCall;

    private Spinner branchList;

    /**
     * Starts as an empty-constructed controller so the spinner can get an adapter before the
     * branch list arrives. The Get_General_Gen_Sucursales response replaces it, and a spinner
     * position indexes both its spinner strings and its branch model list.
     */
    private GetSucursalesControllers getSucursalesControllers = new GetSucursalesControllers();

    private ArrayAdapter<String> branchArrayAdapter;

    private UserModel userModelSD;

    private LinearLayout slideTopContent;

    /**
     * True only between repopulating the spinner in onResponse and the next onItemSelected call.
     * That call clears it and skips saving the branch and reloading.
     */
    private boolean isIntialBranchLoader;

    public MyOrdersActivity() {
        isIntialBranchLoader = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale stored under "Language" (default "en") before any
        // resources load, so every string in this screen resolves in that locale.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragmentContent = (RelativeLayout) findViewById(R.id.Content_Layout);
        mLeftDrawerContent = (LinearLayout) findViewById(R.id.left_drawer);
        menulistitem = (ListView) findViewById(R.id.menulistitem);
        username = (TextView) findViewById(R.id.username);
        slideTopContent = (LinearLayout) findViewById(R.id.slideTopContent);
        branch = (TextView) findViewById(R.id.branch);
        role = (TextView) findViewById(R.id.role);
        menuListadapter = new SiscartMenuListadapter(this);
        menulistitem.setAdapter(menuListadapter);
        // Each tap closes the drawer first. Position 0 opens SisCartActivity and finishes this
        // one, position 1 does nothing, position 2 just finishes; any other position only closes
        // the drawer.
        menulistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mDrawerLayout.closeDrawer(GravityCompat.START);

                switch (position) {

                    case 0:

                        Intent intent = new Intent(MyOrdersActivity.this, SisCartActivity.class);
                        startActivity(intent);
                        finish();

                        break;

                    case 1:

                        break;

                    case 2:

                        finish();

                        break;

                }
            }
        });
        // No dimming scrim. Instead onDrawerSlide below pushes the main content sideways so it
        // moves with the drawer.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(android.R.color.black, GravityCompat.START);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                invalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Shift equals drawer width times the slide fraction, e.g. a 300px drawer at
                // slideOffset 0.5 moves the content 150px right, and fully open moves it the full
                // 300px.
                float moveFactor = (mLeftDrawerContent.getWidth() * slideOffset);
                fragmentContent.setTranslationX(moveFactor * 1.0f);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        Gson gson = Sisman.getGsonObject();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Gson returns null for an empty string, so a missing "User_Model" gives a null model and
        // the header texts below stay unset.
        UserModel model = gson.fromJson(settings.getString("User_Model", ""), UserModel.class);

        // Branch name is read from its own preference key, which the spinner handler rewrites
        // whenever the user picks another branch.
        String selected_branch = PreferenceManager.getDefaultSharedPreferences(this).getString("Branch_Name", "");

        if (model != null) {

            username.setText(model.Nombre + " " + model.Apellido1);
            role.setText(model.Descripcion);
            branch.setText(selected_branch);
        }


        content = (RelativeLayout) findViewById(R.id.titlecontent);

        newOrders = (TextView) findViewById(R.id.newRequestCount);
        pendingOrders = (TextView) findViewById(R.id.assignRequestCount);
        deliveredOrders = (TextView) findViewById(R.id.solvedRequestCount);
        canceledOrders = (TextView) findViewById(R.id.closedRequestCount);

        newrequestLayout = (LinearLayout) findViewById(R.id.newrequestlayout);
        assignlayout = (LinearLayout) findViewById(R.id.assignlayout);
        solvedlayout = (LinearLayout) findViewById(R.id.solvedlayout);
        closedlayout = (LinearLayout) findViewById(R.id.closedlayout);
        createOrder = (FloatingActionButton) findViewById(R.id.createOrder);


        branchList = (Spinner) findViewById(R.id.branchList);
        branchList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Swallows the selection event caused by attaching a new adapter or calling
                // setSelection in onResponse, so repopulating the list does not save a branch or
                // refetch orders.
                if (isIntialBranchLoader) {
                    isIntialBranchLoader = false;

                } else {

                    // Saves the chosen branch's Descripcion and Codigo_Sucursal, taken from the
                    // model at the same position as the spinner item, and commits both before the
                    // reload requests below are built.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this).edit();
                    editor.putString("Branch_Name", "" + getSucursalesControllers.getBranchListGenSucursaleModels(MyOrdersActivity.this).get(position).Descripcion);
                    editor.commit();

                    SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this).edit();
                    editor2.putString("Branch_Id", "" + getSucursalesControllers.getBranchListGenSucursaleModels(MyOrdersActivity.this).get(position).Codigo_Sucursal);
                    editor2.commit();

                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this);
                    UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                    // GetOrders parameters are an empty first value, the branch id with "0" sent
                    // as "", the status type and the user Id. For example, branch "0", type 6 and
                    // user 15 send "", "", "6", "15".
                    getOrdersCall = new ConnectToServer(MyOrdersActivity.this, "GetOrders", MyOrdersActivity.this, MyOrdersActivity.this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + model.Id);

                    // Counts are refetched for the new branch so the four tile totals follow the
                    // spinner. This request passes an empty fourth constructor argument, unlike
                    // the other calls.
                    new ConnectToServer(MyOrdersActivity.this, "GetCountOrders", MyOrdersActivity.this, "").execute("" + (Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this)));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Built from the initial empty-constructed controller so the spinner has an adapter at
        // once; the branch response later replaces both adapter and controller.
        branchArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(MyOrdersActivity.this)); //selected item will look like a spinner set from XML 'simple_spinner_item'
        branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchList.setAdapter(branchArrayAdapter);

        userModelSD = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);

        // Chooses the branch-list filter from the user's Cod_Sucursal. A null, blank, "all" (any
        // case) or comma-separated value such as "3,5" sends an empty filter. A single code such
        // as "3" sends the stored branch id, with "0" mapped to "".
        if (userModelSD.Cod_Sucursal == null || userModelSD.Cod_Sucursal.trim().length() <= 0 || userModelSD.Cod_Sucursal.equalsIgnoreCase("all")) {

            new ConnectToServer(this, "Get_General_Gen_Sucursales", this, this.getResources().getString(R.string.ldfspw)).execute("", "");

        } else {

            if (!userModelSD.Cod_Sucursal.contains(",")) {

                new ConnectToServer(this, "Get_General_Gen_Sucursales", this, this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this));

            } else {

                new ConnectToServer(this, "Get_General_Gen_Sucursales", this, this.getResources().getString(R.string.ldfspw)).execute("", "");
            }
        }

        // The create button only closes this screen and returns to the previous activity.
        createOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Applies theme colors from the "App_Params" JSON. Any exception, such as a missing
        // preference giving a null model or a color string Color.parseColor rejects, falls to the
        // catch. The catch sets the status bar and drawer header to black; the title bar keeps
        // whatever color it already had.
        try {

            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));

            // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the
            // default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
            slideTopContent.setBackgroundColor(Color.parseColor(intialModel.color_1));

        } catch (Exception e) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
            slideTopContent.setBackgroundColor(Color.parseColor("#000000"));

        }

        back = (ImageView) findViewById(R.id.back);
        // The back icon toggles the drawer instead of leaving the screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        orderList = (ListView) findViewById(R.id.orderlistitem);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MyOrdersActivity.this, OrderDetailActivity.class);
                // The tapped row's position indexes the current order models, and that order's
                // id_Orden is passed as "OrderId" to the detail screen.
                intent.putExtra("OrderId", getOrderControllers.getOrderModels().get(position).id_Orden);
                startActivity(intent);
            }
        });

        SharedPreferences userSettings = PreferenceManager.getDefaultSharedPreferences(this);
        UserModel currentUser = Sisman.getGsonObject().fromJson(userSettings.getString("User_Model", ""), UserModel.class);

        // First order load uses selectedOrderType's initial value 0 and the stored branch id,
        // again sending "0" as an empty string.
        getOrdersCall = new ConnectToServer(this, "GetOrders", this, this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + currentUser.Id);

        new ConnectToServer(this, "GetCountOrders", this, "").execute("" + (Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this)));

        // Each tile sets its own status code (new 0, assigned 1, solved 6, closed 7) and reloads
        // the list; these codes match the indices used to fill the counts in onResponse.
        newrequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedOrderType = 0;

                // Cancelling a still-running fetch stops an older request for another status from
                // being the one still in flight; any exception from cancel is ignored.
                if (getOrdersCall.getStatus() == AsyncTask.Status.RUNNING) {
                    try {
                        getOrdersCall.cancel(true);
                    } catch (Exception e) {
                    }
                }

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this);
                UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                getOrdersCall = new ConnectToServer(MyOrdersActivity.this, "GetOrders", MyOrdersActivity.this, MyOrdersActivity.this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + model.Id);
            }
        });

        // Same flow as the tile above, with status code 1.
        assignlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedOrderType = 1;

                if (getOrdersCall.getStatus() == AsyncTask.Status.RUNNING) {
                    try {
                        getOrdersCall.cancel(true);
                    } catch (Exception e) {
                    }
                }

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this);
                UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                getOrdersCall = new ConnectToServer(MyOrdersActivity.this, "GetOrders", MyOrdersActivity.this, MyOrdersActivity.this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + model.Id);

            }
        });

        // Same flow, with status code 6.
        solvedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedOrderType = 6;

                if (getOrdersCall.getStatus() == AsyncTask.Status.RUNNING) {
                    try {
                        getOrdersCall.cancel(true);
                    } catch (Exception e) {
                    }
                }

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this);
                UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                getOrdersCall = new ConnectToServer(MyOrdersActivity.this, "GetOrders", MyOrdersActivity.this, MyOrdersActivity.this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + model.Id);
            }
        });

        // Same flow, with status code 7.
        closedlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                selectedOrderType = 7;

                if (getOrdersCall.getStatus() == AsyncTask.Status.RUNNING) {
                    try {
                        getOrdersCall.cancel(true);
                    } catch (Exception e) {
                    }
                }

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyOrdersActivity.this);
                UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                getOrdersCall = new ConnectToServer(MyOrdersActivity.this, "GetOrders", MyOrdersActivity.this, MyOrdersActivity.this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(MyOrdersActivity.this).equals("0") ? "" : Sisman.getBranchId(MyOrdersActivity.this), "" + selectedOrderType, "" + model.Id);
            }
        });
    }

    /**
     * Connection failures are ignored, so the list and counts simply keep their previous content.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String calledService) {

    }

    /**
     * Dispatches on the service name given to ConnectToServer. A null result is skipped in every
     * case, leaving the previous controller, adapter and texts untouched.
     */
    @Override
    public void onResponse(Object object, String calledService) {

        switch (calledService) {

            case "GetOrders":

                if (object != null) {
                    // A new OrderListadapter is created and attached on every successful fetch,
                    // after the controller is replaced.
                    getOrderControllers = (GetOrderControllers) object;

                    orderListAdapter = new OrderListadapter(this);
                    orderList.setAdapter(orderListAdapter);
                }
                break;

            case "GetCountOrders":

                if (object != null) {

                    getOrdersCountControllers = (GetOrdersCountController) object;

                    // Count models are fetched by status code 0, 1, 6 and 7, the same codes the
                    // tiles send as selectedOrderType.
                    newOrders.setText(getOrdersCountControllers.getOrderCountModel(0).count);
                    pendingOrders.setText(getOrdersCountControllers.getOrderCountModel(1).count);
                    deliveredOrders.setText(getOrdersCountControllers.getOrderCountModel(6).count);
                    canceledOrders.setText(getOrdersCountControllers.getOrderCountModel(7).count);

                }
                break;

            case "AcceptOrders":

                if (object != null) {

                    // A true result reloads the list for the current status and branch; the tile
                    // counts are not refreshed here.
                    if ((Boolean) object) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                        UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                        getOrdersCall = new ConnectToServer(this, "GetOrders", this, this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(this).equals("0") ? "" : Sisman.getBranchId(this), "" + selectedOrderType, "" + model.Id);
                    }
                }

                break;

            case "RejectOrders":

                if (object != null) {

                    // Same refresh as AcceptOrders: a true result reloads the list for the current
                    // status and branch, without refreshing the counts.
                    if ((Boolean) object) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                        UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                        getOrdersCall = new ConnectToServer(this, "GetOrders", this, this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(this).equals("0") ? "" : Sisman.getBranchId(this), "" + selectedOrderType, "" + model.Id);
                    }
                }

                break;

            case "Delivered_Orders":

                if (object != null) {

                    // Same refresh again: a true result reloads the list for the current status
                    // and branch, without refreshing the counts.
                    if ((Boolean) object) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
                        UserModel model = Sisman.getGsonObject().fromJson(settings.getString("User_Model", ""), UserModel.class);

                        getOrdersCall = new ConnectToServer(this, "GetOrders", this, this.getResources().getString(R.string.ldfspw)).execute("", Sisman.getBranchId(this).equals("0") ? "" : Sisman.getBranchId(this), "" + selectedOrderType, "" + model.Id);
                    }
                }

                break;

            case "Get_General_Gen_Sucursales":

                if (object != null) {

                    getSucursalesControllers = (GetSucursalesControllers) object;

                    // Set before setAdapter so the selection event caused by the new adapter is
                    // swallowed instead of being treated as a user choice.
                    isIntialBranchLoader = true;

                    branchArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(this)); //selected item will look like a spinner set from XML 'simple_spinner_item'
                    branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    branchList.setAdapter(branchArrayAdapter);

                    // Restores the saved branch. If the stored Branch_Id is "0" the first entry is
                    // selected; otherwise the first entry whose text equals Branch_Name is. For
                    // example, ["All","Centro","Norte"] with "Norte" selects index 2. With no
                    // match or an empty list, setSelection is never called.
                    int cnt = 0;
                    for (String s : getSucursalesControllers.getSpinnerGenSucursaleModels(this)) {
                        if (PreferenceManager.getDefaultSharedPreferences(this).getString("Branch_Id", "").equals("0")) {
                            branchList.setSelection(0);
                            break;
                        } else if (PreferenceManager.getDefaultSharedPreferences(this).getString("Branch_Name", "").equals(s)) {
                            branchList.setSelection(cnt);
                            break;
                        }
                        ++cnt;
                    }
                }
                break;
        }
    }

    /**
     * Errors are ignored the same way as connection failures.
     */
    @Override
    public void onError(Exception e, String calledService) {

    }
}
