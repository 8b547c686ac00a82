/*
 * Shows the cart passed in by the previous screen, its subtotal, and a button that submits the
 * order to the server function "Ingresar_Submit_Order_siscar" through ConnectToServer. The cart
 * arrives as two maps in intent extras: one from key to item and one from key to count.
 * ProductsCheckoutListAdapter is built with this activity, whose public maps it can reach. Leaving
 * by back or by the back icon returns both maps as the result, while a true server reply replaces
 * them with empty maps before returning, so the caller sees an emptied cart.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Adapter.ProductsCheckoutListAdapter;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class SiscartCheckoutActivity extends AppCompatActivity implements ConnectionListener {

    private ImageView back;
    private ListView checkoutlistitem;
    /**
     * Both maps share the same keys: selectedItems holds the item for each key and
     * selectedItemsCount how many of it are ordered. Every loop here looks up a count by an item's
     * key.
     */
    public HashMap<Integer, InventoryItemModel> selectedItems = new HashMap<Integer, InventoryItemModel>();
    public HashMap<Integer, Integer> selectedItemsCount = new HashMap<Integer, Integer>();
    private TextView subtotal;
    private RelativeLayout content;
    private TextView placeOrder;
    private UserModel userModel;
    private ProductsCheckoutListAdapter productsCheckoutListAdapter;
    /**
     * Pattern for the order timestamp sent to the server: year, day, month, then a 24-hour clock.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String lang = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, lang));
    }
    /**
     * The maps are put back into the result so the calling screen receives the cart in its current
     * state.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("Items",selectedItems);
        intent.putExtra("ItemsCount",selectedItemsCount);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siscart_checkout);
        userModel= Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class);
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("Items",selectedItems);
                intent.putExtra("ItemsCount",selectedItemsCount);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        // These are assigned before calculateTotal, which iterates them, and before the adapter is
        // created. The caller must pass both extras under these keys.
        selectedItems = (HashMap<Integer, InventoryItemModel>) getIntent().getSerializableExtra("Items");
        selectedItemsCount = (HashMap<Integer, Integer>) getIntent().getSerializableExtra("ItemsCount");
        subtotal = (TextView) findViewById(R.id.subtotal);
        content = (RelativeLayout) findViewById(R.id.titlecontent);
        placeOrder = (TextView) findViewById(R.id.placeOrder);

        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params",""),IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }
        }
        catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }

        checkoutlistitem = (ListView) findViewById(R.id.checkoutlistitem);
        productsCheckoutListAdapter = new ProductsCheckoutListAdapter(this);

        checkoutlistitem.setAdapter(productsCheckoutListAdapter);
        calculateTotal();

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order number uses month, day, minute and second, without hour or year; at
                // 14:07:09 on 5 March it is "03050709".
                SimpleDateFormat sdf = new SimpleDateFormat("MMddmmss");
                String orderNo = sdf.format(System.currentTimeMillis());
                // Each item: orderNo,itemId,count,lineTotal,0,replacementFlag; items separated by "/"
                String orderProds = "";
            int orderTotal = 0;
                // For example, orderNo "03050709" and an item with Id 12, Precio 150 and count 2,
                // marked for replacement, give "03050709,12,2,300,0,1". A second item is appended
                // after a "/".
                for (int prod_id : selectedItems.keySet()) {
                    if (orderProds.length() > 0) {
                    orderProds = orderProds + "/";
                }
                    orderProds = orderProds + orderNo + ",";
                    orderProds = orderProds + selectedItems.get(prod_id).Id + ",";
                    orderProds = orderProds + String.valueOf(selectedItemsCount.get(prod_id)) + ",";
                    orderProds = orderProds + (selectedItems.get(prod_id).Precio * selectedItemsCount.get(prod_id)) + ",";
                    orderProds = orderProds + "0" + ",";
                    // The replacement map is keyed by the item's Id rather than by the map key.
                    // The flag is 1 only when an entry exists and is true, and 0 otherwise.
                    if (productsCheckoutListAdapter.replacement.containsKey(selectedItems.get(prod_id).Id)) {
                    if (productsCheckoutListAdapter.replacement.get(selectedItems.get(prod_id).Id))
                        orderProds = orderProds + "1" + "";
                else
                        orderProds = orderProds + "0" + "";
                } else {
                    orderProds = orderProds + "0" + "";
                }
                    // This sums the same line totals as calculateTotal, so the submitted total
                    // matches the subtotal shown.
                    orderTotal = orderTotal + selectedItems.get(prod_id).Precio * selectedItemsCount.get(prod_id);
                }

                // The positional arguments are: order number, an empty value, the user's full
                // name, Cedula, the timestamp from the field pattern, another empty value, the
                // stored branch id or "0" when none, the product string and the total.
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them.
                new ConnectToServer(SiscartCheckoutActivity.this, "Ingresar_Submit_Order_siscar", SiscartCheckoutActivity.this, "Uploading please wait ...").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + orderNo, "", userModel.Nombre + " " + userModel.Apellido1, userModel.Cedula, SiscartCheckoutActivity.this.sdf.format(System.currentTimeMillis()), "", (!Sisman.getBranchId(SiscartCheckoutActivity.this).equals("") ? Sisman.getBranchId(SiscartCheckoutActivity.this) : "0"), orderProds, orderTotal + "");
            }
        });
    }
    /**
     * Multiplies each item's Precio by its count and shows the integer sum with a "$" prefix. For
     * example, 2 × 150 plus 1 × 90 shows "$390", and an empty cart shows "$0".
     */
    public void calculateTotal() {
        int count = 0;
        for (int prod_id : selectedItems.keySet()) {
            count = count + selectedItems.get(prod_id).Precio * selectedItemsCount.get(prod_id);
        }
        subtotal.setText("$" + count);
    }
    @Override
    public void onResponse(Object result, String FUNCTION_NAME) {
        // A null or false result leaves the cart and screen unchanged; only true clears the cart
        // and finishes.
        switch (FUNCTION_NAME) {
            case "Ingresar_Submit_Order_siscar":
                if (result != null) {
                    if ((boolean) result) {
                        selectedItems = new HashMap<Integer, InventoryItemModel>();
                        selectedItemsCount = new HashMap<Integer, Integer>();
                        Intent intent = new Intent();
                        intent.putExtra("Items", selectedItems);
                        intent.putExtra("ItemsCount", selectedItemsCount);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }
    @Override
    public void onError(Exception error, String FUNCTION_NAME) {

    }

    @Override
    public void onFailedToConnectInternet(Exception error, String FUNCTION_NAME) {

    }
}
