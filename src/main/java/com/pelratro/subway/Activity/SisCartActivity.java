/*
 * Runs a product-catalogue screen that shows inventory items in a paged grid, narrows them by
 * search text, category and subcategory, and passes the picked items to a checkout screen. At
 * start three ConnectToServer tasks ask for the first item page, the categories and the
 * subcategories, and each result comes back through onResponse, keyed by its service name. Item
 * pages pile up in one controller through append, and the grid's list is rebuilt from it, either
 * whole or filtered on the device. The grid's scroll listener drives paging, and the filter, reset
 * and cart buttons change the shared selection fields and reload.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelratro.subway.Adapter.CategoryRecyclerAdapter;
import com.pelratro.subway.Adapter.ProductsGridAdapter;
import com.pelratro.subway.Adapter.SiscartMenuListadapter;
import com.pelratro.subway.Adapter.SubCategoryRecyclerAdapter;
import com.pelratro.subway.Controllers.GetCategoryControllers;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Controllers.GetSubCategoryControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives every server result and failure through ConnectionListener, and hands itself to the
 * adapters it creates.
 */
public class SisCartActivity extends AppCompatActivity implements ConnectionListener{

    private GridView productGrid;
    private ProductsGridAdapter productsGridAdapter;
    /**
     * Items the grid shows. Each rebuild assigns a fresh list instead of clearing this one, and
     * then calls notifyDataSetChanged.
     */
    public ArrayList<InventoryItemModel> inventoryItemModels = new ArrayList<>();
    /**
     * Subcategories of the selected category, rebuilt by setSubCategoryModel. It stays empty while
     * no category is chosen.
     */
    public ArrayList<SubCategoryModel> subCategories = new ArrayList<>();
    /**
     * Zero-based index of the last requested page. With pageSize 10, page 2 covers items 20 to 29.
     */
    private int pageNo = 0;
    private int pageSize = 10;

    private RelativeLayout cartlay;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout fragmentContent;
    private RelativeLayout content;
    private LinearLayout mLeftDrawerContent;
    private ListView menulistitem;
    private SiscartMenuListadapter menuListadapter;

    private LinearLayout filter;
    private LinearLayout filterLayout;
    private TextView filterText,reset;
    private ImageView filterIcon;

    private TextView selectedCategory,selectedSubCategory,cartcount;

    private TextView username,role,branch;

    private RecyclerView categoyList;
    private LinearLayoutManager mCategoryLayoutManager;
    private CategoryRecyclerAdapter categoryRecyclerAdapter;

    /**
     * A null value here or in selectedSubCategoryModel means no filter on that level, and
     * setFieldsvalues then shows the "any" string.
     */
    public CategoryModel selectedCategoryModel;
    public SubCategoryModel selectedSubCategoryModel;

    private RecyclerView subCategoyList;
    private LinearLayoutManager mSubCategoryLayoutManager;
    private SubCategoryRecyclerAdapter subCategoryRecyclerAdapter;

    private ImageView back;
    private EditText searchText;

    private RelativeLayout ordersLay;
    private LinearLayout slideTopContent;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Runs before the activity has its own context, so the stored "Language" code, defaulting
        // to "en", goes through LocaleManager into the base context that resources are loaded
        // from.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String phoneLanguageCode = defaultSharedPreferences.getString("Language","en");
        super.attachBaseContext(LocaleManager.onAttach(newBase,phoneLanguageCode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_cart);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        fragmentContent = findViewById(R.id.Content_Layout);
        mLeftDrawerContent = findViewById(R.id.left_drawer);
        menulistitem = findViewById(R.id.menulistitem);
        username = findViewById(R.id.username);
        slideTopContent = findViewById(R.id.slideTopContent);
        branch = findViewById(R.id.branch);
        role = findViewById(R.id.role);

        menuListadapter = new SiscartMenuListadapter(this);
        menulistitem.setAdapter(menuListadapter);

        menulistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer first, so it is shut even when the chosen row leaves this
                // screen.
                mDrawerLayout.closeDrawer(Gravity.START);
                // Position 0 only closes the drawer. Position 1 opens the orders screen and
                // finishes this one, 2 just finishes, and any other position does nothing.
                switch (position)
                {
                    case 0:
                        break;
                    case 1:
                        Intent intent = new Intent(SisCartActivity.this,MyOrdersActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        finish();
                        break;
                }
            }
        });

        // With a transparent scrim the content is not darkened while the drawer opens. The shift
        // in onDrawerSlide handles the motion instead.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(android.R.color.black, Gravity.START);
        // No toolbar is passed, so the toggle only acts as the drawer listener that rebuilds the
        // options menu when the drawer fully opens or closes.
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
                // Shift the main content along with the opening drawer
                float moveFactor = (mLeftDrawerContent.getWidth() * slideOffset);
                // Example: a drawer 300 px wide at slideOffset 0.5 moves the content 150 px to the
                // right, and at offset 1 the content moves by the full drawer width.
                fragmentContent.setTranslationX(moveFactor * (1));
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        Gson gson = Sisman.getGsonObject();

        // The stored user JSON fills the drawer header. When parsing yields null, the labels keep
        // the text from the layout.
        UserModel loginUser = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""), UserModel.class);
        String userbranch = PreferenceManager.getDefaultSharedPreferences(this).getString("Branch_Name","");

        if(loginUser!=null)
        {
            // Shows first name and first surname joined by one space. A null part appears as the
            // text "null" through string concatenation.
            username.setText(loginUser.Nombre+" "+loginUser.Apellido1);
            role.setText(loginUser.Descripcion);
            branch.setText(userbranch);
        }

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts as the drawer toggle, because this screen has no toolbar
                // icon.
                if(mDrawerLayout.isDrawerOpen(Gravity.START))
                {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        SharedPreferences sharedDataSP = PreferenceManager.getDefaultSharedPreferences(this);
        userModelSD = gson.fromJson(sharedDataSP.getString("User_Model",""),UserModel.class);

        content = findViewById(R.id.titlecontent);
        // Any exception in this block falls to the catch, for example a missing App_Params entry
        // or a color string that Color.parseColor rejects. The catch paints the status bar and
        // drawer header black, and the title bar keeps whatever color was set before the failure.
        try {
            IntialModel intialModel = gson.fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params",""),IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's
            // status bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }

            slideTopContent.setBackgroundColor(Color.parseColor(intialModel.color_1));
        }
        catch (Exception e)
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }

            slideTopContent.setBackgroundColor(Color.parseColor("#000000"));
        }

        filter = findViewById(R.id.filter);
        filterLayout = findViewById(R.id.filterLayout);
        filterText = findViewById(R.id.filterText);

        cartcount = findViewById(R.id.cartcount);
        filterIcon = findViewById(R.id.filterIcon);
        selectedCategory = findViewById(R.id.selectedCategory);
        selectedSubCategory = findViewById(R.id.selectedSubCategory);
        reset = findViewById(R.id.reset);
        searchText = findViewById(R.id.searchText);

        cartlay = findViewById(R.id.cartlay);

        categoyList = findViewById(R.id.categoyList);
        // Both strips are horizontal RecyclerViews whose adapters get this activity.
        mCategoryLayoutManager = new LinearLayoutManager(this);
        mCategoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoyList.setLayoutManager(mCategoryLayoutManager);
        categoryRecyclerAdapter = new CategoryRecyclerAdapter(this);
        categoyList.setAdapter(categoryRecyclerAdapter);

        subCategoyList = findViewById(R.id.subCategoyList);
        mSubCategoryLayoutManager = new LinearLayoutManager(this);
        mSubCategoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        subCategoyList.setLayoutManager(mSubCategoryLayoutManager);
        subCategoryRecyclerAdapter = new SubCategoryRecyclerAdapter(this);
        subCategoyList.setAdapter(subCategoryRecyclerAdapter);

        ordersLay = findViewById(R.id.ordersLay);
        // Opening orders from here also finishes this screen.
        ordersLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SisCartActivity.this,MyOrdersActivity.class));
                finish();
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button has two states. The first click opens the panel and relabels the
                // button as "apply"; the next click restores the plain look, closes the panel and
                // runs the request for the chosen filter.
                if(filterLayout.getVisibility()==View.GONE)
                {
                    filterLayout.setVisibility(View.VISIBLE);
                    filterText.setText(getResources().getString(R.string.applyfilter));
                    filterText.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                    filterIcon.setBackgroundResource(R.drawable.filter_white);
                    filter.setBackgroundResource(R.drawable.apply_filter_bg);
                }
                else {
                    filterText.setText(getResources().getString(R.string.filter));
                    filterText.setTextColor(getResources().getColor(R.color.col2d2d2d));
                    filterIcon.setBackgroundResource(R.drawable.filter);
                    filter.setBackgroundResource(R.drawable.search_edittext_bg);
                    filterLayout.setVisibility(View.GONE);

                    // Reset appears after every apply, even when the search, category and
                    // subcategory are all empty.
                    reset.setVisibility(View.VISIBLE);

                    // Applying the filter starts again from page 0 with an empty grid.
                    loadFirstPage();
                }
            }
        });

        productGrid = findViewById(R.id.productGrid);
        productsGridAdapter = new ProductsGridAdapter(this);
        productGrid.setAdapter(productsGridAdapter);
        productGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // True once the last row of the grid is on screen, which happens on every scroll
                // callback near the bottom. The checks below keep this from sending repeated
                // requests.
                if((firstVisibleItem+visibleItemCount)>=totalItemCount)
                {
                    // Asks for more only when the grid holds exactly pageNo+1 full pages. Example:
                    // pageNo 0 and pageSize 10 fetch at 10 items, and pageNo 1 fetches at 20. A
                    // short final page of 7 gives 17, which never matches, so paging stops there.
                    if(((pageNo*pageSize)+pageSize)==totalItemCount)
                    {
                        if(getItemsForSiscar!=null)
                        {
                            // Blocks a second request while the current one is still running, so
                            // one page is not fetched twice from fast scroll events.
                            if (getItemsForSiscar.getStatus() != AsyncTask.Status.RUNNING)
                            {
                                // The page number is raised before the request, so the new page
                                // index is the one sent.
                                pageNo++;

                                String loadingMoreItems = getResources().getString(R.string.lmipw);
                                // The arguments are page index, page size, two "0" values,
                                // category code or empty, subcategory code or empty, an empty
                                // value and the trimmed search text.
                                getItemsForSiscar = new ConnectToServer(SisCartActivity.this,"Get_All_Items_Siscar_With_Search",SisCartActivity.this,loadingMoreItems)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pageNo+"",pageSize+"","0","0",selectedCategoryModel!=null?selectedCategoryModel.Codigo_Categoria+"":"",selectedSubCategoryModel!=null?selectedSubCategoryModel.Codigo_Sub_Categoria+"":"","",searchText.getText().toString().trim());

                                // Cleared again in onResponse when the item result arrives.
                                mLoading = true;
                            }
                        }
                    }
                }
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the search and both selections, then repaints both strips and the labels
                // so no chip or label still shows the old choice.
                searchText.setText("");
                selectedCategoryModel = null;
                selectedSubCategoryModel = null;

                categoryRecyclerAdapter.notifyDataSetChanged();
                subCategoryRecyclerAdapter.notifyDataSetChanged();

                setFieldsvalues();

                // After an applied search, category or subcategory the controller holds only that
                // filter's pages, so the catalogue starts again as "Apply filter" starts one: empty
                // grid, page 0 and the now empty filter, and scrolling loads the rest.
                if(filterApplied)
                {
                    loadFirstPage();
                }
                // Otherwise restores the unfiltered list from every page received so far. Before
                // the first response this is null, and the grid is left as it is.
                else if(getInventoryItemsControllers!=null)
                {
                    inventoryItemModels = new ArrayList<>();
                    inventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
                    productsGridAdapter.notifyDataSetChanged();
                }
                // Hides itself whichever way the grid was restored.
                reset.setVisibility(View.GONE);
            }
        });

        cartlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout needs at least one selected item. Otherwise only a long toast is shown.
                if(productsGridAdapter!=null && productsGridAdapter.selectedItems.size()>0)
                {
                    Intent intent = new Intent(SisCartActivity.this,SiscartCheckoutActivity.class);
                    // Both maps from the grid adapter travel as extras. Request code 9944 is the
                    // one onActivityResult matches to take the edited cart back.
                    intent.putExtra("Items",productsGridAdapter.selectedItems);
                    intent.putExtra("ItemsCount",productsGridAdapter.selectedItemsCount);
                    startActivityForResult(intent,9944);
                }
                else {
                    Toast.makeText(SisCartActivity.this,getResources().getString(R.string.pautaicciortoi),Toast.LENGTH_LONG).show();
                }
            }
        });

        // The first page always goes with pageNo 0, with no category or subcategory, and with the
        // search box's text, which is still empty at this point.
        String loadingProducts = getResources().getString(R.string.ldfspw);
        getItemsForSiscar = new ConnectToServer(this,"Get_All_Items_Siscar_With_Search",this,loadingProducts)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pageNo+"",pageSize+"","0","","","","",searchText.getText().toString().trim());

        mLoading = true;

        // Categories and subcategories load alongside the items, so their results can arrive in
        // either order relative to the first page.
        String loadingCategory = getResources().getString(R.string.vuipw);
        new ConnectToServer(this,
                "GetCategory",
                this,loadingCategory)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

        // An empty message is passed for the subcategory request. What ConnectToServer shows for
        // it is decided inside that class.
        String loadingSubCategories = "";
        new ConnectToServer(this,
                "GetItemsSubCategory",
                this,loadingSubCategories)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "","","");
    }

    /**
     * Called with the number of selected entries. Zero or a negative value hides the badge instead
     * of showing 0.
     */
    public void setCartCount(int cartSize)
    {
        if(cartSize>0)
        {
            cartcount.setVisibility(View.VISIBLE);
            cartcount.setText(""+cartSize);
        }
        else {
            cartcount.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the newest item-page task. The scroll listener reads its status to avoid overlapping
     * page requests.
     */
    private AsyncTask<String, Object, Object> getItemsForSiscar;

    @Override
    public void onResponse(Object response, String serviceName) {
        switch (serviceName) {
            case "Get_All_Items_Siscar_With_Search":
                mLoading = false;
                // Later pages are merged into the existing controller. The first response, or the
                // first after loadFirstPage set the controller to null, becomes the controller
                // itself.
                if (getInventoryItemsControllers != null) {
                    getInventoryItemsControllers.append((GetInventoryItemsControllers) response);
                } else {
                    getInventoryItemsControllers = (GetInventoryItemsControllers) response;
                }

                // A null result leaves the grid as it was, although mLoading has already been
                // cleared.
                if (response != null) {
                    // Any search text, category or subcategory switches to filtering on the device
                    // over every item received so far, not only the new page.
                    if (searchText.getText().length() > 0 || selectedCategoryModel != null || selectedSubCategoryModel != null) {
                        reset.setVisibility(View.VISIBLE);
                        // The grid is emptied and repainted before the matching items are
                        // collected.
                        inventoryItemModels = new ArrayList<>();
                        productsGridAdapter.notifyDataSetChanged();

                        if (getInventoryItemsControllers != null) {

                            // Keep items of the selected category and subcategory whose description, category or subcategory matches the search text
                            for (InventoryItemModel inventoryItemModel : getInventoryItemsControllers.getInventoryItemModels()) {
                                try {
                                    boolean match = false;

                                    // An item outside the selected category or subcategory never
                                    // matches. Empty search text counts as contained.
                                    if ((selectedCategoryModel != null && selectedCategoryModel.Codigo_Categoria != inventoryItemModel.Codigo_Categoria) || (selectedSubCategoryModel != null && selectedSubCategoryModel.Codigo_Sub_Categoria != inventoryItemModel.Codigo_SubCategoria)) {
                                        match = false;
                                    } else if (!searchText.getText().toString().trim().isEmpty() && (inventoryItemModel.Descripcion != null ? inventoryItemModel.Descripcion.toLowerCase() : "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                                        match = true;
                                    } else if ((inventoryItemModel.Categoria_Name != null ? inventoryItemModel.Categoria_Name.toLowerCase() : "").contains(searchText.getText().toString().toLowerCase())) {
                                        match = true;
                                    } else if ((inventoryItemModel.SubCategoria_Name != null ? inventoryItemModel.SubCategoria_Name.toLowerCase() : "").contains(searchText.getText().toString().toLowerCase())) {
                                        match = true;
                                    }
                                    if (match) {
                                        inventoryItemModels.add(inventoryItemModel);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        productsGridAdapter.notifyDataSetChanged();
                    } else {
                        // With no filter, the grid shows every item the controller holds, in the
                        // order the pages arrived.
                        if (getInventoryItemsControllers != null) {
                            inventoryItemModels = new ArrayList<>();
                            inventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
                            productsGridAdapter.notifyDataSetChanged();
                        }
                        reset.setVisibility(View.GONE);
                    }
                }
                break;
            case "GetCategory":
                if (response != null) {
                    // The category adapter is refreshed after the controller is stored, so it can
                    // draw the new data.
                    getCategoryController = (GetCategoryControllers) response;
                    categoryRecyclerAdapter.notifyDataSetChanged();
                }
                break;
            case "GetItemsSubCategory":
                if (response != null) {
                    // Once the subcategories arrive, the strip is rebuilt for whichever category
                    // is already selected.
                    getSubCategoryController = (GetSubCategoryControllers) response;
                    setSubCategoryModel();
                }
                break;
        }
    }

    /**
     * Always clears the selected subcategory, so a subcategory from an earlier category never
     * stays paired with a new one. The list is filled from getSubCategoryModels with the category
     * code, and stays empty when no category is chosen or the subcategories have not loaded yet.
     */
    public void setSubCategoryModel()
    {
        selectedSubCategoryModel = null;
        if(selectedCategoryModel!=null)
        {
            subCategories = new ArrayList<>();
            if(getSubCategoryController!=null)
            {
                for (SubCategoryModel subCategoryModel : getSubCategoryController.getSubCategoryModels(selectedCategoryModel.Codigo_Categoria))
                {
                    subCategories.add(subCategoryModel);
                }
            }
            subCategoryRecyclerAdapter.notifyDataSetChanged();
        }
        else {
            subCategories = new ArrayList<>();
            subCategoryRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the grid again from page 0 with an empty grid and no controller, and requests the
     * first page for the current search text, category and subcategory.
     */
    private void loadFirstPage()
    {
        inventoryItemModels = new ArrayList<>();
        productsGridAdapter.notifyDataSetChanged();

        // Resetting the page and the controller makes onResponse store the next result as a new
        // controller instead of appending to pages from an earlier filter.
        pageNo = 0;
        getInventoryItemsControllers = null;
        // Example: search "  " with no category gives false, because the text is trimmed. A chosen
        // category gives true even with no text.
        filterApplied = !searchText.getText().toString().trim().isEmpty() || selectedCategoryModel != null || selectedSubCategoryModel != null;

        String loadingProduct = getResources().getString(R.string.ldfspw);
        // Unlike the scroll request, the fourth argument here is empty instead of "0".
        getItemsForSiscar = new ConnectToServer(SisCartActivity.this,"Get_All_Items_Siscar_With_Search",SisCartActivity.this,loadingProduct)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,pageNo+"",pageSize+"","0","",selectedCategoryModel!=null?selectedCategoryModel.Codigo_Categoria+"":"",selectedSubCategoryModel!=null?selectedSubCategoryModel.Codigo_Sub_Categoria+"":"","",searchText.getText().toString().trim());

        mLoading = true;
    }

    /**
     * Fills both labels from the selections, falling back to the "any" string for each one that is
     * null.
     */
    public void setFieldsvalues()
    {
        if(selectedCategoryModel!=null)
        {
            selectedCategory.setText(""+selectedCategoryModel.Descripcion);
        }
        else {
            selectedCategory.setText(getResources().getString(R.string.any));
        }

        if(selectedSubCategoryModel!=null)
        {
            selectedSubCategory.setText(""+selectedSubCategoryModel.Descripcion);
        }
        else {
            selectedSubCategory.setText(getResources().getString(R.string.any));
        }
    }

    /**
     * Errors and lost connections change nothing here, so the grid, pageNo and mLoading keep their
     * values.
     */
    @Override
    public void onError(Exception exception, String serviceName) { }

    @Override
    public void onFailedToConnectInternet(Exception exception, String serviceName) { }

    /**
     * Public, unlike the other two controllers. It stays null until the GetCategory result
     * arrives.
     */
    public GetCategoryControllers getCategoryController;
    private GetSubCategoryControllers getSubCategoryController;
    /**
     * Holds every item page received since the last loadFirstPage, or since start.
     */
    private GetInventoryItemsControllers getInventoryItemsControllers;

    private boolean mLastPage, mLoading;
    // Set while the grid holds the pages of a search, category or subcategory sent with "Apply
    // filter".
    private boolean filterApplied;
    private int mPreviousTotal;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from checkout replaces the selection. A cancelled or back-pressed
        // checkout keeps the cart as it was before.
        if (requestCode == 9944 && resultCode == RESULT_OK) {

            // The extras come back as Serializable and are cast to raw HashMaps, so their key and
            // value types are not checked here.
            productsGridAdapter.selectedItems = (HashMap) data.getSerializableExtra("Items");
            productsGridAdapter.selectedItemsCount = (HashMap) data.getSerializableExtra("ItemsCount");
            productsGridAdapter.notifyDataSetChanged();
            // The badge shows the number of entries in selectedItems, not the sum of the counts in
            // selectedItemsCount.
            setCartCount(productsGridAdapter.selectedItems.size());
        }
    }

    private UserModel userModelSD;
}
