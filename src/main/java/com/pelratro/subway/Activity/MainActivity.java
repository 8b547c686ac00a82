/*
 * Runs the app's main screen: a left navigation drawer whose list either swaps fragments in the
 * content frame or starts other activities, with the logo, title and colors read from the stored
 * App_Params JSON. onCreate binds the views, applies that branding, sets up the drawer, shows the
 * home fragment and starts LocationService when it is not already running. loadFragment and
 * onBackPressed share selectedscreen and the fragment back stack: each entry is named with its
 * screen constant as a string, and going back parses that name to restore selectedscreen. onResume
 * refills the drawer header from the stored user model and branch name each time the screen
 * returns.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelratro.subway.Adapter.MenuListadapter;
import com.pelratro.subway.Fragments.AyudaFragment;
import com.pelratro.subway.Fragments.BarcodeScannerFragment;
import com.pelratro.subway.Fragments.CalendarFragment;
import com.pelratro.subway.Fragments.HomeFragment;
import com.pelratro.subway.Fragments.InventoryFragment;
import com.pelratro.subway.Fragments.SismanMapsFragment;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.GetCountModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Services.LocationService;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Receives network results through ConnectionListener, told apart by apiTag; only onResponse has
 * any handling.
 */
public class MainActivity extends AppCompatActivity implements ConnectionListener{

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private FrameLayout fragmentLayout;
    private ListView menulistitem;
    private RelativeLayout menulayout;
    private MenuListadapter menuListadapter;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    private FragmentTransaction fragmentTransaction;
    private LinearLayout fragmentContent,mLeftDrawerContent;
    /**
     * Constant of the screen last chosen; loadFragment also uses it, as a string, for the fragment
     * tag and the back-stack entry name, so it must stay an integer that parses back.
     */
    private int selectedscreen;
    private AsyncTask<String, Object, Object> getCountServerCall;
    private TextView username, branch, role;
    private ImageView logo;
    // Picasso holds a Target only weakly, so the logo's size target is kept here until it loads.
    private Target logoTarget;
    private UserModel userModel;
    private String branchId, branchName;
    private RelativeLayout content;
    private TextView title, titletext;
    private LinearLayout slideTopContent;


    @Override
    protected void attachBaseContext(Context base) {

        // Reads the stored language, or "en" when none is saved, and wraps the base context
        // through LocaleManager before super is called, so resources load with that language from
        // the start.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(base);
        String selectedLang = preferences.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(base, selectedLang));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        fragmentManager = getSupportFragmentManager();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragmentLayout = (FrameLayout) findViewById(R.id.content);
        fragmentContent = (LinearLayout) findViewById(R.id.Content_Layout);
        mLeftDrawerContent = (LinearLayout) findViewById(R.id.left_drawer);
        menulistitem = (ListView) findViewById(R.id.menulistitem);
        menulayout = (RelativeLayout) findViewById(R.id.menulayout);
        username = (TextView) findViewById(R.id.username);
        branch = (TextView) findViewById(R.id.branch);
        role = (TextView) findViewById(R.id.role);
        content = (RelativeLayout) findViewById(R.id.actionbarcontent);
        logo = (ImageView) findViewById(R.id.logo);
        title = (TextView) findViewById(R.id.title);
        slideTopContent = (LinearLayout) findViewById(R.id.slideTopContent);
        titletext = (TextView) findViewById(R.id.titletext);

        titletext.setText("SISMANFX");

        try {

            // An empty or missing App_Params string makes Gson return null, and reading logo_url
            // then throws; any such failure, or a malformed color below, drops to the catch
            // block's black status bar. Branding steps that ran before the throw stay applied.
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("App_Params", ""), IntialModel.class);

            // The first load only fills the ImageView; its success callback then sizes the view to
            // the image.
            Picasso.with(MainActivity.this)
                    .load(Constants.BASE_URL + intialModel.logo_url)
                    .into(logo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                            // Loads the same URL again into a Target so the bitmap's pixel size is
                            // available for the layout params; the field keeps the Target
                            // reachable while it loads.
                            Picasso.with(MainActivity.this)
                                    .load(Constants.BASE_URL + intialModel.logo_url)
                                    .into(logoTarget = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                            int imgWidth = bitmap.getWidth();
                                            int imgHeight = bitmap.getHeight();

                                            Log.d("ComeHere ", " W : " + imgWidth + " H : " + imgHeight);

                                            // Fixed 25dp height and 5dp margin, in pixels. For
                                            // example, at density 2 a 200x50 bitmap gives a height
                                            // of 50px and a width of (200/50)*50 = 200px.
                                            int imageViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
                                            int imageViewTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

                                            // Keep the logo's aspect ratio at the fixed height
                                            int width = (int) (((float) imgWidth / imgHeight) * imageViewHeight);

                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, imageViewHeight);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                                            // Top margin 5dp and right margin 20dp, with the view
                                            // pinned to the parent's right edge.
                                            params.setMargins(0, imageViewTopMargin, imageViewTopMargin * 4, 0);

                                            logo.setLayoutParams(params);

                                        }

                                        @Override
                                        public void onBitmapFailed(Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    });

                        }

                        @Override
                        public void onError() {


                        }
                    });

            title.setText(intialModel.title.trim());

            // color_1 tints the action bar area and the drawer's top block; color_2 is used only
            // for the status bar.
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            slideTopContent.setBackgroundColor(Color.parseColor(intialModel.color_1));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Get the current window
                Window window = getWindow();

                // The status bar color set below only shows when the window draws the system bar
                // backgrounds.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(Color.parseColor(intialModel.color_2));
            }


        }catch (Exception e){

            // Fallback branding: on Lollipop and later the status bar is set to black when
            // App_Params could not be applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Get the current window
                Window window = getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                // finally change the color
                window.setStatusBarColor(Color.parseColor("#000000"));
            }

        }

        menulayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu button toggles the start drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.closeDrawer(Gravity.START);
                else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        menuListadapter = new MenuListadapter(MainActivity.this);
        menulistitem.setAdapter(menuListadapter);

        // A zero scrim color is fully transparent, so the content is not dimmed while the drawer
        // is open.
        mDrawerLayout.setScrimColor(0);
        mDrawerLayout.setDrawerShadow(android.R.color.black, Gravity.START);

        // Passes no toolbar; the toggle serves here as the drawer listener that also moves the
        // content.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null,
                R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Rebuilds the options menu so it matches the drawer's new open or closed state.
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
                // slideOffset runs from 0 (closed) to 1 (open), so the content slides with the
                // drawer; for example, a 300px drawer at offset 0.5 shifts the content 150px.
                float moveFactor = (mLeftDrawerContent.getWidth() * slideOffset);
                fragmentContent.setTranslationX(moveFactor * 1f);

            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The home fragment is the first back-stack entry, and onBackPressed finishes the activity
        // when only that entry is left.
        selectedscreen = Constants.SCREEN_HOME;
        fragment = HomeFragment.newInstance("", "");
        loadFragment();

        menulistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                mDrawerLayout.closeDrawer(Gravity.START);
                // The position is the row index in the drawer list; rows 6 to 8 change meaning
                // with the list length.
                switch (i) {

                    case 0:
                        selectedscreen = Constants.SCREEN_HOME;
                        fragment = HomeFragment.newInstance("", "");
                        loadFragment();
                        break;
                    case 1:
                        selectedscreen = Constants.SCREEN_ADD_REQUEST;
                        // A branch id of "0" or an empty id means no branch is chosen, so the
                        // branch list opens first; otherwise the add request screen opens
                        // directly.
                        if (Sisman.getBranchId(MainActivity.this).equals("0") || Sisman.getBranchId(MainActivity.this).length() <= 0) {

                            Intent branchListActivity = new Intent(MainActivity.this, BranchListActivity.class);
                            branchListActivity.putExtra("AddRequest", "Menu");
                            startActivity(branchListActivity);

                        } else {
                            Intent intent = new Intent(MainActivity.this, AddRequestActivity.class);
                            intent.putExtra("FromScreen", "Menu");
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        selectedscreen = Constants.SCREEN_CALENDAR;
                        fragment = CalendarFragment.newInstance("", "");
                        loadFragment();
                        break;
                    case 3:
                        selectedscreen = Constants.SCREEN_INVENTORY;
                        fragment = InventoryFragment.newInstance("", "");
                        loadFragment();
                        break;
                    case 4:
                        selectedscreen = Constants.SCREEN_BARCODESCANNER;
                        fragment = BarcodeScannerFragment.newInstance("", "");
                        loadFragment();
                        break;
                    case 5:
                        selectedscreen = Constants.SCREEN_AYUDA;
                        fragment = AyudaFragment.newInstance("", "");
                        loadFragment();
                        break;
                    case 6:
                        // A list longer than 8 rows has a branches entry at row 6, which pushes
                        // maps to row 7 and the final finishing row to 8; with 8 or fewer rows,
                        // row 6 is maps and row 7 finishes the activity.
                        if (menulistitem.getCount() > 8) {
                            selectedscreen = Constants.SCREEN_BRANCHES;
                            Intent intent = new Intent(MainActivity.this, BranchListActivity.class);
                            intent.putExtra("FromScreen", "Menu");
                            startActivity(intent);
                        } else {
                            selectedscreen = Constants.SCREEN_MAPS;
                            fragment = SismanMapsFragment.newInstance("", "");
                            loadFragment();
                        }
                        break;
                    case 7:
                        if (menulistitem.getCount() > 8) {
                            selectedscreen = Constants.SCREEN_MAPS;
                            fragment = SismanMapsFragment.newInstance("", "");
                            loadFragment();
                        } else {
                            Intent returnIntent = new Intent();
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                        break;
                    case 8:
                        // Ends this screen with RESULT_OK and an empty intent for whichever
                        // activity started it.
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                        break;

                    default:
                        break;

                }

            }
        });

        // Returns true when the location service is not yet running
        if (isServiceNotRunning()) {

            Intent serviceIntent = new Intent(this, LocationService.class);
            startService(serviceIntent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume so the drawer header picks up changes made in other screens. An
        // empty User_Model string gives null, and the header is then left as it was.
        userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);
        branchName = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("Branch_Name", "");

        if (userModel != null) {

            username.setText(userModel.Nombre + " " + userModel.Apellido1);
            role.setText(userModel.Descripcion);
            branch.setText(branchName);

        }

    }

    /**
     * Looks through running services for LocationService by class name; a match shows a toast and
     * returns false, and reaching the end of the list returns true.
     */
    private boolean isServiceNotRunning() {

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE puts no cap on the number of services returned for the search.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)

                ) {

            if (LocationService.class.getName().equals(service.service.getClassName())) {

                Toast.makeText(this, "Service running", Toast.LENGTH_LONG).show();
                // False means the service is already running and true
                // means it was not found; the caller starts the service only on true.
                return false;

            }


        }

        return true;
    }

    /**
     * Does nothing when fragment is null. Each call replaces whatever is in the content frame and
     * adds a back-stack entry, even when the same screen is chosen again.
     */
    public void loadFragment() {

        if (fragment != null) {

            try {

                fragmentTransaction = fragmentManager
                        .beginTransaction();

                fragmentTransaction.replace(R.id.content, fragment, selectedscreen + "");
                // The entry name must be the integer screen constant, because onBackPressed parses
                // it back with Integer.parseInt.
                fragmentTransaction.addToBackStack(selectedscreen + "");
                fragmentTransaction.commit();

            } catch (Exception e) {

                // A failed transaction, such as a commit after the state has been saved, is
                // printed and skipped, so the screen shown stays the same.
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onResponse(Object resultObject, String apiTag) {

        // Only the "GetCount" tag is matched; a null result skips the cast to GetCountModel.
        switch (apiTag) {

            case "GetCount":

                if (resultObject != null) {

                    GetCountModel getCountModel = (GetCountModel) resultObject;

                    break;

                }

        }

    }

    @Override
    public void onError(Exception e, String apiTag) {


    }

    @Override
    public void onFailedToConnectInternet(Exception e, String apiTag) {


    }

    @Override
    public void onBackPressed() {

        // popBackStack runs asynchronously, so the count read next still includes the entry being
        // popped. For example, with 3 entries the count stays 3, index 3 - 2 = 1 names the entry
        // that becomes visible, and selectedscreen is set from it.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            int visibleEntryIndex = fragmentManager.getBackStackEntryCount() - 2;
            selectedscreen = Integer.parseInt(this.fragmentManager.getBackStackEntryAt(visibleEntryIndex).getName());

        } else if (fragmentManager.getBackStackEntryCount() > 0) {

            // With only the first entry left, its screen is recorded and the activity finishes
            // rather than leaving an empty content frame.
            selectedscreen = Integer.parseInt(this.fragmentManager.getBackStackEntryAt(0).getName());
            finish();

        } else {

            finish();
        }


    }


}
