/*
 * Shows a short splash with a passed-in title and the configured brand colour, then opens the
 * module chosen on the previous screen. onCreate needs both the "titletext" and "selectedposition"
 * extras and closes at once without them. callNextActivity waits 2000 ms on a Handler and then
 * switches on selectedItem to pick the target. onStop drops the pending task and onRestart
 * schedules it again, so the choice runs only while the screen is shown.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

public class InnerSplashActivity extends AppCompatActivity {
    private ImageView bg;
    private TextView titleText;
    /**
     * Set from "selectedposition", with -1 when it cannot be read, which falls to the default case
     * and just closes the splash.
     */
    private int selectedItem;
    /**
     * Every launch in the switch uses this same request code.
     */
    private static final int MAINMENUREQUESTCODE = 4587;
    /**
     * Created with the activity, so its tasks run on the main thread where starting activities is
     * allowed.
     */
    private Handler handler = new Handler();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Language comes from preferences, with "en" as the default, before super so the title and
        // layout use that locale.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lan = prefs.getString("Language", "en");
        super.attachBaseContext(LocaleManager.onAttach(newBase, lan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_splash);
        titleText = findViewById(R.id.titleText);
        bg = findViewById(R.id.bg);
        // If the saved parameters or the colour cannot be read, the exception is swallowed and the
        // layout's own background stays.
        try {
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            bg.setBackgroundColor(Color.parseColor(intialModel.color_1));
        } catch (Exception e) {
        }

        if (getIntent().hasExtra("titletext") && getIntent().hasExtra("selectedposition")) {
            titleText.setText(getIntent().getStringExtra("titletext"));
            selectedItem = getIntent().getIntExtra("selectedposition", -1);
            callNextActivity();
        } else {
            finish();
        }
    }

    private void callNextActivity() {
        // The Handler binds to the main looper. If the user leaves during the 2000 ms delay the task
        // is removed in onStop, and posted again when the screen comes back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Positions 2, 5 and 7 all open the branch list, each with its own flag. There is
                // no case 4, so position 4, like any other unmatched value, only finishes. Each
                // case finishes the splash before launching, so Back from the module does not land
                // here.
                switch (selectedItem) {
                    case 0:
                        Intent mainIntent = new Intent(InnerSplashActivity.this, MainActivity.class);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(mainIntent, MAINMENUREQUESTCODE);
                        break;
                    case 1:
                        Intent assetIntent = new Intent(InnerSplashActivity.this, SisAssetMainActivity.class);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(assetIntent, MAINMENUREQUESTCODE);
                        break;
                    case 2:
                        Intent checkIntent = new Intent(InnerSplashActivity.this, BranchListActivity.class);
                        checkIntent.putExtra("isSischeck", true);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(checkIntent, MAINMENUREQUESTCODE);
                        break;
                    case 3:
                        Intent cartIntent = new Intent(InnerSplashActivity.this, SiscarDashboardActivity.class);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(cartIntent, MAINMENUREQUESTCODE);
                        break;
                    case 5:
                        Intent visitIntent = new Intent(InnerSplashActivity.this, BranchListActivity.class);
                        visitIntent.putExtra("isSisvisit", true);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(visitIntent, MAINMENUREQUESTCODE);
                        break;

                    case 6:
                        Intent expenseIntent = new Intent(InnerSplashActivity.this, SisExpenseActivity.class);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(expenseIntent, MAINMENUREQUESTCODE);
                        break;
                    case 7:
                        Intent recipeIntent = new Intent(InnerSplashActivity.this, BranchListActivity.class);
                        recipeIntent.putExtra("isSisrecipe", true);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(recipeIntent, MAINMENUREQUESTCODE);
                        break;
                    case 8:
                        Intent reportIntent = new Intent(InnerSplashActivity.this, ReportActivity.class);
                        InnerSplashActivity.this.finish();
                        startActivityForResult(reportIntent, MAINMENUREQUESTCODE);

                        break;
                    default:
                        InnerSplashActivity.this.finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passing null removes every pending callback and message on this handler, not just the
        // navigation task.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The delay starts over at the full 2000 ms rather than the time left. For example,
        // leaving at 1500 ms and returning means another 2000 ms wait.
        callNextActivity();
    }
}
