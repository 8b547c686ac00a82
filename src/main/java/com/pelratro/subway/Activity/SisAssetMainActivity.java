/*
 * Hosts the asset-management area: a side drawer menu next to a fragment container, with the
 * user's name, role and branch shown in the drawer. onCreate applies the stored logo, title and
 * colors, and wires the drawer so that it pushes the content sideways. It then loads the inventory
 * fragment, maps menu positions to fragments, activities, dialogs or a result sent back to the
 * caller, and starts LocationService when it is not already running. Each fragment load names its
 * back stack entry with the screen code, and onBackPressed parses that name back to keep
 * selectedscreen in step with what is shown. onResume refreshes the user and branch on display.
 */
package com.pelratro.subway.Activity;

import com.pelratro.subway.Utils.Constants;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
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

import com.pelratro.subway.Adapter.SisAssetMenuListadapter;
import com.pelratro.subway.CustomDialogs.AddCategoryDialog;
import com.pelratro.subway.CustomDialogs.AddSubCategoryDialog;
import com.pelratro.subway.Fragments.InventoryFragment;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Services.LocationService;
import com.pelratro.subway.Sisman;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SisAssetMainActivity extends AppCompatActivity {

    private RelativeLayout menulayout;
    private TextView titletext;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mLeftDrawerContent;
    private FrameLayout fragmentLayout;
    private LinearLayout fragmentContent,slideTopContent;
    private ActionBarDrawerToggle mDrawerToggle;
    private UserModel userModel;
    private ImageView logo;
    // Picasso holds a Target only weakly, so the logo's size target is kept here until it loads.
    private Target logoTarget;
    private TextView title,branch;
    private ListView menulistitem;
    /**
     * Code of the current screen, taken from Constants. Its string form is used as both the tag
     * and the back stack name of each fragment load.
     */
    private int selectedscreen;
    private TextView username,role;
    private RelativeLayout content;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private Fragment fragment;
    /**
     * Value of the "Branch_Name" preference, re-read on each resume.
     */
    private String branchName;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Restores the saved "Language" locale before resources load.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sis_asset_main);
        fragmentManager=getSupportFragmentManager();
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        fragmentLayout=(FrameLayout)findViewById(R.id.content);
        fragmentContent=(LinearLayout)findViewById(R.id.Content_Layout);
        mLeftDrawerContent=(LinearLayout)findViewById(R.id.left_drawer);
        menulistitem=(ListView)findViewById(R.id.menulistitem);

        menulayout=(RelativeLayout)findViewById(R.id.menulayout);
        username=(TextView)findViewById(R.id.username);
        branch=(TextView)findViewById(R.id.branch);
        role=(TextView)findViewById(R.id.role);
        content=(RelativeLayout)findViewById(R.id.actionbarcontent);

        logo=(ImageView)findViewById(R.id.logo);
        title=(TextView)findViewById(R.id.title);

        slideTopContent=(LinearLayout)findViewById(R.id.slideTopContent);


        titletext=(TextView)findViewById(R.id.titletext);
        // The action bar title is fixed text; the title from the stored params goes to the
        // separate title view below.
        titletext.setText("SISASSET");

        try {
            // Declared final because the Picasso callback below reads it after onCreate has
            // returned.
            final IntialModel objInitialParams = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            // The logo URL is BASE_URL plus the stored logo_url. Once the logo shows in the view,
            // the same URL is loaded again into a Target, only to read the bitmap's size and
            // resize the view to match.
            Picasso.with(this).load(Constants.BASE_URL + objInitialParams.logo_url).into(logo, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                    Picasso.with(SisAssetMainActivity.this).load(Constants.BASE_URL + objInitialParams.logo_url).into(logoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Log.d("ComeHere ", " W : " + width + " H : " + height);
                            // scale the logo to a fixed height, keeping its aspect ratio
                            int heightResize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, SisAssetMainActivity.this.getResources().getDisplayMetrics());
                            int Marginresize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, SisAssetMainActivity.this.getResources().getDisplayMetrics());

                            // The width keeps the bitmap's aspect ratio, and multiplying before
                            // dividing keeps integer precision. Example at density 2: a 200x100
                            // bitmap gives heightResize 50 px and widthresize 200*50/100 = 100 px.
                            int widthresize=width*heightResize/height;

                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthresize,heightResize);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,1);
                            // The logo is pinned to the right, with a 5 dp top margin and a 20 dp
                            // right margin (Marginresize times 4); at density 2 that is 10 px and
                            // 40 px.
                            params.setMargins(0,Marginresize,Marginresize*4,0);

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
            // The title text and both bar colors need the params. If anything in this try block
            // throws, including on a null params object, the catch sets a black status bar, and
            // the steps that ran before the failure stay applied.
            title.setText(objInitialParams.title.trim());
            content.setBackgroundColor(Color.parseColor(objInitialParams.color_1));
            slideTopContent.setBackgroundColor(Color.parseColor(objInitialParams.color_1));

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


        // The menu button opens the drawer on the start side, or closes it if it is already open.
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });

        SisAssetMenuListadapter sisAssetMenuListadapter=new SisAssetMenuListadapter(this);
        menulistitem.setAdapter(sisAssetMenuListadapter);


        // With no scrim, the content stays undimmed while the drawer pushes it aside.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        mDrawerLayout.setDrawerShadow(android.R.color.black,GravityCompat.START);



        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,null, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shifts the content by the drawer's width times the open fraction, so the drawer
                // pushes the content instead of covering it. For example, a 300 px drawer at
                // offset 0.5 moves the content 150 px.
                float moveFactor = (mLeftDrawerContent.getWidth() * slideOffset);
                fragmentContent.setTranslationX(moveFactor * 1);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Opening and closing the drawer both ask for the options menu to be rebuilt.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };


        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Inventory is the starting screen and becomes the first back stack entry.
        selectedscreen=Constants.SCREEN_INVENTORY;
        fragment= InventoryFragment.newInstance("","");
        loadFragment();


        menulistitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The drawer closes before any menu action runs.
                mDrawerLayout.closeDrawer(GravityCompat.START);

                // Menu positions: 0 reloads inventory, 1 opens SisAssetActivity marked as coming
                // from the menu, and 2 and 3 open the category dialogs. Position 4 returns
                // RESULT_OK with an empty intent to the caller and closes this screen.
                switch (i){
                    case 0:
                        selectedscreen=Constants.SCREEN_INVENTORY;
                        fragment= InventoryFragment.newInstance("","");
                        loadFragment();
                        break;

                    case 1:
                        selectedscreen=Constants.SCREEN_ADD_ITEM;
                        Intent objScanInventory=new Intent(SisAssetMainActivity.this,SisAssetActivity.class);
                        objScanInventory.putExtra("FromScreen","Menu");
                        startActivity(objScanInventory);
                        break;

                    case 2:
                        new AddCategoryDialog(SisAssetMainActivity.this).show();
                        break;

                    case 3:
                        new AddSubCategoryDialog(SisAssetMainActivity.this).show();
                        break;

                    case 4:
                        Intent intent = new Intent();
                        setResult(RESULT_OK,intent);
                        finish();
                        break;

                }
            }
        });


        // isServiceNotRunning returns true when the service is not found, so the service is started
        // only if it is not already running.
        if(isServiceNotRunning()){
            startService(new Intent(this, LocationService.class));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user and branch are re-read on every resume, so changes stored while another screen
        // was in front show up here. The branch is only set when a stored user is found.
        userModel=Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model",""),UserModel.class);
        branchName=PreferenceManager.getDefaultSharedPreferences(this).getString("Branch_Name","");

        if(userModel!=null){
            username.setText(userModel.Nombre+" "+userModel.Apellido1);
            role.setText(userModel.Descripcion);
            branch.setText(branchName);
        }
    }

    private boolean isServiceNotRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service, with no cap, by class name. Finding LocationService also
        // shows a toast.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationService.class.getName().equals(service.service.getClassName())) {
                Toast.makeText(SisAssetMainActivity.this,"Service running",Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the container's fragment, using selectedscreen as both its tag and the name of its
     * back stack entry. Every call adds an entry, even for the screen already shown, so choosing
     * inventory twice leaves two entries. A null fragment does nothing, and a failed transaction
     * is printed and ignored.
     */
    public void loadFragment() {
        if (fragment != null) {
            try{
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content, fragment,""+selectedscreen); // fragment container id in first parameter is the  container(Main layout id) of Activity
                fragmentTransaction.addToBackStack(""+selectedscreen);  // this will manage backstack
                fragmentTransaction.commit(); // commit this transaction

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // popBackStack runs asynchronously, so the count still includes the entry being popped,
        // and the new top is at count - 2. Example: with entries [A, B, C] the count is 3, C is
        // popped, and selectedscreen becomes B's code.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            selectedscreen = Integer.parseInt(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2).getName());

        } else {
            // When only one entry is left, the screen finishes instead of popping, so the
            // container is never left empty. That entry's code is restored first.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                selectedscreen = Integer.parseInt(fragmentManager.getBackStackEntryAt(0).getName());
            }
            finish();
        }


    }

}
