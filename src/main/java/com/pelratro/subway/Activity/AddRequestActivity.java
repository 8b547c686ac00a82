/*
 * Guides a user through creating a service request in a ViewFlipper wizard: pick a department,
 * then either browse category, subcategory and item or search items, optionally attach a photo and
 * a voice note, and describe the problem. Lists come from ConnectToServer tasks whose replies are
 * handled in onResponse, keyed by the type name each task was started with; each reply stores its
 * controller and rebuilds the matching adapters. Selections are kept in shared fields (department,
 * category, subcategory, item, branch) that movetonextitem reads when it assembles an
 * InsertRequestModel. After the insert reply gives a request code, the image upload runs first,
 * the audio upload follows from its reply, and the activity finishes once nothing is left to send.
 * An item passed in the "ITEM" extra pre-fills category, subcategory and item and skips the
 * browsing screens.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.pelratro.subway.Adapter.CategoryAddRequestListAdapter;
import com.pelratro.subway.Adapter.InventoryAddRequestListAdapter;
import com.pelratro.subway.Adapter.InventoryAddRequestListAdapter_New;
import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Controllers.GetDepartmentControllers;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Controllers.GetSubCategoryControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.DepartmentModel;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.InsertRequestModel;
import com.pelratro.subway.Model.InsertResponseModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;
import com.talvenia.voicerecordingvisualizer.RecordingSampler;
import com.talvenia.voicerecordingvisualizer.VisualizerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddRequestActivity extends AppCompatActivity implements ConnectionListener, RecordingSampler.CalculateVolumeListener {

    /**
     * Handles to the request insert, image upload and audio upload tasks, each set when its task
     * is started.
     */
    private AsyncTask<String, Object, Object> insertRequestConnecttoServer, uploadImage, uploadaudio;
    private TextView nextBtn, prevBtn, submit, play, record, skiprecordButton, skipImageButton, skipitemButton, option1, option2, NumeroParte;
    /**
     * Produces year-day-month, the order the service reads, with a 24-hour clock; the ".000"
     * appended where the request is built completes a milliseconds field, e.g.
     * "2024-05-03 14:07:09.000".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");

    private ViewFlipper viewFlipper;
    private ListView catergoryList, subCatergoryList, itemList, departmentList, searchItemList;
    private Spinner departmentSpinner, categprySpinner;
    private ImageView takePicture, selectedPicture;
    private ArrayAdapter<String> subCategoryAdapter;

    private ArrayAdapter<String> departmentAdapter;

    private TextView branchName, branchCode, username, userrole, category, subCategory, itemname;
    private TextView branchName1, branchName2, branchName3, branchName4, branchName5, branchName6;
    private EditText personToReport, problemDescription, searchtextbox;
    private CheckBox subcategorychekbox;
    private String branchIdValue, branchNameValue;
    private ImageView bg;

    private InsertResponseModel insertResponseModel;
    private UserModel userModel;

    private InventoryItemModel inventoryItemModel;
    private DepartmentModel selectedDepartmentModel;

    /**
     * True while a recording is in progress; callRecord flips it after starting or stopping, and
     * the play button refuses to start playback while it is set.
     */
    private boolean mStartRecording;
    /**
     * True while playback runs; callRecord does nothing while it is set, and both the completion
     * listener and onStop clear it.
     */
    private boolean mStartPlaying;
    private VisualizerView visualizerView;

    private RecordingSampler recordingSampler;

    private MediaRecorder mRecorder = null;
    /**
     * Full path of the current recording, the external cache folder plus mAudioFile; an empty
     * string means there is no recording to play, delete or upload.
     */
    private String mFileName = "";
    /**
     * Only the file name of the recording, of the form yyyyMMdd_HHmmss_AUD.3gp; uploads send
     * mFileName with this name removed as the folder, and this as the name.
     */
    private String mAudioFile;
    private MediaPlayer mPlayer = null;

    /**
     * Request code for a camera capture. The gallery pick is started with this value plus 10,
     * which gives 1244 and so arrives in onActivityResult as REQUEST_IMAGE_SELECT.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1234;
    private static final int REQUEST_IMAGE_SELECT = 1244;
    public InventoryItemModel selectedInventoryItemModel;
    private ArrayAdapter<String> categoryAdapter;

    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> subCategories = new ArrayList<>();
    private SubCategoryModel selectedSubCategoryModel;
    public CategoryModel selectedCategoryModel;
    private String pageCount = "100";
    public ArrayList<InventoryItemModel> inventoryItemModels = new ArrayList<>();
    private CategoryAddRequestListAdapter catListAdapter;
    private InventoryAddRequestListAdapter inventoryListAdapter;
    private InventoryAddRequestListAdapter_New searchItemListAdapter;
    /**
     * Index of the wizard screen that the navigation switches act on. Each handler that moves the
     * ViewFlipper also sets this value, e.g. option2 sets both it and the displayed child to 5, so
     * the two move together.
     */
    private int screenCount = 1;
    private static final int MY_REQUEST_CODE = 4321;
    private static final int MY_REQUEST_AUDIO_CODE = 3421;
    /**
     * Path of the temp file created for a camera capture; an empty string means no captured photo.
     * The activity made this file, so it is deleted when skipped, cancelled or uploaded.
     */
    private String mCurrentPhotoPath = "";
    /**
     * Path of a photo picked from the gallery. When both paths are set the upload prefers this
     * one; unlike the captured file it is never deleted by this activity.
     */
    private String mSelectedPhotoPath = "";
    private String mSelectedPhotoFilename = "";
    private String mCurrentPhotoFilename;
    /**
     * Request code remembered when the camera is tapped, so onRequestPermissionsResult can reopen
     * the photo dialog with it once permissions are granted.
     */
    private int selectedRequestCode;
    private Gen_Sucursales_Model selectedGen_Sucursales_Model;
    /**
     * True on the category, subcategory and item path started by option1, false on the search path
     * started by option2; movetoprevitem reads it to know which screen precedes child 6.
     */
    private boolean isByCategorySubcategory;
    private GetInventoryItemsControllers getInventoryItemsControllers;
    private GetSubCategoryControllers getSubCategoryController;
    public GetCategoryControllers getCategoryController;
    private GetDepartmentControllers getDepartmentControllers;
    private GetSucursalesControllers getSucursalesControllers;
    /**
     * Search results are tapped by position into this list, so whatever searchItemList shows must
     * be in the same order as this list.
     */
    public ArrayList<InventoryItemModel> filterInventoryItemModels = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language saved under "Language", "en" when absent,
        // before the activity is built, so every string resource read in onCreate and later
        // resolves in that language.
        super.attachBaseContext(
                LocaleManager.onAttach(
                        newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_request);
        bg = (ImageView) findViewById(R.id.bg);

        // Themes the screen from the "App_Params" JSON: background image loaded from BASE_URL plus
        // its relative path, status bar colour from color_2. Any failure, such as an empty
        // preference (Gson yields null for empty input), a missing field or a colour string that
        // parseColor rejects, falls through to a black status bar.
        try {
            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String appParams = appPrefs.getString("App_Params", "");
            Gson gson = Sisman.getGsonObject();
            IntialModel initialModel = gson.fromJson(appParams, IntialModel.class);
            Picasso.with(this).load(Constants.BASE_URL + initialModel.background_image_url).into(bg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(initialModel.color_2));
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }

        // Order matters: views must be looked up before loadViews writes to them, and
        // loadSeralizedObject must run before loadViews so the item labels can be filled from the
        // passed item.
        intializeViews();
        loadSeralizedObject();
        loadViews();

        try {
            // When a branch id is stored it becomes the request's branch and is shown on all six
            // branch labels. An id that Integer.parseInt rejects leaves
            // selectedGen_Sucursales_Model null, so later requests send an empty branch argument.
            if(Sisman.getBranchId(this).length() > 0){
                selectedGen_Sucursales_Model = new Gen_Sucursales_Model();
                selectedGen_Sucursales_Model.Codigo_Sucursal = Integer.parseInt(Sisman.getBranchId(this));
                selectedGen_Sucursales_Model.Descripcion = Sisman.getBranchName(this);
                branchName1.setText(Sisman.getBranchName(this));
                branchName2.setText(Sisman.getBranchName(this));
                branchName3.setText(Sisman.getBranchName(this));
                branchName4.setText(Sisman.getBranchName(this));
                branchName5.setText(Sisman.getBranchName(this));
                branchName6.setText(Sisman.getBranchName(this));
            }
        } catch (Exception e) {
            selectedGen_Sucursales_Model = null;
        }

        String getDepartments = getResources().getString(R.string.ldfspw);
        // The department list drives both departmentList and departmentSpinner. Nothing on screen 1
        // can be chosen until this reply arrives.
        new ConnectToServer(this, "GetItemsDepartments", this, getDepartments).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", ""});
    }

    /**
     * Turns an item passed in the "ITEM" extra into the same selected category and subcategory
     * models the browsing screens would set, so movetonextitem can build the request without
     * visiting those screens. Nothing is set when the extra is absent.
     */
    private void loadSeralizedObject() {
        if (getIntent().hasExtra("ITEM")) {
            inventoryItemModel = (InventoryItemModel) getIntent().getSerializableExtra("ITEM");
            selectedInventoryItemModel = inventoryItemModel;
            selectedSubCategoryModel = new SubCategoryModel();
            selectedSubCategoryModel.Codigo_Sub_Categoria = inventoryItemModel.Codigo_SubCategoria;
            selectedSubCategoryModel.Codigo_Categoria = inventoryItemModel.Codigo_Categoria;
            selectedSubCategoryModel.Descripcion = inventoryItemModel.SubCategoria_Name;

            selectedCategoryModel = new CategoryModel();
            selectedCategoryModel.Codigo_Categoria = inventoryItemModel.Codigo_Categoria;
            selectedCategoryModel.Descripcion = inventoryItemModel.Categoria_Name;
        }
    }

    /**
     * Reads the logged-in user and branch from default preferences and fills the header labels;
     * the user model is needed later for the reporter id in the request and the user Id sent with
     * uploads.
     */
    private void loadViews() {
        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String user_data = appPrefs.getString("User_Model", "");
        Gson gson = Sisman.getGsonObject();
        userModel = gson.fromJson(user_data, UserModel.class);

        branchNameValue = appPrefs.getString("Branch_Name", "");
        branchIdValue = appPrefs.getString("Branch_Id", "");


        username.setText(userModel.Nombre + " " + userModel.Apellido1);
        userrole.setText(userModel.Descripcion);
        branchCode.setText("" + branchIdValue);
        branchName.setText("" + branchNameValue);
        if (inventoryItemModel != null) {
            category.setText(inventoryItemModel.Categoria_Name);
            subCategory.setText(inventoryItemModel.SubCategoria_Name);
            NumeroParte.setText(inventoryItemModel.NumeroParte);
            itemname.setText(inventoryItemModel.Descripcion);
        }
        // The reporter field is filled with the user's Cedula and disabled so it cannot be edited;
        // the submit button still checks that it is non-empty.
        personToReport.setText(userModel.Cedula);
        personToReport.setEnabled(false);

    }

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
        record = (TextView) findViewById(R.id.record);
        play = (TextView) findViewById(R.id.play);
        catergoryList = (ListView) findViewById(R.id.catergoryList);
        subCatergoryList = (ListView) findViewById(R.id.subCatergoryList);
        itemList = (ListView) findViewById(R.id.itemList);
        searchItemList = (ListView) findViewById(R.id.itemList9);
        skipitemButton = (TextView) findViewById(R.id.skipitemButton);
        skipImageButton = (TextView) findViewById(R.id.skipImageButton);
        skiprecordButton = (TextView) findViewById(R.id.skiprecordButton);
        takePicture = (ImageView) findViewById(R.id.takePicture);
        selectedPicture = (ImageView) findViewById(R.id.selectedPicture);
        departmentList = (ListView) findViewById(R.id.branchList);
        branchName1 = (TextView) findViewById(R.id.branchName1);
        branchName2 = (TextView) findViewById(R.id.branchName2);
        branchName3 = (TextView) findViewById(R.id.branchName3);
        branchName4 = (TextView) findViewById(R.id.branchName4);
        branchName5 = (TextView) findViewById(R.id.branchName5);
        branchName6 = (TextView) findViewById(R.id.branchName6);
        option1 = (TextView) findViewById(R.id.option1);
        option2 = (TextView) findViewById(R.id.option2);
        departmentSpinner = (Spinner) findViewById(R.id.departmentSpinner);
        categprySpinner = (Spinner) findViewById(R.id.categprySpinner);

        subcategorychekbox = (CheckBox) findViewById(R.id.subcategorychekbox);
        searchtextbox = (EditText) findViewById(R.id.searchtextbox);

        // Toggling the checkbox reloads the subcategories of the selected category, sending "1"
        // when checked and "0" when not as the fourth argument. With no category selected yet the
        // field access throws and the catch leaves the list as it was.
        subcategorychekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Choosing the category named "UTENSILIOS", in any case, hands off to
                    // SisCartActivity; finish only schedules the close, so the request below is
                    // still sent.
                    if (selectedCategoryModel.Descripcion.equalsIgnoreCase("UTENSILIOS")) {
                        finish();
                        Intent intent = new Intent(AddRequestActivity.this, SisCartActivity.class);
                        startActivity(intent);
                    }

                    // Category code 5 is requested with an empty branch argument; every other
                    // category sends the stored branch code, or an empty string without one.
                    if (selectedCategoryModel.Codigo_Categoria == 5) {
                        String getsubCategory = getResources().getString(R.string.ldfspw);
                        new ConnectToServer(AddRequestActivity.this, "GetItemsSubCategory_03_03_2020", AddRequestActivity.this, getsubCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "", "", subcategorychekbox.isChecked() == true ? "1" : "0"});
                    } else {
                        String getsubCategory = getResources().getString(R.string.ldfspw);
                        new ConnectToServer(AddRequestActivity.this, "GetItemsSubCategory_03_03_2020", AddRequestActivity.this, getsubCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "", selectedGen_Sucursales_Model != null ? selectedGen_Sucursales_Model.Codigo_Sucursal + "" : "", subcategorychekbox.isChecked() == true ? "1" : "0"});
                    }
                } catch (Exception e) {

                }
            }
        });

        // Filters the search list live as the user types; only onTextChanged does work.
        searchtextbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matching is a case-insensitive substring test on description or part number and
                // starts at three trimmed characters. With one or two characters the previous
                // filter list is kept, e.g. deleting from "abc" to "ab" leaves the "abc" matches
                // shown. Clearing the box restores the full item list from the controller.
                if (searchtextbox.getText().toString().trim().length() > 2) {
                    filterInventoryItemModels = new ArrayList<>();
                    for (InventoryItemModel item : inventoryItemModels) {
                        if (item.Descripcion.toLowerCase().contains(searchtextbox.getText().toString().trim().toLowerCase())
                                || item.NumeroParte.toLowerCase().contains(searchtextbox.getText().toString().trim().toLowerCase())) {
                            filterInventoryItemModels.add(item);
                        }
                    }
                } else {
                    if (searchtextbox.getText().toString().trim().length() == 0) {
                        filterInventoryItemModels = new ArrayList<>();
                        filterInventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
                    }
                }

                // A new adapter is bound on each change so the list redraws from the filter list
                // just built; the adapter is given only the activity.
                searchItemListAdapter = new InventoryAddRequestListAdapter_New(AddRequestActivity.this);
                searchItemList.setAdapter(searchItemListAdapter);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position maps straight into the controller's list, so the spinner's adapter must
                // be built from the same list in the same order (see setDepartments).
                selectedDepartmentModel = getDepartmentControllers.getDepartmentModels().get(position);
                String getCategory = getResources().getString(R.string.vuipw);
                new ConnectToServer(AddRequestActivity.this, "GetCategory", AddRequestActivity.this, getCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "" + selectedDepartmentModel.Descripcion});
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Search path: picking a category loads all items of that category for the stored branch.
        // The lists are first rebound from a fresh controller, so items of the previous category
        // are not kept while the reply is pending.
        categprySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position indexes getCategoryModels, the same list setCategories hands to this
                // spinner's adapter, so the two stay aligned.
                selectedCategoryModel = getCategoryController.getCategoryModels().get(position);

                getInventoryItemsControllers = new GetInventoryItemsControllers();
                setItems();
                String getInventories = getResources().getString(R.string.ldfspw);
                // Arguments in order: 0, page size "100", 0, branch code (empty without a branch),
                // category code, and an empty subcategory meaning all.
                new ConnectToServer(AddRequestActivity.this, "Get_All_Items", AddRequestActivity.this, getInventories).execute(new String[]{0 + "", pageCount + "", 0 + "", selectedGen_Sucursales_Model != null ? selectedGen_Sucursales_Model.Codigo_Sucursal + "" : "", "" + selectedCategoryModel.Codigo_Categoria, ""});

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Starts the browsing path: showNext moves from child 0 to child 1, the screen where
        // movetonextitem case 1 requires a department, and screenCount is set to match.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isByCategorySubcategory = true;
                screenCount = 1;
                viewFlipper.showNext();
                nextBtn.setVisibility(View.VISIBLE);
                prevBtn.setVisibility(View.VISIBLE);
            }
        });

        // Starts the search path directly on child 5; clearing the flag tells movetoprevitem to
        // step back from child 6 to child 5 rather than to 4.
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isByCategorySubcategory = false;
                screenCount = 5;
                viewFlipper.setDisplayedChild(5);
                nextBtn.setVisibility(View.VISIBLE);
                prevBtn.setVisibility(View.VISIBLE);
            }
        });

        prevBtn.setVisibility(View.GONE);
        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored before the permission check because a permission prompt
                // returns through onRequestPermissionsResult, which needs it to continue.
                selectedRequestCode = REQUEST_IMAGE_CAPTURE;
                startCamera(selectedRequestCode);
            }
        });

        // Clearing the subcategory and rebuilding the subcategory list from the already loaded
        // controller keeps screen 3 from showing or using entries of the previous category.
        catergoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCategoryModel = getCategoryController.getCategoryModels().get(position);
                // A subcategory chosen under another category no longer applies.
                selectedSubCategoryModel = null;
                catListAdapter.notifyDataSetChanged();
                setSubCategoryModel();
            }
        });

        // Only records the choice; the category request is sent when Next is pressed on this
        // screen, in movetonextitem case 1.
        departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDepartmentModel = getDepartmentControllers.getDepartmentModels().get(position);
            }
        });

        subCatergoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the subcategories of the selected category in the same order
                // setSubCategoryModel used to build the labels, so that method must be what filled
                // this list.
                selectedSubCategoryModel = getSubCategoryController.getSubCategoryModels(selectedCategoryModel.Codigo_Categoria).get(position);
            }
        });

        // Selects by position in inventoryItemModels, the list setItems replaces on each load, and
        // redraws the rows.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedInventoryItemModel = inventoryItemModels.get(position);
                inventoryListAdapter.notifyDataSetChanged();
            }
        });


        // Leaves the item empty and jumps straight to child 6; from screen 4 the +2 gives 6,
        // keeping screenCount and the displayed child together.
        skipitemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedInventoryItemModel = null;
                screenCount = screenCount + 2;
                viewFlipper.setDisplayedChild(6);
            }
        });
        // Only the camera file is deleted, since this activity created it; a gallery photo is just
        // forgotten. All four path and name fields are cleared so onResponse finds no image to
        // upload.
        skipImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPhotoPath !=null && mCurrentPhotoPath.trim().length() > 0) {
                    File file = new File(mCurrentPhotoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mCurrentPhotoFilename = "";
                mCurrentPhotoPath = "";
                mSelectedPhotoFilename = "";
                mSelectedPhotoPath = "";

                screenCount = screenCount + 1;
                viewFlipper.showNext();
            }
        });
        skiprecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes any recorded file and clears its path and name, so onResponse sees no
                // audio to upload.
                if (mFileName !=null && mFileName.trim().length() > 0) {
                    File file = new File(mFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mFileName = "";
                mAudioFile = "";
                screenCount = screenCount + 1;
                viewFlipper.showNext();
                // The next screen is the last, so Next is relabelled as submit; movetoprevitem
                // case 8 restores the label.
                nextBtn.setText(getResources().getString(R.string.submit));
                // With a passed item, Previous is made visible again here, as movetonextitem case
                // 6 also does.
                if (getIntent().hasExtra("ITEM")) {
                    prevBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        visualizerView = findViewById(R.id.visualizer);
        visualizerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after the first layout, when the height is known: the visualizer baseline
                // goes at a fifth of the height, e.g. 100 px for a 500 px view. The listener then
                // removes itself through the method the API level provides, so later layouts do
                // not reset it.
                int baseY = visualizerView.getHeight() / 5;
                visualizerView.setBaseY(baseY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    visualizerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    visualizerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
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

        prevBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);

        // From Android M on, recording needs microphone and storage permission at run time; if
        // either is missing both are requested, and onRequestPermissionsResult calls callRecord
        // once none is denied. Older versions grant them at install.
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(AddRequestActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AddRequestActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        callRecord();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_REQUEST_AUDIO_CODE);
                    }
                } else {
                    callRecord();
                }
            }
        });

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback needs a recording and cannot start while one is in progress, so the
                // player and recorder never run at once.
                if (!mStartRecording && mFileName != null && mFileName.trim().length() > 0) {
                    if (mStartPlaying) {
                        play.setBackgroundResource(R.drawable.play_button);
                        onPlay(false);
                    } else {
                        play.setBackgroundResource(R.drawable.stop);
                        onPlay(true);
                    }
                    mStartPlaying = !mStartPlaying;
                }
            }
        });
        // Separate submit path: it needs reporter and description, takes category, subcategory,
        // part number and branch code only from a passed item, and sets neither Tipo_Solicitud nor
        // Sucursal, unlike movetonextitem case 8.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (personToReport.getText().toString().trim().length() > 0 && problemDescription.getText().toString().trim().length() > 0) {
                    InsertRequestModel requestModel = new InsertRequestModel();
                    if (inventoryItemModel != null) {
                        requestModel.Codigo_Categoria = "" + inventoryItemModel.Categoria_Name;
                        requestModel.Codigo_Sub_Categoria = "" + inventoryItemModel.SubCategoria_Name;
                        requestModel.Equipo_que_Reporta = "" + inventoryItemModel.NumeroParte;
                        requestModel.Codigo_Sucursal = "" + inventoryItemModel.Codigo_Sucursal;
                    }
                    requestModel.Person_que_Reporta = userModel.Cedula;
                    requestModel.Observacion_del_problema = problemDescription.getText().toString();
                    requestModel.Fecha_Solicitud = sdf.format(System.currentTimeMillis()) + ".000";
                    String submittingRequest = getResources().getString(R.string.lhdfspw);
                    // The request model is sent as its toString text; the reply is handled in
                    // onResponse under "Inserta_Sol_Solicitud_Servicio", which starts any uploads.
                    insertRequestConnecttoServer = new ConnectToServer(AddRequestActivity.this, "Inserta_Sol_Solicitud_Servicio", AddRequestActivity.this, submittingRequest).execute(new String[]{requestModel.toString()});
                } else {
                    Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.pdlfe), Toast.LENGTH_LONG).show();
                }
            }
        });

        // A passed item opens straight on child 1 with only Next visible, skipping the choice
        // between browsing and search.
        if (getIntent().hasExtra("ITEM")) {
            viewFlipper.setDisplayedChild(1);
            screenCount = 1;
            prevBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Steps back one screen based on screenCount. Most cases decrement and call showPrevious; the
     * jumps mirror the ones movetonextitem makes forward.
     */
    private void movetoprevitem() {
        switch (screenCount) {
            // Back from the department screen to the start choice, where both buttons are hidden
            // because option1 and option2 drive navigation there.
            case 1:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();
                prevBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
                break;

            case 2:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();
                break;

            case 3:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();
                break;

            case 4:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();

                break;

            // The search screen is child 5 but follows child 0, so it jumps straight back rather
            // than calling showPrevious, which would land on child 4.
            case 5:
                prevBtn.setVisibility(View.GONE);
                nextBtn.setVisibility(View.GONE);
                screenCount = 0;
                viewFlipper.setDisplayedChild(0);
                break;

            // Child 6 has three predecessors: child 1 with a passed item, child 4 on the browsing
            // path (skipping the search screen at 5), and child 5 on the search path. E.g. on the
            // browsing path screenCount goes from 6 to 4.
            case 6:
                if (getIntent().hasExtra("ITEM")) {
                    prevBtn.setVisibility(View.GONE);
                    screenCount = 1;
                    viewFlipper.setDisplayedChild(1);
                } else {
                    if (isByCategorySubcategory) {
                        screenCount = 4;
                        viewFlipper.setDisplayedChild(4);
                    } else {
                        screenCount = screenCount - 1;
                        viewFlipper.showPrevious();
                    }
                }
                break;

            case 7:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();
                break;

            // Leaving the last screen, so Next returns to its normal label.
            case 8:
                screenCount = screenCount - 1;
                viewFlipper.showPrevious();
                nextBtn.setText(getResources().getString(R.string.next));
                break;
        }
    }

    /**
     * Advances from the screen in screenCount after checking that screen's required choice; when
     * the check fails the case does nothing, so Next has no effect. Requests for the next screen's
     * list are sent from here.
     */
    private void movetonextitem() {
        switch (screenCount) {
            case 1:
                // A department is required here; without one Next is ignored.
                if (selectedDepartmentModel != null) {
                    if (getIntent().hasExtra("ITEM")) {
                        // With a passed item, category, subcategory and item are already set, so
                        // this jumps from child 1 to child 6.
                        screenCount = 6;
                        viewFlipper.setDisplayedChild(6);
                    } else {
                        screenCount = screenCount + 1;
                        viewFlipper.showNext();

                        // Categories are requested by department description; the reply fills both
                        // the category list and the category spinner.
                        String getCategory = getResources().getString(R.string.vuipw);
                        new ConnectToServer(AddRequestActivity.this, "GetCategory", AddRequestActivity.this, getCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "" + selectedDepartmentModel.Descripcion});
                    }
                    prevBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // A category is required. The screen advances first, then the subcategory request
                // goes out with the same arguments the checkbox listener sends.
                if (selectedCategoryModel != null) {
                    screenCount = screenCount + 1;
                    viewFlipper.showNext();
                    prevBtn.setVisibility(View.VISIBLE);

                    // "UTENSILIOS" leaves for SisCartActivity; finish does not end this method, so
                    // the subcategory request below is still sent.
                    if (selectedCategoryModel.Descripcion.equalsIgnoreCase("UTENSILIOS")) {
                        finish();
                        Intent intent = new Intent(AddRequestActivity.this, SisCartActivity.class);
                        startActivity(intent);
                    }

                    if (selectedCategoryModel.Codigo_Categoria == 5) {
                        String getsubCategory = getResources().getString(R.string.ldfspw);
                        new ConnectToServer(AddRequestActivity.this, "GetItemsSubCategory_03_03_2020", AddRequestActivity.this, getsubCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "", "", subcategorychekbox.isChecked() == true ? "1" : "0"});
                    } else {
                        String getsubCategory = getResources().getString(R.string.ldfspw);
                        new ConnectToServer(AddRequestActivity.this, "GetItemsSubCategory_03_03_2020", AddRequestActivity.this, getsubCategory).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"", "", selectedGen_Sucursales_Model != null ? selectedGen_Sucursales_Model.Codigo_Sucursal + "" : "", subcategorychekbox.isChecked() == true ? "1" : "0"});
                    }
                }
                break;
            case 3:
                // A subcategory is required. Its code is sent as the sixth argument of the item
                // request, where the search path sends an empty string.
                if (selectedSubCategoryModel != null) {
                    screenCount = screenCount + 1;
                    viewFlipper.showNext();

                    // A fresh controller and setItems rebind the lists before the reply, so items
                    // of an earlier subcategory are not kept on screen.
                    getInventoryItemsControllers = new GetInventoryItemsControllers();
                    setItems();
                    String getInventories = getResources().getString(R.string.ldfspw);
                    new ConnectToServer(AddRequestActivity.this, "Get_All_Items", AddRequestActivity.this, getInventories).execute(new String[]{0 + "", pageCount + "", 0 + "", selectedGen_Sucursales_Model != null ? selectedGen_Sucursales_Model.Codigo_Sucursal + "" : "", "" + selectedCategoryModel.Codigo_Categoria, "" + selectedSubCategoryModel.Codigo_Sub_Categoria});
                }
                break;

            // The browsing path skips child 5, the search screen, by adding 2: screen 4 becomes 6.
            case 4:
                if (selectedInventoryItemModel != null) {
                    screenCount = screenCount + 2;
                    viewFlipper.setDisplayedChild(6);
                }
                break;

            case 5:
                // On the search screen an item is required; tapping a search result already
                // advances by itself, as set up in setItems.
                if (selectedInventoryItemModel != null) {
                    screenCount = screenCount + 1;
                    viewFlipper.showNext();
                }
                break;

            // Moves from child 6 to child 7 with nothing required.
            case 6:
                if (getIntent().hasExtra("ITEM")) {
                    prevBtn.setVisibility(View.VISIBLE);
                }
                screenCount = screenCount + 1;
                viewFlipper.showNext();
                break;

            // Child 8 is the last screen, so Next now carries the submit label.
            case 7:
                screenCount = screenCount + 1;
                viewFlipper.showNext();
                nextBtn.setText(getResources().getString(R.string.submit));
                break;

            case 8:
                // Fields are filled in layers, later ones replacing earlier: item values first,
                // then the selected category and subcategory descriptions, then the stored branch.
                // E.g. an item with Codigo_Sucursal 12 and a stored branch 7 is sent with "7".
                InsertRequestModel requestModel = new InsertRequestModel();
                if (selectedInventoryItemModel != null) {
                    requestModel.Codigo_Categoria = "" + selectedInventoryItemModel.Categoria_Name;
                    requestModel.Codigo_Sub_Categoria = "" + selectedInventoryItemModel.SubCategoria_Name;
                    requestModel.Equipo_que_Reporta = "" + selectedInventoryItemModel.NumeroParte;
                    requestModel.Codigo_Sucursal = "" + selectedInventoryItemModel.Codigo_Sucursal;
                    requestModel.Sucursal = selectedInventoryItemModel.Sucursal;
                }
                if (selectedCategoryModel != null) {
                    requestModel.Codigo_Categoria = "" + selectedCategoryModel.Descripcion;
                }
                if (selectedSubCategoryModel != null) {
                    requestModel.Codigo_Sub_Categoria = "" + selectedSubCategoryModel.Descripcion;
                }
                if (selectedGen_Sucursales_Model != null) {
                    requestModel.Codigo_Sucursal = "" + selectedGen_Sucursales_Model.Codigo_Sucursal;
                    requestModel.Sucursal = selectedGen_Sucursales_Model.Descripcion;
                }

                requestModel.Person_que_Reporta = userModel.Cedula;
                requestModel.Observacion_del_problema = problemDescription.getText().toString();
                requestModel.Fecha_Solicitud = sdf.format(System.currentTimeMillis()) + ".000";
                // The department description is sent as Tipo_Solicitud, so a department must have
                // been chosen by list or spinner before this point.
                requestModel.Tipo_Solicitud = selectedDepartmentModel.Descripcion;
                insertRequestConnecttoServer = new ConnectToServer(AddRequestActivity.this, "Inserta_Sol_Solicitud_Servicio", AddRequestActivity.this, getResources().getString(R.string.anrpw)).execute(new String[]{requestModel.toString()});
                break;
        }

    }

    /**
     * Routes the toggle from callRecord to start or stop the recorder.
     */
    public void onRecord(boolean start) {
        if (start) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Routes the play button's toggle, and the completion listener's stop, to the player methods.
     */
    public void onPlay(boolean start) {
        if (start) {
            startPlaying();
        } else {
            stopPlaying();
        }
    }

    /**
     * Plays the recording at mFileName only when a name is set, and links a RecordingSampler to
     * the visualizer, sampling every 100 ms, so the wave view moves during playback.
     */
    private void startPlaying() {
        if (mAudioFile.length() > 0) {
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(mFileName);
                mPlayer.prepare();
                mPlayer.start();
                // On completion the button, the flag and the player are reset the same way a
                // manual stop does, so the next tap starts playback again.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        play.setBackgroundResource(R.drawable.play_button);
                        onPlay(false);
                        mStartPlaying = false;
                    }
                });
            } catch (IOException e) {
                Log.e("text", "prepare() failed");
            }
            recordingSampler = new RecordingSampler();
            recordingSampler.setVolumeListener(this);
            recordingSampler.setSamplingInterval(100);
            recordingSampler.link(visualizerView);
            recordingSampler.startRecording();
        }
    }

    /**
     * Toggles recording and does nothing while playback runs. Starting a new recording deletes the
     * previous file and names the new one from the current time, of the form
     * yyyyMMdd_HHmmss_AUD.3gp, in the external cache folder.
     */
    private void callRecord() {
        if (!mStartPlaying) {
            if (mStartRecording) {
                record.setBackgroundResource(R.drawable.microphone);
                onRecord(false);
            } else {

                if (mFileName !=null && mFileName.trim().length() > 0) {
                    File file = new File(mFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_AUD";
                mFileName = getExternalCacheDir().getAbsolutePath();

                mAudioFile = timeStamp + ".3gp";
                mFileName += "/" + mAudioFile;
                record.setBackgroundResource(R.drawable.stop);
                onRecord(true);
            }
            // The flag is flipped after the action, so it names the state just entered.
            mStartRecording = !mStartRecording;
        }
    }

    /**
     * Dereferences mPlayer and recordingSampler, so it must follow a startPlaying that created
     * them; the mStartPlaying flag in the play handler keeps that order.
     */
    private void stopPlaying() {
        mPlayer.release();
        mPlayer = null;
        recordingSampler.stopRecording();
        recordingSampler.release();

    }

    @Override
    public void onCalculateVolume(int volume) {

    }

    /**
     * Typed errors from the server tasks are not acted on here; only onFailedToConnectInternet
     * shows a message.
     */
    @Override
    public void onError(Exception error, String type) {

    }

    /**
     * MediaRecorder needs this order: audio source, then output format, then output file and
     * encoder, then prepare before start. The output file is the path callRecord just built.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("test", "prepare() failed");
        }

        mRecorder.start();
    }

    /**
     * Stop must come before release; nulling the field lets onStop see that no recorder is open.
     */
    private void stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

    }

    /**
     * Releases the recorder, player and sampler so the microphone and audio resources are not held
     * in the background, and resets their flags and buttons so the next tap starts afresh.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            mStartRecording = false;
            record.setBackgroundResource(R.drawable.microphone);
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mStartPlaying = false;
            play.setBackgroundResource(R.drawable.play_button);
        }

        if (recordingSampler != null) {
            try {
                recordingSampler.release();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Single callback for every server task; type is the name the task was started with, and a
     * null response is ignored in each case. The insert, image and audio cases form a chain that
     * ends in finish.
     */
    @Override
    public void onResponse(Object response, String type) {
        switch (type) {
            case "Inserta_Sol_Solicitud_Servicio":
                if (response != null) {
                    insertResponseModel = (InsertResponseModel) response;
                    // A non-empty status marks a created request. Its Codigo_Solicitud ties the
                    // uploads to it, which is why uploads are started only from here.
                    if (insertResponseModel.status != null && insertResponseModel.status.trim().length() > 0) {
                        personToReport.setText("");
                        problemDescription.setText("");
                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.uploadedsuccessfully), Toast.LENGTH_LONG).show();
                        // With no attachment at all the activity closes at once; otherwise the
                        // image goes first and the audio waits for the image reply.
                        if (mSelectedPhotoPath.trim().length() > 0 || mFileName.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                            if (mSelectedPhotoPath.trim().length() > 0 || mCurrentPhotoPath.trim().length() > 0) {
                                // A gallery photo wins over a captured one. The folder argument is
                                // the path with the file name removed, e.g. "/x/Pictures/a.jpg"
                                // gives "/x/Pictures/" and "a.jpg".
                                String path = mSelectedPhotoPath.trim().length() > 0 ? mSelectedPhotoPath : mCurrentPhotoPath;
                                String fileName = mSelectedPhotoFilename.trim().length() > 0 ? mSelectedPhotoFilename : mCurrentPhotoFilename;

                                String uploading = getResources().getString(R.string.uitspw);
                                uploadImage = new ConnectToServer(AddRequestActivity.this, "uploadfile", AddRequestActivity.this, uploading).execute(new String[]{path.replace(fileName, ""), fileName, userModel.Id + "", insertResponseModel.Codigo_Solicitud + ""});
                            } else {
                                // Audio is uploaded only when there was no image; otherwise the
                                // "uploadfile" reply starts it.
                                if (mAudioFile != null && mAudioFile.length() > 0) {
                                    // Reads the user again from preferences for its Id, which is
                                    // sent with the audio file.
                                    SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(AddRequestActivity.this);
                                    String user_data = appPrefs.getString("User_Model", "");
                                    Gson gson = Sisman.getGsonObject();
                                    UserModel userModel = gson.fromJson(user_data, UserModel.class);

                                    String uploading = getResources().getString(R.string.uatspw);
                                    uploadaudio = new ConnectToServer(AddRequestActivity.this, "uploadaudioios", AddRequestActivity.this, uploading).execute(new String[]{mFileName.replace(mAudioFile, ""), mAudioFile, userModel.Id + "", insertResponseModel.Codigo_Solicitud + ""});
                                }
                            }
                        } else {
                            finish();
                        }
                    } else {
                        // An empty status counts as a failed insert: the fields stay filled and
                        // the activity stays open, so the user can submit again.
                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.ftuptal), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // Each list reply replaces its controller and rebuilds the matching adapters.
            case "GetCategory":
                if (response != null) {
                    getCategoryController = (GetCategoryControllers) response;
                    setCategories();
                }
                break;
            case "GetItemsSubCategory_03_03_2020":
                if (response != null) {
                    getSubCategoryController = (GetSubCategoryControllers) response;
                    setSubCategoryModel();
                }
                break;
            case "Get_All_Items":
                if (response != null) {
                    getInventoryItemsControllers = (GetInventoryItemsControllers) response;
                    setItems();
                }
                break;
            case "GetItemsDepartments":
                if (response != null) {
                    getDepartmentControllers = (GetDepartmentControllers) response;
                    setDepartments();
                }
                break;
            // Image reply. On success or failure the camera file is deleted and the audio upload,
            // if any, still runs under the same request code; without audio the activity finishes.
            case "uploadfile":
                if (response != null) {
                    boolean uploadResponse = (boolean) response;
                    if (uploadResponse) {
                        if (mCurrentPhotoPath !=null && mCurrentPhotoPath.trim().length() > 0) {
                            File file = new File(mCurrentPhotoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        mCurrentPhotoFilename = "";
                        mSelectedPhotoFilename = "";
                        selectedPicture.setBackgroundColor(getResources().getColor(android.R.color.transparent));

                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.imageuploadedsucc), Toast.LENGTH_LONG).show();

                        if (mAudioFile != null && mAudioFile.length() > 0) {
                            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(AddRequestActivity.this);
                            String user_data = appPrefs.getString("User_Model", "");
                            Gson gson = Sisman.getGsonObject();
                            UserModel userModel = gson.fromJson(user_data, UserModel.class);
                            uploadaudio = new ConnectToServer(AddRequestActivity.this, "uploadaudioios", AddRequestActivity.this, "Uploading audio to server. Please wait.").execute(new String[]{mFileName.replace(mAudioFile, ""), mAudioFile, userModel.Id + "", insertResponseModel.Codigo_Solicitud + ""});
                        } else {
                            finish();
                        }

                    } else {
                        if (mCurrentPhotoPath !=null && mCurrentPhotoPath.trim().length() > 0) {
                            File file = new File(mCurrentPhotoPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.ftuptal), Toast.LENGTH_LONG).show();

                        if (mAudioFile != null && mAudioFile.length() > 0) {
                            SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(AddRequestActivity.this);
                            String user_data = appPrefs.getString("User_Model", "");
                            Gson gson = Sisman.getGsonObject();
                            UserModel userModel = gson.fromJson(user_data, UserModel.class);
                            uploadaudio = new ConnectToServer(AddRequestActivity.this, "uploadaudioios", AddRequestActivity.this, "Uploading audio to server. Please wait.").execute(new String[]{mFileName.replace(mAudioFile, ""), mAudioFile, userModel.Id + "", insertResponseModel.Codigo_Solicitud + ""});
                        } else {
                            finish();
                        }
                    }
                }
                break;
            // The audio reply ends the chain: on success the local recording is deleted, and
            // either way the activity finishes after a message.
            case "uploadaudioios":
                if (response != null) {
                    boolean uploadResponse = (boolean) response;
                    if (uploadResponse) {

                        if (mFileName !=null && mFileName.trim().length() > 0) {
                            File file = new File(mFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }

                        mAudioFile = "";
                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.uploadedsuccessfully), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.ftua), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Both the list and the spinner are built from getDepartmentvalues, which their position
     * handlers assume lists departments in the order of getDepartmentModels.
     */
    private void setDepartments() {
        departmentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getDepartmentControllers.getDepartmentvalues());
        departmentList.setAdapter(departmentAdapter);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getDepartmentControllers.getDepartmentvalues());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentSpinner.setAdapter(adapter);
    }

    /**
     * Reloads both item lists from the current controller: the browsing list gets every item, and
     * the search list applies the same three-character rule as the text watcher, so text typed
     * before the reply still filters it.
     */
    private void setItems() {
        inventoryItemModels = new ArrayList<>();
        inventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
        inventoryListAdapter = new InventoryAddRequestListAdapter(AddRequestActivity.this);
        itemList.setAdapter(inventoryListAdapter);

        filterInventoryItemModels = new ArrayList<>();
        if (searchtextbox.getText().toString().trim().length() > 2) {
            filterInventoryItemModels = new ArrayList<>();
            for (InventoryItemModel item : inventoryItemModels) {
                if (item.Descripcion.toLowerCase().contains(searchtextbox.getText().toString().trim().toLowerCase())
                        || item.NumeroParte.toLowerCase().contains(searchtextbox.getText().toString().trim().toLowerCase())) {
                    filterInventoryItemModels.add(item);
                }
            }
        } else {
            // With one or two characters typed, the filter list stays the empty one made above, so
            // the search list shows nothing until the text is cleared or lengthened.
            if (searchtextbox.getText().toString().trim().length() == 0) {
                filterInventoryItemModels = new ArrayList<>();
                filterInventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
            }
        }

        searchItemListAdapter = new InventoryAddRequestListAdapter_New(AddRequestActivity.this);
        searchItemList.setAdapter(searchItemListAdapter);

        // Tapping a result picks by position in filterInventoryItemModels and advances one screen,
        // from 5 to 6 on the search path, without pressing Next.
        searchItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedInventoryItemModel = filterInventoryItemModels.get(position);
                screenCount = screenCount + 1;
                viewFlipper.showNext();
            }
        });
    }

    private void setCategories() {
        // The category list adapter is given only the activity; the spinner adapter labels each
        // CategoryModel through its toString, and its positions index getCategoryModels.
        catListAdapter = new CategoryAddRequestListAdapter(AddRequestActivity.this);
        catergoryList.setAdapter(catListAdapter);

        ArrayAdapter<CategoryModel> adapter = new ArrayAdapter<CategoryModel>(this, android.R.layout.simple_spinner_item,
                getCategoryController.getCategoryModels());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categprySpinner.setAdapter(adapter);
    }

    /**
     * Builds subcategory labels as category, subcategory and item count, e.g. "A - B [3]", from
     * the controller's entries for the selected category. Without a loaded controller the list is
     * left as it was; without a category it is emptied.
     */
    private void setSubCategoryModel() {

        if (selectedCategoryModel != null) {
            subCategories = new ArrayList<>();
            if (getSubCategoryController != null) {
                for (SubCategoryModel subCategoryModel : getSubCategoryController.getSubCategoryModels(selectedCategoryModel.Codigo_Categoria)) {
                    subCategories.add(selectedCategoryModel.Descripcion + " - " + subCategoryModel.Descripcion.trim() + " [" + subCategoryModel.ItemCount + "]");
                }

                subCategoryAdapter = new ArrayAdapter<>(AddRequestActivity.this, android.R.layout.simple_list_item_single_choice, subCategories);
                subCatergoryList.setAdapter(subCategoryAdapter);
            }
        } else {
            subCategories = new ArrayList<>();
            subCategoryAdapter = new ArrayAdapter<>(AddRequestActivity.this, android.R.layout.simple_list_item_single_choice, subCategories);
            subCatergoryList.setAdapter(subCategoryAdapter);
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception e, String type) {
        // One message for any request type that cannot connect; screens and selections are left
        // unchanged, so the user can press Next or submit again.
        Toast.makeText(AddRequestActivity.this, getResources().getString(R.string.ftupcictp), Toast.LENGTH_LONG).show();
    }


    /**
     * Launches the camera only if an app can handle the capture intent and the target file was
     * created; otherwise nothing happens. The FileProvider URI passed as EXTRA_OUTPUT lets the
     * camera write the full image to that file, whose path createImageFile stored.
     */
    private void dispatchTakePictureIntent(int code) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(code);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(AddRequestActivity.this,
                        "com.pelratro.subway.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, code);
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's Pictures folder; createTempFile adds digits between
     * prefix and suffix so names do not clash. For the capture code the path and its last segment
     * are stored for the upload and for setPic.
     */
    private File createImageFile(int code) throws IOException {
        // Create an image file name
        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_IMG";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        if (code == REQUEST_IMAGE_CAPTURE) {
            mCurrentPhotoPath = image.getAbsolutePath();
            String imageName[] = mCurrentPhotoPath.split("/");
            if (imageName != null) {
                mCurrentPhotoFilename = imageName[imageName.length - 1];
            }
        }
        return image;
    }


    private void startCamera(int code) {
        // From Android M on, camera and storage must be granted at run time. The request also asks
        // for both location permissions, and onRequestPermissionsResult continues only when none
        // of the requested ones is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(AddRequestActivity.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(AddRequestActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                addImage(code);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_REQUEST_CODE);
            }
        } else {
            addImage(code);
        }
    }

    /**
     * Offers camera, gallery or cancel, matching the tapped option by its text. The gallery pick
     * is started with code + 10 so its result arrives as REQUEST_IMAGE_SELECT.
     */
    private void addImage(int code) {
        final CharSequence[] options = {getResources().getString(R.string.tp), getResources().getString(R.string.cfg), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ap));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.tp))) {
                    dispatchTakePictureIntent(code);
                } else if (options[item].equals(getResources().getString(R.string.cfg))) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, code + 10);
                } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Resumes the action that asked for permission only when no requested permission is denied; a
     * denial just returns without a message or a retry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_AUDIO_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                callRecord();
                break;
            case MY_REQUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        return;
                    }
                }
                // Uses the code saved when the camera was tapped, since the permission result
                // carries only MY_REQUEST_CODE.
                addImage(selectedRequestCode);
                break;
            default:
                break;
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful capture has already been written to mCurrentPhotoPath, so only the preview
        // needs drawing.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            setPic();
        } else if (requestCode == REQUEST_IMAGE_SELECT && resultCode == RESULT_OK) {
            // Resolves the picked content URI to a file path through the DATA column, assuming the
            // cursor has a row. The file name is the last "/" segment. Recent platforms and cloud
            // sources give no path, and such a pick is left out.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath;
            try {
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                picturePath = c.getString(columnIndex);
            } finally {
                c.close();
            }
            if (picturePath == null) {
                return;
            }
            mSelectedPhotoPath = picturePath;
            String imageName[] = mSelectedPhotoPath.split("/");
            if (imageName != null) {
                mSelectedPhotoFilename = imageName[imageName.length - 1];
            }
            Bitmap thumbnail = BitmapFactory.decodeFile(mSelectedPhotoPath);
            Log.w("SELECTED IMAGE PATH", "" + mSelectedPhotoPath);
            selectedPicture.setImageBitmap(thumbnail);
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A cancelled capture leaves the empty file createImageFile made: it is deleted and
            // its path cleared, so no empty image is uploaded.
            new File(mCurrentPhotoPath).delete();
            mCurrentPhotoPath = "";
            mCurrentPhotoFilename = "";
        }

    }

    /**
     * Draws a captured photo into the preview at reduced size: the first decode reads only the
     * bounds, the second decodes pixels subsampled to roughly the view's size.
     */
    private void setPic() {

        int targetW = selectedPicture.getWidth();
        int targetH = selectedPicture.getHeight();


        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;


        // Integer ratio of photo to view per side, taking the smaller so neither side drops below
        // the view. E.g. a 4000x3000 photo in a 400x250 view gives min(10, 12) = 10; the decoder
        // rounds this down to a power of two, 8.
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);


        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        selectedPicture.setImageBitmap(bitmap);
    }
}
