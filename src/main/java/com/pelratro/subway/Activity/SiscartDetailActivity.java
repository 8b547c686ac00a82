/*
 * Shows one inventory item and lets the user change how many of it are in a cart that travels in
 * and out through Intent extras. onCreate reads the extras "Items" (id to item), "ItemsCount" (id
 * to quantity) and "Model" (the item on screen), then wires the add, reduce and add-to-cart
 * buttons to edit both maps together, keyed by the item's Id. After each edit, setQuantityField
 * redraws the quantity controls. The back arrow, the return link and the system back key each
 * finish with RESULT_OK and both maps, so the caller gets the edited cart. Header and status bar
 * colours come from the "App_Params" JSON in the default shared preferences.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class SiscartDetailActivity extends AppCompatActivity {

    private ImageView back, productImage;
    private TextView productId, productName, productPrice, addtoCart, addQuantity, reduceqty, selectedqty,
            productcategory, productsubcategory, productNumberParte, productQuantity, returntolist, productName1;
    private RelativeLayout quantitylayout, content;

    private InventoryItemModel selectedInventoryModel;
    /**
     * Both maps keep the same key set: every put or remove on one is matched on the other, and the
     * count lookups assume that a key present in selectedItems also has a count here.
     */
    private HashMap<Integer, InventoryItemModel> selectedItems;
    private HashMap<Integer, Integer> selectedItemsCount;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language is applied while the base context is attached, so resources load in
        // that locale before the layout is inflated; with nothing stored it falls back to "en".
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String language = appPrefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siscart_detail);

        // The caller must supply all three extras, because setQuantityField, which runs at the end
        // of onCreate, reads both maps and the model's Id.
        selectedItems = (HashMap<Integer, InventoryItemModel>) getIntent().getSerializableExtra("Items");
        selectedItemsCount = (HashMap<Integer, Integer>) getIntent().getSerializableExtra("ItemsCount");
        selectedInventoryModel = (InventoryItemModel) getIntent().getSerializableExtra("Model");

        back = (ImageView) findViewById(R.id.back);
        productImage = (ImageView) findViewById(R.id.productImage);
        productId = (TextView) findViewById(R.id.productId);
        productName = (TextView) findViewById(R.id.productName);
        productPrice = (TextView) findViewById(R.id.productPrice);
        addtoCart = (TextView) findViewById(R.id.addtoCart);
        quantitylayout = (RelativeLayout) findViewById(R.id.quantitylayout);
        addQuantity = (TextView) findViewById(R.id.addQuantity);
        reduceqty = (TextView) findViewById(R.id.reduceqty);
        selectedqty = (TextView) findViewById(R.id.selectedqty);
        productcategory = (TextView) findViewById(R.id.productcategory);
        productsubcategory = (TextView) findViewById(R.id.productsubcategory);
        productNumberParte = (TextView) findViewById(R.id.productNumberParte);
        productQuantity = (TextView) findViewById(R.id.productQuantity);
        returntolist = (TextView) findViewById(R.id.returntolist);
        productName1 = (TextView) findViewById(R.id.productName1);
        content = (RelativeLayout) findViewById(R.id.titlecontent);

        // Any exception while reading or applying the stored colours lands in the catch, which
        // leaves the header colour unchanged and paints the status bar black instead.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            // Window.setStatusBarColor exists only from API 21 (Lollipop), so older devices skip
            // status bar tinting.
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

        // The back arrow and the return link both build the same result as onBackPressed, so the
        // caller sees the same cart whichever way the screen is left.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("Items", selectedItems);
                intent.putExtra("ItemsCount", selectedItemsCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        returntolist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("Items", selectedItems);
                intent.putExtra("ItemsCount", selectedItemsCount);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Prefixing with "" turns each field into text, so a null field shows as the word "null"
        // and not as an empty label.
        productPrice.setText("$"+selectedInventoryModel.Precio);
        productName.setText(""+selectedInventoryModel.Descripcion);
        productName1.setText(""+selectedInventoryModel.Descripcion);
        productcategory.setText(""+selectedInventoryModel.Categoria_Name);
        productsubcategory.setText(""+selectedInventoryModel.SubCategoria_Name);
        productNumberParte.setText(""+selectedInventoryModel.NumeroParte);

        // Spaces in the image name become %20 before the name is appended to the base URL, and the
        // image is scaled to 90x90. On error the same request runs once more with no callback, so
        // a second failure leaves the view as it was.
        Picasso.with(this).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + selectedInventoryModel.Imagen.replace(" ", "%20")).resize(90, 90).into(productImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Picasso.with(SiscartDetailActivity.this).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + selectedInventoryModel.Imagen.replace(" ", "%20")).resize(90, 90).into(productImage);
            }
        });

        addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For an item already in the cart the count goes up by one (for example, 2 becomes
                // 3). For an item not yet in the cart it starts at 1.
                if (selectedItems.containsKey(selectedInventoryModel.Id)) {
                    int count = selectedItemsCount.get(selectedInventoryModel.Id);
                    selectedItems.put(selectedInventoryModel.Id, selectedInventoryModel);
                    selectedItemsCount.put(selectedInventoryModel.Id, count+1);
                    setQuantityField();
                } else {
                    selectedItems.put(selectedInventoryModel.Id, selectedInventoryModel);
                    selectedItemsCount.put(selectedInventoryModel.Id, 1);
                    setQuantityField();
                }
            }
        });

        // This button is visible only while the item is absent from the cart, so writing a count
        // of 1 here starts the item's quantity.
        addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedItems.put(selectedInventoryModel.Id, selectedInventoryModel);
                selectedItemsCount.put(selectedInventoryModel.Id, 1);
                setQuantityField();
            }
        });

        reduceqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A count above 1 drops by one (3 becomes 2). A count of exactly 1 removes the
                // item from both maps, which makes setQuantityField hide the quantity controls and
                // show addtoCart again. The else branch puts the item in with a count of 1.
                if (selectedItems.containsKey(selectedInventoryModel.Id)) {
                    int count = selectedItemsCount.get(selectedInventoryModel.Id);
                    if (count != 1) {
                        selectedItems.put(selectedInventoryModel.Id, selectedInventoryModel);
                        selectedItemsCount.put(selectedInventoryModel.Id, count-1);

                    } else {
                        selectedItems.remove(selectedInventoryModel.Id);
                        selectedItemsCount.remove(selectedInventoryModel.Id);
                    }
                    setQuantityField();
                } else {
                    selectedItems.put(selectedInventoryModel.Id, selectedInventoryModel);
                    selectedItemsCount.put(selectedInventoryModel.Id, 1);
                    setQuantityField();
                }
            }
        });
        // Syncs the controls with the incoming cart, so an item that was already selected opens
        // with its count showing.
        setQuantityField();
    }

    /**
     * Shows either the quantity controls with the current count or the add-to-cart button, never
     * both, depending on whether the item's Id is in selectedItems.
     */
    private void setQuantityField() {
        if (selectedItems.containsKey(selectedInventoryModel.Id)) {
            selectedqty.setText(""+String.valueOf(selectedItemsCount.get(selectedInventoryModel.Id)));
            quantitylayout.setVisibility(View.VISIBLE);
            addtoCart.setVisibility(View.GONE);
        } else {
            quantitylayout.setVisibility(View.GONE);
            addtoCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result is set and the activity finishes here without calling super, so leaving by the
     * back key still returns the edited maps.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("Items", selectedItems);
        intent.putExtra("ItemsCount", selectedItemsCount);
        setResult(RESULT_OK, intent);
        finish();
    }
}
