/*
 * Shows one inventory item passed in the launching intent under "ITEM": it fills the detail text
 * views, loads the item photo with Picasso, draws a QR code of the item Id, and asks the server
 * for the item's repair history and uploaded images. Each server call goes through ConnectToServer
 * with a tag, and the result comes back to onResponse, onError or onFailedToConnectInternet under
 * that same tag. The history and image responses size their list and grid so every row is shown at
 * full height. A history row opens the matching request, and the three buttons open request
 * creation, item editing or a capture dialog. Activity results and permission results are handed
 * on to that dialog.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.pelratro.subway.Adapter.HistoryItemListviewAdapter;
import com.pelratro.subway.Adapter.ItemImageGridAdapter;
import com.pelratro.subway.Controllers.GetItemHistoryControllers;
import com.pelratro.subway.Controllers.GetUploadedItemImagesControllers;
import com.pelratro.subway.CustomDialogs.CaptureDialog;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.squareup.picasso.Picasso;

import net.glxn.qrgen.android.QRCode;

public class ItemDetailActivity extends AppCompatActivity implements ConnectionListener {

    private ListView historicaListItem;
    private ImageView itemImage,itemQRCode;
    private RelativeLayout menulayout;
    private TextView productName,costtext,pricetext,itemcount,category,subcategory,brand,NumeroParte,Comentario,tipoArticulo,sucursal;
    private HistoryItemListviewAdapter historyListAdapter;
    private FloatingActionButton createRequest, addImage, editItem;
    private AsyncTask<String, Object, Object> historyConnecttoServer;
    /**
     * Set only by the history response; the history row click reads this list by click position,
     * so its order must match the adapter built from it.
     */
    private GetItemHistoryControllers getItemHistoryControllers;
    private GetUploadedItemImagesControllers getUploadedItemImagesControllers;
    private GridView mostrarGrid;
    private CaptureDialog captureDialog;
    private GetRequestResponseModel getRequestResponseModel;
    /**
     * Filled from the "ITEM" extra and handed on unchanged to the request and edit screens.
     */
    public InventoryItemModel inventoryItemModel;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The dialog exists only after the add-image button was pressed; before that, results are
        // dropped.
        if (captureDialog != null) {
            captureDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the locale stored under "Language" (default "en") so that
        // resources resolve in the chosen language before any view is inflated.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // Views must be bound before loadFields writes to them, and loadSeralizedObject must set
        // inventoryItemModel before loadFields reads it.
        intializeFields();
        loadSeralizedObject();
        loadFields();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (captureDialog != null) {
            captureDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadFields() {
        if (inventoryItemModel != null) {
            // Asks for a 90x90 resize first; if that load fails, onError loads the same URL again
            // without resizing.
            Picasso.with(this).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + inventoryItemModel.Imagen).resize(90,90).into(itemImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    Picasso.with(ItemDetailActivity.this).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + inventoryItemModel.Imagen).into(itemImage);
                }
            });

            // String concatenation turns a null field into the text "null" instead of throwing.
            productName.setText("" + inventoryItemModel.Descripcion);
            itemcount.setText("X" + 0);
            pricetext.setText("" + inventoryItemModel.Precio);
            costtext.setText("" + inventoryItemModel.Costo);
            category.setText("" +inventoryItemModel.Categoria_Name);
            subcategory.setText("" + inventoryItemModel.SubCategoria_Name);
            brand.setText("" + inventoryItemModel.Brand_Name);
            NumeroParte.setText("" + inventoryItemModel.NumeroParte);
            Comentario.setText("" + inventoryItemModel.Comentario);
            tipoArticulo.setText("" + inventoryItemModel.Tipo_Articulo);
           sucursal.setText(inventoryItemModel.Sucursal);


            // The QR code holds the item Id as plain decimal text.
            Bitmap bitmap = QRCode.from(""+inventoryItemModel.Id).bitmap();
            itemQRCode.setImageBitmap(bitmap);


            // History is looked up by part number, not by Id, and the result arrives in onResponse
            // under the "GetRepairs_by_item" tag.
            historyConnecttoServer = new ConnectToServer(this, "GetRepairs_by_item", this, "Loading history data from server. Please wait.").execute("" + inventoryItemModel.NumeroParte);

        }
    }

    private void loadSeralizedObject() {
        if (getIntent().hasExtra("ITEM")) {
            inventoryItemModel = (InventoryItemModel) getIntent().getSerializableExtra("ITEM");
            // Images are looked up by Id. This request is sent before the history one, but each
            // response is matched by its tag, so they may arrive in either order.
            new ConnectToServer(this, "Get_Uploaded_Item_Images", this, "Loading uploaded data from server. Please wait.").execute(inventoryItemModel.Id + "");
        } else {
            // inventoryItemModel stays null here, so loadFields skips all of its work while the
            // activity closes.
            finish();
            Toast.makeText(this, "Failed to load item detail. Please try again.", Toast.LENGTH_LONG).show();
        }
    }


    private void intializeFields() {
        itemImage = (ImageView) this.findViewById(R.id.itemImage);
        productName = (TextView) this.findViewById(R.id.productName);
        itemcount = (TextView) this.findViewById(R.id.itemcount);
        pricetext = (TextView) this.findViewById(R.id.pricetext);
        costtext = (TextView) this.findViewById(R.id.costtext);
        category = (TextView) this.findViewById(R.id.category);
        subcategory = (TextView) this.findViewById(R.id.subcategory);
        brand = (TextView) this.findViewById(R.id.brand);
        NumeroParte = (TextView) this.findViewById(R.id.NumeroParte);
        Comentario= (TextView) this.findViewById(R.id.Comentario);
        historicaListItem = (ListView) this.findViewById(R.id.historicaListItem);
        itemQRCode=(ImageView) this.findViewById(R.id.itemQRCode);
        tipoArticulo=(TextView) this.findViewById(R.id.tipoArticulo);
        mostrarGrid = (GridView) this.findViewById(R.id.mostrarGrid);
        sucursal=(TextView) this.findViewById(R.id.sucursal);

        createRequest = (FloatingActionButton) this.findViewById(R.id.createRequest);
        addImage = (FloatingActionButton) this.findViewById(R.id.addimage);
        editItem=(FloatingActionButton) this.findViewById(R.id.editItem);

        // The clicked position indexes the history list, and the request lookup gets six
        // arguments: four blanks, one "0", and that row's Codigo_Solicitud last.
        historicaListItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String loadingMessage = (ItemDetailActivity.this.getResources().getString(R.string.ldfspw));
                new ConnectToServer(ItemDetailActivity.this, "Get_Request_29_2_2020", ItemDetailActivity.this, loadingMessage).execute("", "", "", "0", "", ""
                        + getItemHistoryControllers.getGetItemHistoryModels().get(i).Codigo_Solicitud);
            }
        });
        createRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ItemDetailActivity.this, AddRequestActivity.class);
                i.putExtra("ITEM", inventoryItemModel);
                startActivity(i);
            }
        });
        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ItemDetailActivity.this, SisAssetActivity.class);
                i.putExtra("INVENTORYITEMMODEL", inventoryItemModel);
                startActivity(i);
            }
        });

        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press makes a new dialog, and forwarded results go to the newest one.
                captureDialog = new CaptureDialog(ItemDetailActivity.this);
                captureDialog.show();

            }
        });

    }

    @Override
    public void onResponse(Object response, String tag) {
        switch (tag) {
            case "GetRepairs_by_item":
                if (response != null) {
                    getItemHistoryControllers = (GetItemHistoryControllers) response;
                    historyListAdapter = new HistoryItemListviewAdapter(this, getItemHistoryControllers.getGetItemHistoryModels());
                    historicaListItem.setAdapter(historyListAdapter);
                    // Every history row gets 115dp, so 3 rows give 345dp; at a density of 2.0 that
                    // is 690 pixels.
                    float height = getItemHistoryControllers.getGetItemHistoryModels().size() * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics());

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
                    // The top margin is 18dp.
                    layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()), 0, 0);
                    historicaListItem.setLayoutParams(layoutParams);

                    // The 2dp-wide vertical line is drawn 85dp shorter than the list: with 3 rows
                    // it is 345 - 85 = 260dp, and with 1 row it is 30dp.
                    height = height - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, getResources().getDisplayMetrics());
                    RelativeLayout.LayoutParams layoutParamsView = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), (int) height);
                    layoutParamsView.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.5f, getResources().getDisplayMetrics()), 0, 0, 0);
                    findViewById(R.id.line).setLayoutParams(layoutParamsView);


                }
                break;
            case "Get_Uploaded_Item_Images":
                if (response != null) {
                    getUploadedItemImagesControllers = (GetUploadedItemImagesControllers) response;
                    // With no images, rows stays 0, so the grid gets zero height.
                    int rows = 0;
                    if (getUploadedItemImagesControllers.getUploadedFiles().size() > 0) {
                        // three images per grid row
                        rows = (int) Math.ceil(getUploadedItemImagesControllers.getUploadedFiles().size() / 3.0);
                        if (rows == 0) {
                            rows = 1;
                        }

                    }

                    mostrarGrid.setAdapter(new ItemImageGridAdapter(this, getUploadedItemImagesControllers.getUploadedFiles()));
                    float h = rows * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) h);
                    layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()), 0, 0);
                    mostrarGrid.setLayoutParams(layoutParams);
                }
                break;
            case "Get_Request_29_2_2020":
                if (response != null) {
                    getRequestResponseModel = (GetRequestResponseModel) response;

                    // Opens DetailedActivity with only the first returned request; an empty result
                    // shows a toast instead.
                    if (getRequestResponseModel.getRequestModels().size() > 0) {
                        Intent i = new Intent(this, DetailedActivity.class);
                        i.putExtra("request_data", getRequestResponseModel.getRequestModels().get(0));
                        startActivity(i);
                    } else {

                        Toast.makeText(this, this.getResources().getString(R.string.utfriptal), Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }

    @Override
    public void onError(Exception e, String tag) {
        // GetRepairs_by_item also ends here when the item has no history, so only the request a history row opens
        // reports its failure.
        if (tag.equals("Get_Request_29_2_2020")) {
            Toast.makeText(this, this.getResources().getString(R.string.utfriptal), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {
        // This toast is shown for every tag, whichever request failed to connect.
        Toast.makeText(this, this.getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }

}
