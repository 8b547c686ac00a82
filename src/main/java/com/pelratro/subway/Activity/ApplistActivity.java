/*
 * Builds the hub from three sources: the saved "Language" preference picks the locale when the
 * context is attached, the saved "App_Params" JSON colors the bar and status bar, and
 * ApplistGridAdapter supplies the tiles. A tapped tile's title and position travel to
 * InnerSplashActivity as extras. The four bar entries are wired through open, which only starts
 * the target screen and leaves this one on the stack.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelratro.subway.Adapter.ApplistGridAdapter;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

/**
 * The hub: one tile a module; a tile opens the module's splash, and the hub stays under the modules. Below the bar,
 * entries open the profile, the users, the help page and the more page.
 */
public class ApplistActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Falls back to English when no language has been saved. The locale has to be applied
        // here, before onCreate reads any resources, for the strings to follow it.
        super.attachBaseContext(LocaleManager.onAttach(newBase, prefs.getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        // Other screens use this bar button to finish and go back; the hub hides it.
        findViewById(R.id.menulayout).setVisibility(View.GONE);
        TextView titleText = findViewById(R.id.titletext);
        titleText.setText(Sisman.getBranchName(this));
        try {
            // A missing setting, JSON that does not parse, or a color string Color.parseColor
            // rejects all end in the catch. That leaves the bar in its layout color and paints the
            // status bar black.
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            findViewById(R.id.actionbarcontent).setBackgroundColor(Color.parseColor(intialModel.color_1));
            getWindow().setStatusBarColor(Color.parseColor(intialModel.color_2));
        } catch (Exception e) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        open(R.id.profileBtn, ProfileActivity.class);
        open(R.id.usersBtn, UsersActivity.class);
        open(R.id.helpBtn, WebActivity.class);
        open(R.id.moreBtn, MoreActivity.class);

        final ApplistGridAdapter adapter = new ApplistGridAdapter(this);
        GridView grid = findViewById(R.id.applistgrid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ApplistActivity.this, InnerSplashActivity.class);
                // The title is read from the same adapter that drew the grid, so position indexes
                // the array the tile came from. The splash receives both the title and the index.
                intent.putExtra("titletext", adapter.menuItems[position]);
                intent.putExtra("selectedposition", position);
                startActivity(intent);
            }
        });
    }

    /** The view opens the screen; the hub stays under it. */
    private void open(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplistActivity.this, screen));
            }
        });
    }
}
