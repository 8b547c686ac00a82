/*
 * Walks the user through a multi-screen form that creates a new inventory item, or edits one
 * passed in as the "INVENTORYITEMMODEL" extra, and can attach a photo to it. onCreate reads the
 * user and app parameters from shared preferences and starts nine server lookups. Their results
 * come back through onResponse by method name, and each one fills a single-choice list. In edit
 * mode, the lookups also preselect the row that matches the item. A ViewFlipper, tracked by
 * screenCount, moves forward only when the current screen has a selection. The last step sends an
 * insert or modify request, and on success uploads the captured or picked image before finishing.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelratro.subway.Controllers.GetCasaMatrizController;
import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Controllers.GetComapniaController;
import com.pelratro.subway.Controllers.GetMarcaController;
import com.pelratro.subway.Controllers.GetMedidaController;
import com.pelratro.subway.Controllers.GetModeloController;
import com.pelratro.subway.Controllers.GetProveedorController;
import com.pelratro.subway.Controllers.GetSubCategoryControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.CasaMatrixModel;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.CompaniaModel;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.InsertItemModel;
import com.pelratro.subway.Model.InsertItemResponseModel;
import com.pelratro.subway.Model.InsertRequestModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.MarcaModel;
import com.pelratro.subway.Model.MedidaModel;
import com.pelratro.subway.Model.ModeloModel;
import com.pelratro.subway.Model.ModifyItemModel;
import com.pelratro.subway.Model.ProveedorModel;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SisAssetActivity extends AppCompatActivity implements ConnectionListener {
    /**
     * Formats the timestamps sent with requests, and callers append ".000" to the result. "HH" is
     * the 24-hour field, so the hour runs from 00 to 23.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
    private TextView username, userrole, branchCode, branchName, category, subCategory, NumeroParte, itemname,submit;
    // Listview
    private ListView branchList, catergoryList, subCatergoryList;
    /**
     * Hold the most recently started submit task and image-upload task.
     */
    private AsyncTask<String, Object, Object> insertRequestConnecttoServer, uploadImage;
    private EditText personToReport;
    private EditText problemDescription;
    /**
     * Parsed in onCreate from the "User_Model" JSON preference. Its Cedula goes into service
     * requests, and its Id goes into item, modify and upload requests.
     */
    private UserModel userModel;
    //array Adapters
    private ArrayAdapter<String> branchAdapter;
    private ArrayAdapter<String> categoryAdapter;
    private ArrayAdapter<String> subCategoryAdapter;
    //ModelArray
    private GetSucursalesControllers getSucursalesControllers;
    /**
     * Each controller stays null until its lookup response arrives. The list click listeners
     * dereference these controllers.
     */
    private GetCategoryControllers getCategoryController;
    private GetSubCategoryControllers getSubCategoryController;
    private ViewFlipper viewFlipper;

    /**
     * The current selections of the branch, category and subcategory lists. The first three
     * forward screens require each one to be non-null.
     */
    private Gen_Sucursales_Model selectedBranchModel;
    private CategoryModel selectedCategoryModel;
    private SubCategoryModel selectedSubCategoryModel;

    /**
     * Backing lists for the category and subcategory adapters. The response handlers replace them
     * with new instances and build new adapters around them.
     */
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> subCategories = new ArrayList<>();
    private TextView nextBtn, prevBtn;
    private InventoryItemModel inventoryItemModel;
    private String pageCount = "100";
    /**
     * The 1-based position of the shown ViewFlipper child, so the child index is screenCount - 1.
     * Every showNext or showPrevious call changes it in step, and movetonextitem and
     * movetoprevitem switch on it.
     */
    private int screenCount = 1;

    //View References for last screen
    private TextView skipImageButton;
    private ImageView takePicture, selectedPicture;
    //View References for last screen End
    private TextView title;
    private ImageView bg;
    // tracking last launched requestCodes
    private int selectedRequestCode;
    /**
     * The capture code for the camera intent.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1234;
    /**
     * Equals REQUEST_IMAGE_CAPTURE + 10 (1234 + 10 = 1244), the offset addImage adds for a gallery
     * pick. A pick started from the capture code therefore returns with this code.
     */
    private static final int REQUEST_IMAGE_SELECT = 1244;
    /**
     * Request code for the camera and storage permission request made in startCamera.
     */
    private static final int MY_REQUEST_CODE = 4321;
    private static final int MY_REQUEST_AUDIO_CODE = 3421;
    /**
     * Absolute path of the file created for a camera capture. An empty string means there is no
     * captured photo.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Absolute path of the image picked from the gallery. An empty string means none was picked.
     * When both a gallery path and a camera path are set, the gallery one is used.
     */
    private String mSelectedPhotoPath = "";
    /**
     * Last path segment of mCurrentPhotoPath. It starts as null and becomes a name once
     * createImageFile runs for a capture, or "" after the skip action or a cancelled capture.
     */
    private String mCurrentPhotoFilename;
    private String mSelectedPhotoFilename = "";
    /**
     * The last insert or modify response. Its non-blank status counts as success, and its
     * Codigo_Articulo names the new item in the image upload.
     */
    private InsertItemResponseModel insertResponseModel;

    private ListView marcaListView;
    private ListView medidaListView;
    private ListView modeloListView;
    private ListView casaMatrizListView;
    private ListView companiaListView;
    private ListView proveedorListView;
    private ArrayAdapter<String> marcaAdapter;
    private ArrayAdapter<String> medidaAdapter;
    private ArrayAdapter<String> modeloAdapter;
    private ArrayAdapter<String> companiaAdapter;
    private ArrayAdapter<String> casaMatrizAdapter;
    private ArrayAdapter<String> proveedorAdapter;
    /**
     * Selections from the brand, model, measure, company, head-office and provider lists. Screens
     * 4 to 9 gate on these.
     */
    private ModeloModel selectedModeloModel;
    private MedidaModel selectedMedidaModel;
    private MarcaModel selectedMarcaModel;
    private CompaniaModel selectedCompaniaModel;
    private CasaMatrixModel selectedCasaMatrizModel;
    private GetMarcaController getMarcaController;
    private GetMedidaController getMedidaController;
    private GetModeloController getModeloController;
    private GetComapniaController getComapniaController;
    private GetProveedorController getProveedorController;
    private GetCasaMatrizController getCasaMatrizController;
    private ProveedorModel selectedProveedorModel;
    /**
     * Free-text inputs. Nombre, precio, costo and numero de parte must be non-blank at submit
     * time.
     */
    private EditText nombre, shortDescription, precio, costo, numerodeparte;
    /**
     * Yes/no and type choices. An unchecked group reports -1 from getCheckedRadioButtonId, and the
     * submit step rejects that.
     */
    private RadioGroup usadoradiogroup;
    private RadioGroup Reconstruidoradiogroup;
    private RadioGroup devolucionradiogroup;
    private RadioGroup originalradiogroup;
    private RadioGroup genericoradiogroup;
    private RadioGroup typoarticuloradiogroup;
    private RadioGroup tiemporadiogroup;

    @Override
    protected void attachBaseContext(Context newBase) {
        String language = PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, language));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_asset);
        // Yields "" when the preference is missing; userModel is later read for Cedula and Id.
        String jsonString = PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", "");
        userModel = Sisman.getGsonObject().fromJson(jsonString, UserModel.class);
        bg = (ImageView) findViewById(R.id.bg);
        title = (TextView) findViewById(R.id.title);
        title.setText("Add Item");
        // Any failure while reading the parameters, loading the background or parsing color_2 ends
        // in the catch. The status bar then falls back to black, and the background stays
        // unloaded.
        try {
            String param = PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", "");
            IntialModel parms = Sisman.getGsonObject().fromJson(param, IntialModel.class);
            // Picasso loads the background asynchronously from the server base URL joined with the
            // relative background_image_url.
            Picasso.with(this).load(Constants.BASE_URL + parms.background_image_url).into(bg);
            // Coloring the status bar needs API 21 or later, which is why the check appears in
            // both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(parms.color_2));
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }

        intializeViews();
        loadSeralizedObject();
        loadViews();
        // All nine lookups run in parallel on the thread-pool executor, so their responses can
        // arrive in any order. Each response is routed by its method name in onResponse.
        // Categories and subcategories are coordinated there, so either order works.
        new ConnectToServer(this, "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetCategory", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsSubCategory", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsBrands", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "Get_General_Gen_Companias", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsMatrixHouse", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsMeasurements", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsProviders", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");
        new ConnectToServer(this, "GetItemsModels", this, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "", "");


    }

    private void loadSeralizedObject() {
        // The item's presence switches the activity into edit mode. The title changes, and the
        // submit step later sends Modifica_Articulo instead of InsertItems.
        if (getIntent().hasExtra("INVENTORYITEMMODEL")) {
            title.setText("Edit Item");
            inventoryItemModel = (InventoryItemModel) getIntent().getSerializableExtra("INVENTORYITEMMODEL");
        }

    }

    private void loadViews() {
        // Only edit mode prefills the fields. Numbers are turned into text by concatenating them
        // with "".
        if (inventoryItemModel != null) {
            nombre.setText(inventoryItemModel.Descripcion);
            shortDescription.setText(inventoryItemModel.Desc_Corta);
            precio.setText("" + inventoryItemModel.Precio);
            costo.setText("" + inventoryItemModel.Costo);
            numerodeparte.setText(inventoryItemModel.NumeroParte);
            // Maps the stored article type to its radio button; the value "Equipo" selects
            // R.id.Equipos. Any other value leaves the group unchecked, so the user must pick one
            // before submitting.
            switch (inventoryItemModel.Tipo_Articulo) {
                case "Utensilios":
                    typoarticuloradiogroup.check(R.id.Utensilios);
                    break;
                case "Repuestos":
                    typoarticuloradiogroup.check(R.id.Repuestos);
                    break;
                case "Equipo":
                    typoarticuloradiogroup.check(R.id.Equipos);
                    break;
            }
        }

    }

    /**
     * Binds every view and wires all click handlers. It must run before loadViews and before any
     * response arrives, because those paths touch these fields.
     */
    private void intializeViews() {
        username = (TextView) findViewById(R.id.username);
        userrole = (TextView) findViewById(R.id.userRole);
        branchCode = (TextView) findViewById(R.id.branchcode);
        branchName = (TextView) findViewById(R.id.branchname);
        category = (TextView) findViewById(R.id.categoryname);
        subCategory = (TextView) findViewById(R.id.subcategoryname);
        NumeroParte = (TextView) findViewById(R.id.numerparte);
        itemname = (TextView) findViewById(R.id.itemname);
        personToReport = (EditText) findViewById(R.id.reportperson);
        problemDescription = (EditText) findViewById(R.id.detailledProblem);
        submit = (TextView) findViewById(R.id.submitbtn);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        nextBtn = (TextView) findViewById(R.id.nxtBtn);
        prevBtn = (TextView) findViewById(R.id.prevBtn);
        branchList = (ListView) findViewById(R.id.branchList);
        catergoryList = (ListView) findViewById(R.id.catergoryList);
        subCatergoryList = (ListView) findViewById(R.id.subCatergoryList);
        skipImageButton = (TextView) findViewById(R.id.skipImageButton);
        takePicture = (ImageView) findViewById(R.id.takePicture);
        selectedPicture = (ImageView) findViewById(R.id.selectedPicture);
        marcaListView = (ListView) findViewById(R.id.marcaList);
        medidaListView = (ListView) findViewById(R.id.medidaList);
        modeloListView = (ListView) findViewById(R.id.modeloList);
        proveedorListView = (ListView) findViewById(R.id.proveedorList);
        casaMatrizListView = (ListView) findViewById(R.id.casamatrizList);
        companiaListView = (ListView) findViewById(R.id.companiaList);
        nombre = (EditText) findViewById(R.id.nombre);
        shortDescription = (EditText) findViewById(R.id.shortDescription);
        precio = (EditText) findViewById(R.id.precio);
        costo = (EditText) findViewById(R.id.costo);
        numerodeparte = (EditText) findViewById(R.id.numerodeparte);
        tiemporadiogroup = (RadioGroup) findViewById(R.id.tiemporadiogroup);
        usadoradiogroup = (RadioGroup) findViewById(R.id.usadoradiogroup);
        Reconstruidoradiogroup = (RadioGroup) findViewById(R.id.Reconstruidoradiogroup);
        devolucionradiogroup = (RadioGroup) findViewById(R.id.devolucionradiogroup);
        originalradiogroup = (RadioGroup) findViewById(R.id.originalradiogroup);
        genericoradiogroup = (RadioGroup) findViewById(R.id.genericoradiogroup);
        typoarticuloradiogroup = (RadioGroup) findViewById(R.id.typoarticuloradiogroup);


        // The "ITEM" extra opens the flipper directly on its fifth child. screenCount is set to 5
        // so the counter still matches the shown child.
        if (getIntent().hasExtra("ITEM")) {
            viewFlipper.setDisplayedChild(4);
            screenCount= 5;
            prevBtn.setVisibility(View.GONE);
        }


        // The back button stays hidden on whatever screen opens first. Moving forward from screen
        // 1 is what reveals it.
        prevBtn.setVisibility(View.GONE);

        //initialize Events

        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before startCamera because the permission flow may end asynchronously and
                // needs this code to reopen the dialog.
                selectedRequestCode = REQUEST_IMAGE_CAPTURE;
                startCamera(selectedRequestCode);
            }
        });

        // Starts with the empty categories list. The GetCategory response builds a new list and a
        // new adapter, so this adapter never sees the loaded data.
        categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, categories);
        catergoryList.setAdapter(categoryAdapter);
        branchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the model list that must be in the same order as
                // the spinner strings used for branchAdapter.
                selectedBranchModel = getSucursalesControllers.getGenSucursaleModels(SisAssetActivity.this).get(position);
            }
        });
        catergoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category rebuilds the subcategory list from that category's code; a
                // subcategory chosen under another category no longer applies.
                selectedCategoryModel = getCategoryController.getCategoryModels().get(position);
                selectedSubCategoryModel = null;
                setSubCategoryModel();
            }
        });
        subCatergoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved against the same category-filtered list that
                // setSubCategoryModel shows. Clicking a subcategory requires a selected category.
                selectedSubCategoryModel = getSubCategoryController.getSubCategoryModels(selectedCategoryModel.Codigo_Categoria).get(position);
            }
        });
        marcaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the controller's model array, which must share the
                // order of getSingleChoiceListArray shown in the list. The same rule holds for the
                // five lists below.
                selectedMarcaModel = getMarcaController.getModelArray().get(position);
            }
        });
        modeloListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedModeloModel = getModeloController.getModelArray().get(position);
            }
        });
        medidaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedMedidaModel = getMedidaController.getModelArray().get(position);
            }
        });
        casaMatrizListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCasaMatrizModel = getCasaMatrizController.getModelArray().get(position);
            }
        });
        companiaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCompaniaModel = getComapniaController.getModelArray().get(position);
            }
        });
        proveedorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProveedorModel = getProveedorController.getModelArray().get(position);
            }
        });

        // Discards any photo choice. It deletes a captured file, clears both path and name pairs
        // so the submit step falls back to the placeholder image name, advances one screen with no
        // gating, and relabels the forward button.
        skipImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurrentPhotoPath is "" when nothing was captured, and then no file is touched.
                if (mCurrentPhotoPath != null && mCurrentPhotoPath.trim().length() > 0) {
                    File file = new File(mCurrentPhotoPath);

                    if (file.exists())
                        file.delete();
                }

                mCurrentPhotoFilename = "";
                mCurrentPhotoPath = "";
                mSelectedPhotoFilename = "";
                mSelectedPhotoPath = "";
                screenCount++;
                viewFlipper.showNext();
                nextBtn.setText("SUBMIT");
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetonextitem();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movetoprevitem();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A service request needs a non-blank reporter and problem description. Otherwise
                // a toast appears and nothing is sent.
                if (personToReport.getText().toString().trim().length() > 0 && problemDescription.getText().toString().trim().length() > 0) {
                    InsertRequestModel model = new InsertRequestModel();
                    // The item's category, subcategory, part number and branch are only filled in
                    // edit mode. A new item leaves those model fields at their defaults.
                    if (inventoryItemModel != null) {
                        model.Codigo_Categoria = "" + inventoryItemModel.Categoria_Name;
                        model.Codigo_Sub_Categoria = "" + inventoryItemModel.SubCategoria_Name;
                        model.Equipo_que_Reporta = "" + inventoryItemModel.NumeroParte;
                        model.Codigo_Sucursal = "" + inventoryItemModel.Codigo_Sucursal;
                    }

                    model.Person_que_Reporta = userModel.Cedula;
                    model.Observacion_del_problema = problemDescription.getText().toString();
                    // The formatted current time plus ".000", the same shape used for the item
                    // dates.
                    model.Fecha_Solicitud = sdf.format(System.currentTimeMillis()) + ".000";

                    // Unlike the lookups, this uses execute(), so it runs on AsyncTask's default
                    // serial executor. The model is sent as its toString() text.
                    insertRequestConnecttoServer = new ConnectToServer(SisAssetActivity.this, "Inserta_Sol_Solicitud_Servicio", SisAssetActivity.this, "Loading history data from server. Please wait.").execute(model.toString());
                } else {
                    Toast.makeText(SisAssetActivity.this, getResources().getString(R.string.pdlfe), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void movetoprevitem() {
        // Screen 1 has no previous screen. Every other case steps back one child and decrements
        // the counter together with it.
        switch (screenCount) {
            case 1:
                break;
            case 2:
                screenCount--;
                viewFlipper.showPrevious();
                // Going back to screen 1 hides the back button again.
                prevBtn.setVisibility(View.GONE);
                break;
            case 3:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 4:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 5:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 6:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 7:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 8:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 9:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 10:
                screenCount--;
                viewFlipper.showPrevious();
                break;
            case 11:
                screenCount--;
                viewFlipper.showPrevious();
                // Leaving the last screen restores the forward label that screen 10 changed to
                // SUBMIT.
                nextBtn.setText("NEXT");
                break;
        }
    }

    private void movetonextitem() {
        // Each screen advances only when its list has a selection: 1 branch, 2 category, 3
        // subcategory, 4 brand, 5 company, 6 model, 7 measure, 8 head office, 9 provider. Without
        // a selection, a tap does nothing.
        switch (screenCount) {
            case 1:
                if (selectedBranchModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                    // The first move away from screen 1 is what makes the back button visible.
                    prevBtn.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                if (selectedCategoryModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }

                break;
            case 3:
                if (selectedSubCategoryModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 4:
                if (selectedMarcaModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 5:
                if (selectedCompaniaModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 6:
                if (selectedModeloModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 7:
                if (selectedMedidaModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 8:
                if (selectedCasaMatrizModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 9:
                if (selectedProveedorModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                }
                break;
            case 10:
                if (selectedProveedorModel != null) {
                    screenCount++;
                    viewFlipper.showNext();
                    // From here on, the same button submits the form.
                    nextBtn.setText("SUBMIT");
                }
                break;
            // Each missing required value shows a toast and then breaks. A break inside these
            // if/else blocks exits the whole switch, so the server is never called and the user
            // stays on the screen.
            case 11:
                // No item in the intent means create. The codes of the selections are sent as
                // strings.
                if (inventoryItemModel == null) {
                    InsertItemModel model = new InsertItemModel();
                    // Concatenating with "" turns each code into a String, whatever its declared
                    // type.
                    model.category_code = "" + selectedCategoryModel.Codigo_Categoria;
                    model.subCategory_code = "" + selectedSubCategoryModel.Codigo_Sub_Categoria;
                    model.branch_code = "" + selectedBranchModel.Codigo_Sucursal;
                    model.brand_code = "" + selectedMarcaModel.Codigo_Marca;
                    model.company_code = "" + selectedCompaniaModel.Codigo_Compania;
                    if (nombre.getText().toString().trim().length() > 0) {
                        model.description = nombre.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter nombre", Toast.LENGTH_LONG).show();
                        break;
                    }
                    model.short_description = shortDescription.getText().toString().trim();
                    if (precio.getText().toString().trim().length() > 0) {
                        model.price = precio.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter precio", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (costo.getText().toString().trim().length() > 0) {
                        model.cost = costo.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter costo", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Due date and entry date both take the current time, in the same format as
                    // the service request.
                    model.due_date = sdf.format(System.currentTimeMillis()) + ".000";
                    model.entry_date = sdf.format(System.currentTimeMillis()) + ".000";
                    model.user_code = "" + userModel.Id;
                    model.comentary = "";
                    if (numerodeparte.getText().toString().trim().length() > 0) {
                        model.partNumber = numerodeparte.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter numero de parte", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Translates the checked button into the article type text the insert expects.
                    if (typoarticuloradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (typoarticuloradiogroup.getCheckedRadioButtonId()) {
                            case R.id.Utensilios:
                                model.article_type = "Utensilios";
                                break;
                            case R.id.Repuestos:
                                model.article_type = "Repuestos";
                                break;
                            case R.id.Equipos:
                                model.article_type = "Equipo";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select typo articulo", Toast.LENGTH_LONG).show();
                        break;
                    }


                    // The yes/no pairs (si/no buttons 1 to 5) become "1" or "0" strings in the
                    // insert model.
                    if (usadoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (usadoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si1:
                                model.used = "1";
                                break;
                            case R.id.no1:
                                model.used = "0";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select usado", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (Reconstruidoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (Reconstruidoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si2:
                                model.rebuild = "1";
                                break;
                            case R.id.no2:
                                model.rebuild = "0";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select reconstruido", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (devolucionradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (devolucionradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si3:
                                model.devolution = "1";
                                break;
                            case R.id.no3:
                                model.devolution = "0";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select devolucion", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (originalradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (originalradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si4:
                                model.original = "1";
                                break;
                            case R.id.no4:
                                model.original = "0";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select original", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (genericoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (genericoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si5:
                                model.generic = "1";
                                break;
                            case R.id.no5:
                                model.generic = "0";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select generico", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The codes from screens 6 to 9 are read directly, so those selections must
                    // exist before this point.
                    model.model_code = "" + selectedModeloModel.Codigo_Modelo;
                    model.measure_code = "" + selectedMedidaModel.Codigo_Medida;
                    model.matrixHouse_code = "" + selectedCasaMatrizModel.Codigo_CasaMatriz;
                    model.provider_code = "" + selectedProveedorModel.Codigo_Proveedor;
                    // With either photo path set, the gallery file name wins over the camera one.
                    // Otherwise the placeholder name "ImagenNoDisponible.jpg" is sent.
                    if (mSelectedPhotoPath.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                        model.image = "" + (mSelectedPhotoFilename.trim().length() > 0 ? mSelectedPhotoFilename : mCurrentPhotoFilename);
                    } else {
                        model.image = "ImagenNoDisponible.jpg";
                    }


                    // The result comes back in onResponse under "InsertItems", which may start the
                    // image upload.
                    insertRequestConnecttoServer = new ConnectToServer(SisAssetActivity.this, "InsertItems", SisAssetActivity.this, "Adding new item. Please wait.").execute(model.toString());

                } else {

                    // Edit path. It sends the existing item's Id as the article code, with numeric
                    // codes and int flags instead of strings.
                    ModifyItemModel model = new ModifyItemModel();
                    model.vli_Codigo_Articulo = inventoryItemModel.Id;
                    model.vli_Codigo_Categoria = selectedCategoryModel.Codigo_Categoria;
                    model.vli_Codigo_SubCategoria = selectedSubCategoryModel.Codigo_Sub_Categoria;
                    model.vli_Codigo_Sucursal = selectedBranchModel.Codigo_Sucursal;
                    model.vli_Codigo_Marca = selectedMarcaModel.Codigo_Marca;
                    model.vli_Codigo_Compania = selectedCompaniaModel.Codigo_Compania;
                    if (nombre.getText().toString().trim().length() > 0) {
                        model.vls_Descripcion = nombre.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter nombre", Toast.LENGTH_LONG).show();
                        break;
                    }
                    model.vls_Desc_Corta = shortDescription.getText().toString().trim();
                    if (precio.getText().toString().trim().length() > 0) {
                        try {
                            // The price is parsed as a double and cast to int, which truncates:
                            // "12.99" becomes 12. Text that won't parse asks for the price again.
                            model.vli_Precio = (int) Double.parseDouble(precio.getText().toString().trim());
                        } catch (Exception e) {
                            Toast.makeText(this, "Please enter precio", Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        Toast.makeText(this, "Please enter precio", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (costo.getText().toString().trim().length() > 0) {
                        model.vli_Costo = costo.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter costo", Toast.LENGTH_LONG).show();
                        break;
                    }

                    model.vls_Usuario_Ingresa = "" + userModel.Id;
                    model.vls_Comentario = "";
                    if (numerodeparte.getText().toString().trim().length() > 0) {
                        model.vli_NumeroParte = numerodeparte.getText().toString().trim();
                    } else {
                        Toast.makeText(this, "Please enter numero de parte", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The yes/no radio pairs become int 1 or 0 in the modify model.
                    if (usadoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (usadoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si1:
                                model.vlb_Usado = 1;
                                break;
                            case R.id.no1:
                                model.vlb_Usado = 0;
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select usado", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (typoarticuloradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (typoarticuloradiogroup.getCheckedRadioButtonId()) {
                            case R.id.Utensilios:
                                model.Tipo_Articulo = "Utensilios";
                                break;
                            case R.id.Repuestos:
                                model.Tipo_Articulo = "Repuestos";
                                break;
                            case R.id.Equipos:
                                model.Tipo_Articulo = "Equipo";
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select typo articulo", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (Reconstruidoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (Reconstruidoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si2:
                                model.vlb_Reconstruido = 1;
                                break;
                            case R.id.no2:
                                model.vlb_Reconstruido = 0;
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select reconstruido", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (devolucionradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (devolucionradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si3:
                                model.vlb_Devolucion = 1;
                                break;
                            case R.id.no3:
                                model.vlb_Devolucion = 0;
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select devolucion", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (originalradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (originalradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si4:
                                model.vli_Original = 1;
                                break;
                            case R.id.no4:
                                model.vli_Original = 0;
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select original", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (genericoradiogroup.getCheckedRadioButtonId() != -1) {
                        switch (genericoradiogroup.getCheckedRadioButtonId()) {
                            case R.id.si5:
                                model.vli_Generico = 1;
                                break;
                            case R.id.no5:
                                model.vli_Generico = 0;
                                break;
                        }
                    } else {
                        Toast.makeText(this, "Please select generico", Toast.LENGTH_LONG).show();
                        break;
                    }

                    model.vli_Codigo_Modelo = selectedModeloModel.Codigo_Modelo;
                    model.vli_Codigo_Medida = selectedMedidaModel.Codigo_Medida;
                    model.vli_Codigo_CasaMatriz = selectedCasaMatrizModel.Codigo_CasaMatriz;
                    model.vli_Codigo_proveedor = selectedProveedorModel.Codigo_Proveedor;
                    // Same image-name rule as the insert path, gallery first, then camera, then
                    // the item's own image.
                    if (mSelectedPhotoPath.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                        model.vls_Imagen = "" + (mSelectedPhotoFilename.trim().length() > 0 ? mSelectedPhotoFilename : mCurrentPhotoFilename);
                    } else {
                        model.vls_Imagen = inventoryItemModel.Imagen;
                    }
                    // The result comes back in onResponse under "Modifica_Articulo".
                    insertRequestConnecttoServer = new ConnectToServer(SisAssetActivity.this, "Modifica_Articulo", SisAssetActivity.this, "Modifying item. Please wait.").execute(model.toString());

                }

            // Case 11 has no break of its own, so it falls into default, which only ends the
            // switch.
            default:
                break;
        }
    }

    @Override
    public void onResponse(Object data, String calledMethod) {
        // Routes each response by the server method name that started it. A null data value is
        // ignored in every case, so a failed lookup leaves its list empty.
        switch (calledMethod) {
            case "Get_General_Gen_Sucursales":
                if (data != null) {
                    getSucursalesControllers = (GetSucursalesControllers) data;
                    // Fills the branch list and, in edit mode, preselects the item's branch.
                    setBranches();
                }
                break;
            case "GetCategory":
                if (data != null) {
                    // count ends as the index of the first matching category. It grows for every
                    // row before the match and once for the match itself, then stops. With a match
                    // at the third row, rows 0 and 1 bring count to 1, and the match brings it to
                    // 2.
                    int count = -1;
                    boolean isElementFoundById = false;
                    getCategoryController = (GetCategoryControllers) data;
                    categories = new ArrayList<>();
                    for (CategoryModel categoryModel : getCategoryController.getCategoryModels()) {
                        categories.add(categoryModel.Descripcion.trim());
                        if (inventoryItemModel != null) {
                            // Only edit mode looks for a match. A match selects the category and
                            // immediately builds its subcategory list.
                            if (inventoryItemModel.Codigo_Categoria == categoryModel.Codigo_Categoria) {
                                count++;
                                isElementFoundById = true;
                                selectedCategoryModel = categoryModel;
                                // If the subcategory response hasn't arrived yet, this does
                                // nothing. The later GetItemsSubCategory response then builds the
                                // list using the category selected here.
                                setSubCategoryModel();
                            } else {
                                if (!isElementFoundById)
                                    count++;
                            }
                        }

                    }
                    // A new adapter is needed because categories now refers to a new list.
                    categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, categories);
                    catergoryList.setAdapter(categoryAdapter);
                    // The check and scroll happen only when a match was found, so in create mode
                    // no row starts checked.
                    if (count > -1 && isElementFoundById) {
                        catergoryList.setItemChecked(count, true);
                        catergoryList.setSelection(count);

                    }


                }
                break;
            case "GetItemsSubCategory":
                if (data != null) {
                    getSubCategoryController = (GetSubCategoryControllers) data;
                    // Builds the list for whatever category is already selected. Nothing appears
                    // until a category exists.
                    setSubCategoryModel();
                }
                break;
            case "Get_All_Items":
                if (data != null) {
                    setItems();

                }
                break;
            case "GetItemsBrands":
                if (data != null) {
                    getMarcaController = (GetMarcaController) data;
                    // Each lookup below stores its controller, then rebuilds its list and, where
                    // supported, preselects the edited item's value.
                    setMarcaModel();

                }
                break;
            case "GetItemsMeasurements":
                if (data != null) {
                    getMedidaController = (GetMedidaController) data;
                    setMedidaModel();

                }
                break;
            case "GetItemsModels":
                if (data != null) {
                    getModeloController = (GetModeloController) data;
                    setModeloModel();

                }
                break;
            case "Get_General_Gen_Companias":
                if (data != null) {
                    getComapniaController = (GetComapniaController) data;
                    setCompaniaModel();
                }
                break;
            case "GetItemsProviders":
                if (data != null) {
                    getProveedorController = (GetProveedorController) data;
                    setProveedorModel();
                }
                break;
            case "GetItemsMatrixHouse":
                if (data != null) {
                    getCasaMatrizController = (GetCasaMatrizController) data;
                    setCasaMatrizModel();
                }
                break;
            case "uploadItemImage":
                if (data != null) {
                    // data is a Boolean upload result. On success the local captured file is
                    // deleted, the names are cleared and the activity closes. On failure only the
                    // file is deleted, and the user stays on the form.
                    if ((boolean) data) {
                        if (mCurrentPhotoPath != null && mCurrentPhotoPath.trim().length() > 0) {
                            File file = new File(mCurrentPhotoPath);
                            if (file.exists())
                                file.delete();
                        }
                        mCurrentPhotoFilename = "";
                        mSelectedPhotoFilename="";
                        selectedPicture.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        Toast.makeText(this, "Image Uploaded successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (mCurrentPhotoPath != null && mCurrentPhotoPath.trim().length() > 0) {
                            File file = new File(mCurrentPhotoPath);
                            if (file.exists())
                                file.delete();
                        }
                        Toast.makeText(this, "Failed to update image.", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case "uploadaudioios":
                if (data != null) {
                    // Either outcome closes the activity. Only the toast differs.
                    if ((boolean) data) {
                        Toast.makeText(this, "Uploaded successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.ftua), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
            case "InsertItems":
                if (data != null) {
                    insertResponseModel = (InsertItemResponseModel) data;
                    // Any non-blank status counts as a successful insert.
                    if (insertResponseModel.status != null && insertResponseModel.status.trim().length() > 0) {
                        Toast.makeText(this, "Created successfully", Toast.LENGTH_LONG).show();
                        if (mSelectedPhotoPath.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                            // The upload receives the directory, the file name, the user Id, the
                            // new article code and "1". The directory is the chosen path with the
                            // file name text removed: "/a/b/p.jpg" with "p.jpg" becomes "/a/b/".
                            // replace removes every occurrence of that text in the path.
                            uploadImage = new ConnectToServer(this, "uploadItemImage", this, getResources().getString(R.string.uitspw)).execute((mSelectedPhotoPath.trim().length() > 0 ? mSelectedPhotoPath : mCurrentPhotoPath).replace((mSelectedPhotoFilename.trim().length() > 0?mSelectedPhotoFilename: mCurrentPhotoFilename), ""), mSelectedPhotoFilename.trim().length() > 0 ? mSelectedPhotoFilename : mCurrentPhotoFilename, "" + userModel.Id, "" + insertResponseModel.Codigo_Articulo, "1");

                        } else {

                            // No photo to upload, so the insert is complete.
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "Failed to upload. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case "Modifica_Articulo":
                if (data != null) {
                    insertResponseModel = (InsertItemResponseModel) data;
                    // Same success rule as the insert. The toast text is the same too.
                    if (insertResponseModel.status != null && insertResponseModel.status.trim().length() > 0) {
                        Toast.makeText(this, "Created successfully", Toast.LENGTH_LONG).show();
                        if (mSelectedPhotoPath.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                            // The same upload arguments as the insert, but the article code comes
                            // from the edited item's Id.
                            uploadImage = new ConnectToServer(this, "uploadItemImage", this, getResources().getString(R.string.uitspw)).execute((mSelectedPhotoPath.trim().length() > 0 ? mSelectedPhotoPath : mCurrentPhotoPath).replace((mSelectedPhotoFilename.trim().length() > 0? mSelectedPhotoFilename: mCurrentPhotoFilename), ""), mSelectedPhotoFilename.trim().length() > 0 ? mSelectedPhotoFilename : mCurrentPhotoFilename, "" + userModel.Id, "" + inventoryItemModel.Id, "1");
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "Failed to upload. Please try again.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }

    private void setItems() {

    }

    private void setBranches() {
        // The display strings come from getSpinnerGenSucursaleModels, while the click handler
        // indexes getGenSucursaleModels, so both must keep the same order.
        branchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getSucursalesControllers.getSpinnerGenSucursaleModels(SisAssetActivity.this));
        branchList.setAdapter(branchAdapter);
        if (inventoryItemModel != null) {
            // Finds the edited item's branch by code. -1 means it isn't in the list, and then
            // nothing is preselected.
            int position = getSucursalesControllers.getPositionById(inventoryItemModel.Codigo_Sucursal, SisAssetActivity.this);
            if (position > -1) {
                selectedBranchModel = getSucursalesControllers.getGenSucursaleModels(SisAssetActivity.this).get(position);
                branchList.setItemChecked(position, true);
                branchList.setSelection(position);


            }
        }
    }

    private void setMarcaModel() {
        // Rebuilds the brand list, then in edit mode selects and checks the row found for the
        // item's Brand_Name.
        marcaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getMarcaController.getSingleChoiceListArray());
        marcaListView.setAdapter(marcaAdapter);
        if (inventoryItemModel != null) {
            int position = getMarcaController.getPositionById(inventoryItemModel.Brand_Name);
            if (position > -1) {
                selectedMarcaModel = getMarcaController.getModelArray().get(position);
                marcaListView.setItemChecked(position, true);
                marcaListView.setSelection(position);


            }
        }
    }

    private void setModeloModel() {
        // Rebuilds the model list and preselects the row whose position matches the item's
        // Codigo_Modelo.
        modeloAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getModeloController.getSingleChoiceListArray());
        modeloListView.setAdapter(modeloAdapter);
        if (inventoryItemModel != null) {
            int position = getModeloController.getPositionById(inventoryItemModel.Codigo_Modelo);
            if (position > -1) {
                selectedModeloModel = getModeloController.getModelArray().get(position);
                modeloListView.setItemChecked(position, true);
                modeloListView.setSelection(position);


            }
        }
    }

    private void setMedidaModel() {
        // Rebuilds the measure list and preselects by the item's Measurement value.
        medidaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getMedidaController.getSingleChoiceListArray());
        medidaListView.setAdapter(medidaAdapter);
        if (inventoryItemModel != null) {
            int position = getMedidaController.getPositionById(inventoryItemModel.Measurement);
            if (position > -1) {
                selectedMedidaModel = getMedidaController.getModelArray().get(position);
                medidaListView.setItemChecked(position, true);
                medidaListView.setSelection(position);


            }
        }
    }

    private void setCasaMatrizModel() {
        // No preselection here, so in edit mode the user must pick a head office again before
        // screen 8 lets them pass.
        casaMatrizAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getCasaMatrizController.getSingleChoiceListArray());
        casaMatrizListView.setAdapter(casaMatrizAdapter);
    }

    private void setCompaniaModel() {
        // Rebuilds the company list and, in edit mode, selects the row found for the item's
        // Codigo_Compania.
        companiaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getComapniaController.getSingleChoiceListArray());
        companiaListView.setAdapter(companiaAdapter);
        if (inventoryItemModel != null) {
            int position = getComapniaController.getPositionById(inventoryItemModel.Codigo_Compania);
            if (position > -1) {
                selectedCompaniaModel = getComapniaController.getModelArray().get(position);
                companiaListView.setItemChecked(position, true);
                companiaListView.setSelection(position);


            }
        }
    }

    private void setProveedorModel() {
        // No preselection here either, so a provider must always be picked on screen 9.
        proveedorAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, getProveedorController.getSingleChoiceListArray());
        proveedorListView.setAdapter(proveedorAdapter);
    }

    /**
     * Both the category click and the two responses call this, so it must cope with either the
     * controller or the category being missing. With no category selected, it shows an empty list.
     */
    private void setSubCategoryModel() {
        if (selectedCategoryModel != null) {
            int count = -1;
            boolean isElementFoundById = false;
            subCategories = new ArrayList<>();
            // Without the subcategory controller, the adapter isn't replaced, and the list keeps
            // showing its previous contents.
            if (getSubCategoryController != null) {
                ArrayList<SubCategoryModel> models = getSubCategoryController.getSubCategoryModels(selectedCategoryModel.Codigo_Categoria);
                for (SubCategoryModel subCategoryModel : models) {
                    subCategories.add(subCategoryModel.Descripcion.trim());
                    if (inventoryItemModel != null) {
                        // The count works as in the category handler. It ends at the index of the
                        // first row whose code matches the edited item's subcategory, and that row
                        // is also selected.
                        if (inventoryItemModel.Codigo_SubCategoria == subCategoryModel.Codigo_Sub_Categoria) {
                            selectedSubCategoryModel = subCategoryModel;
                            count++;
                            isElementFoundById = true;

                        } else {
                            if (!isElementFoundById)
                                count++;
                        }
                    }
                }

                subCategoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, subCategories);
                subCatergoryList.setAdapter(subCategoryAdapter);
                // Checks and scrolls to the matched subcategory only when a match was found.
                if (count > -1 && isElementFoundById) {
                    subCatergoryList.setItemChecked(count, true);
                    subCatergoryList.setSelection(count);

                }
            }
        } else {
            subCategories = new ArrayList<>();
            subCategoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, subCategories);
            subCatergoryList.setAdapter(subCategoryAdapter);
        }

    }

    @Override
    public void onError(Exception exception, String calledMethod) {
        // One generic toast for every failed call, whichever method raised it.
        Toast.makeText(this, getResources().getString(R.string.ftuptal), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String calledMethod) {
        // Connectivity failures get their own message, again regardless of method.
        Toast.makeText(this, getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }

    public void onRecord(boolean start) {

    }

    public void onPlay(boolean start) {

    }

    /**
     * Launches the camera only if some activity handles ACTION_IMAGE_CAPTURE and the output file
     * could be created. In either failure case, nothing happens and there is no message.
     */
    private void dispatchTakePictureIntent(int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
// Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(requestCode);
            } catch (IOException ex) {
// Error occurred while creating the File
            }
// Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider grants the camera app write access to the file. The authority
                // string must match the provider declared in the manifest, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.pelratro.subway.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    /**
     * createTempFile adds a random number between the prefix and ".jpg", so names are unique
     * within the app's external Pictures directory. Only a capture request records the path and
     * name. A gallery request just gets the file back.
     */
    private File createImageFile(int requestCode) throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + "_IMG";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            mCurrentPhotoPath = image.getAbsolutePath();
            String[] splitArray = mCurrentPhotoPath.split("/");
            if (splitArray != null) {
                // The file name is the last "/"-separated segment of the absolute path.
                mCurrentPhotoFilename = splitArray[splitArray.length - 1];
            }
        }
        return image;
    }

    private void startCamera(int requestCode) {
        // API 23 and later need camera and storage permissions granted at runtime. Without them,
        // the request is sent and addImage runs later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SisAssetActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(SisAssetActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
            } else {
                addImage(requestCode);
            }
        } else {
            addImage(requestCode);
        }
    }

    private void addImage(final int requestcode) {
        // The options are matched by their displayed text, so the labels must stay distinct.
        final CharSequence[] options = {getResources().getString(R.string.tp), getResources().getString(R.string.cfg), "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.ap));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getResources().getString(R.string.tp))) {
// Take Photo Intent from activity
                    dispatchTakePictureIntent(requestcode);

                } else if (options[which].equals(getResources().getString(R.string.cfg))) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The gallery result comes back with requestcode + 10. For the capture code
                    // that is 1244, which onActivityResult handles as REQUEST_IMAGE_SELECT.
                    startActivityForResult(pickIntent, requestcode + 10);
                } else if (options[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE:
                // A single denied permission aborts silently. The dialog opens only when every
                // requested permission is granted.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
// user has allowed this permission
                addImage(selectedRequestCode);
                break;
            case MY_REQUEST_AUDIO_CODE:

                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A capture writes into mCurrentPhotoPath, set by createImageFile before launch, so only a
        // preview is needed. A cancelled capture deletes that empty file and clears its path.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            setPic();
        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // Resolves the picked content URI to a file path through the MediaStore DATA column,
            // then keeps the last path segment as the upload file name.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath;
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
            // Recent platforms and cloud sources give no path, and such a pick is left out.
            if (picturePath == null) {
                return;
            }
            mSelectedPhotoPath = picturePath;
            String[] splitArray = mSelectedPhotoPath.split("/");
            if (splitArray != null) {
                mSelectedPhotoFilename = splitArray[splitArray.length - 1];
            }
            // Decodes the picked image at full size for the preview.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            Log.w("SELECTED IMAGE PATH", "" + picturePath);
            selectedPicture.setImageBitmap(bitmap);
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            new File(mCurrentPhotoPath).delete();
            mCurrentPhotoPath = "";
            mCurrentPhotoFilename = "";
        }
    }

    /**
     * Scales the captured photo down to the preview's current size. The factor is the smaller of
     * the width and height ratios, using integer division. A 4000x3000 photo in a 1000x800 view
     * gives min(4, 3) = 3. The decoder rounds inSampleSize down to a power of two, so it decodes
     * at 2.
     */
    private void setPic() {
// Get the dimensions of the View
        int targetW = selectedPicture.getWidth();
        int targetH = selectedPicture.getHeight();

// Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixel memory.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

// Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

// Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        // The second pass decodes the real bitmap at the reduced sample size.
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        selectedPicture.setImageBitmap(bitmap);
    }
}
