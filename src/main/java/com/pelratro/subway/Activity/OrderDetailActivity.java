/*
 * Shows one order's detail rows and header, and lets some user types mark the order delivered.
 * onCreate sets the locale, reads the stored user to set the deliver button's first visibility,
 * applies the stored theme colors and binds the list adapter. It then asks the server for the
 * order details, using the intent's OrderId. Results come back through onResponse, keyed by
 * identifier: "GetOrderDetails" fills the header from the first row and sets the status badge and
 * deliver button by status code, and a true "Delivered_Orders" result closes the screen.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Adapter.OrderDetailListadapter;
import com.pelratro.subway.Controllers.GetOrderDetailController;
import com.pelratro.subway.CustomDialogs.DeliverOrderDialog;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

/**
 * Implements ConnectionListener so that ConnectToServer reports its results back through
 * onResponse, using the identifier it was given.
 */
public class OrderDetailActivity extends AppCompatActivity implements ConnectionListener{

    private ListView orderdetaillist;
    private TextView Createdby,OrderId,status,delivered;
    private ImageView back;
    private OrderDetailListadapter orderDetailListadapter;
    /**
     * Holds the latest parsed GetOrderDetails response. It is null until the first response
     * arrives, and it is public, so code outside this class can read it.
     */
    public GetOrderDetailController getOrderDetailController;
    private RelativeLayout content;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale saved under "Language" (default "en"), so that
        // strings and layouts load in that language. This has to happen here, before any resources
        // are resolved.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        content=(RelativeLayout)findViewById(R.id.titlecontent);
        delivered=(TextView)findViewById(R.id.delivered);


        SharedPreferences objPrefes= PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the logged-in user, stored as JSON under "User_Model". Before any order status is
        // known, the user's type code decides the deliver button: only type 2 sees it.
        UserModel userModel=Sisman.getGsonObject().fromJson(objPrefes.getString("User_Model",""),UserModel.class);

        if(userModel.Codigo_Tipo_Usuario==1){
            delivered.setVisibility(View.GONE);
        }else if(userModel.Codigo_Tipo_Usuario==4){
            delivered.setVisibility(View.GONE);
        }else if(userModel.Codigo_Tipo_Usuario==2){
            delivered.setVisibility(View.VISIBLE);
        }else{
            delivered.setVisibility(View.GONE);
        }

        delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to order id 0 when the intent carries no OrderId.
                int orderid=0;
                if(getIntent().hasExtra("OrderId")){
                    orderid=getIntent().getIntExtra("OrderId",0);
                }
                DeliverOrderDialog deliverOrderDialog=new DeliverOrderDialog(OrderDetailActivity.this,orderid);
                deliverOrderDialog.show();
            }
        });

        // Theme colors come from the JSON stored under "App_Params": color_1 for the title bar,
        // and color_2 for the status bar on API 21 and up. Any failure lands in the catch, such as
        // a missing entry or a color string that Color.parseColor rejects. The catch paints the
        // status bar black and leaves the title bar as laid out.
        try {
            IntialModel objInitialParams = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(objInitialParams.color_1));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(objInitialParams.color_2));
            }

        }catch (Exception e){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        orderdetaillist=(ListView)findViewById(R.id.orderdetaillist);
        Createdby=(TextView)findViewById(R.id.Createdby);
        OrderId=(TextView)findViewById(R.id.OrderId);
        status=(TextView)findViewById(R.id.status);

        // The adapter is bound while the list is still empty; onResponse refreshes it once the
        // details arrive.
        orderDetailListadapter=new OrderDetailListadapter(this);
        orderdetaillist.setAdapter(orderDetailListadapter);


        // Builds the request parameters. Index 0 is the order id as text: OrderId 57 becomes "57",
        // and a missing id becomes "0". Index 1 is left empty.
        String[] params = new String[2];

        if(getIntent().hasExtra("OrderId")){
            params[0]=getIntent().getIntExtra("OrderId",0)+"";
        }else{
            params[0]="0";
        }
        params[1]="";

        // "GetOrderDetails" is the key that onResponse switches on; the last argument is the
        // progress message text.
        ConnectToServer connectToServer=new ConnectToServer(this,"GetOrderDetails",this,"Getting order details ...");
        connectToServer.execute(params);

    }

    @Override
    public void onError(Exception erroException, String identifier) {

    }

    @Override
    public void onResponse(Object response, String identifier) {
        switch (identifier){
            case "GetOrderDetails":

                if(response!=null){
                    // The cast assumes that a "GetOrderDetails" result is a
                    // GetOrderDetailController; a result of any other type would throw
                    // ClassCastException here.
                    getOrderDetailController=(GetOrderDetailController)response;
                    orderDetailListadapter.notifyDataSetChanged();


                    if(getOrderDetailController!=null) {

                        // Header fields come from the first row only. An empty list leaves the
                        // header, status badge and deliver button as onCreate set them.
                        if (getOrderDetailController.getModelArray().size() > 0) {

                            Createdby.setText(getOrderDetailController.getModelArray().get(0).Nombre+"");

                            OrderId.setText(getOrderDetailController.getModelArray().get(0).id_Orden+"");

                            // Handled status codes are 0 new, 1 pending, 6 delivered and 7
                            // canceled. Only a pending order can show the deliver button. Any
                            // other code leaves the badge and the button unchanged.
                            switch (getOrderDetailController.getModelArray().get(0).Codigo_Estado){
                                case 0:
                                    status.setText(getResources().getString(R.string.neworder));
                                    status.setBackgroundResource(R.drawable.new_orders_bg);
                                    delivered.setVisibility(View.GONE);

                                    break;

                                case 1:
                                    status.setText(getResources().getString(R.string.pendingorder));
                                    status.setBackgroundResource(R.drawable.resolved_bg);

                                    SharedPreferences objPrefes= PreferenceManager.getDefaultSharedPreferences(this);
                                    UserModel userModel=Sisman.getGsonObject().fromJson(objPrefes.getString("User_Model",""),UserModel.class);

                                    // While an order is pending, types 2 and 4 see the deliver
                                    // button; in onCreate, type 4 stays hidden. Type 1 and all
                                    // other types stay hidden.
                                    if(userModel.Codigo_Tipo_Usuario==1){
                                        delivered.setVisibility(View.GONE);
                                    }else if(userModel.Codigo_Tipo_Usuario==4){
                                        delivered.setVisibility(View.VISIBLE);
                                    }else if(userModel.Codigo_Tipo_Usuario==2){
                                        delivered.setVisibility(View.VISIBLE);
                                    }else{
                                        delivered.setVisibility(View.GONE);
                                    }
                                    break;

                                case 6:
                                    status.setText(getResources().getString(R.string.delivered));
                                    status.setBackgroundResource(R.drawable.closed_bg);
                                    delivered.setVisibility(View.GONE);
                                    break;
                                case 7:
                                    status.setText(getResources().getString(R.string.CanceledOrders));
                                    status.setBackgroundResource(R.drawable.assigned_bg);
                                    delivered.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
                }

                break;
            case "Delivered_Orders":
                if(response!=null){
                    // The response is cast to Boolean. True closes the screen; false or null keeps
                    // it open.
                    if((Boolean)response){
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String identifier) {

    }

}
