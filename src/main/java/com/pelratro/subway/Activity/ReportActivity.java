/*
 * onCreate fills the labels first, then starts one GetCount request with this activity as the
 * ConnectionListener. The counts arrive later in onResponse, which is the only place the four
 * count fields are written. The error and no-connection callbacks do nothing, so after a failed
 * call the fields keep the layout's text.
 */
package com.pelratro.subway.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.LocaleManager;
import com.pelratro.subway.Model.GetCountModel;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.pelratro.subway.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reports: the number of requests per status (new, assigned, solved, closed) for the stored
 * branch and the current month, as GetCount returns them. Opened from Home's report button and
 * from the hub. A technician (user type 2) sees only his own requests, as on Home.
 */
public class ReportActivity extends AppCompatActivity implements ConnectionListener {

    private RelativeLayout menulayout, content;
    private TextView titleText, branchText, periodText;
    private TextView newRequestCount, assignRequestCount, solvedRequestCount, closedRequestCount;
    /**
     * Parsed from the stored "User_Model" JSON in onCreate. It can be null, and the technician
     * check treats that like any non-technician.
     */
    private UserModel userModel;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The stored "Language" preference, or "en" when unset, is applied to the base context
        // before any resource lookup, so every getString on this screen returns text in that
        // language.
        super.attachBaseContext(LocaleManager.onAttach(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("Language", "en")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        titleText = (TextView) findViewById(R.id.titletext);
        titleText.setText(getResources().getString(R.string.reportes));

        menulayout = (RelativeLayout) findViewById(R.id.menulayout);
        // The bar's menu area only closes this screen, returning to whichever screen opened it.
        menulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        content = (RelativeLayout) findViewById(R.id.actionbarcontent);
        // Bar colours from the stored App_Params; without them the status bar is black.
        try {
            // Every failure in this block lands in the catch: empty or invalid stored JSON, a null
            // model, or a colour string that cannot be parsed. The action bar then keeps its
            // layout colour.
            IntialModel intialModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("App_Params", ""), IntialModel.class);
            content.setBackgroundColor(Color.parseColor(intialModel.color_1));
            // Status bar colouring exists from Lollipop on, and the window must draw system bar
            // backgrounds for the colour to show.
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

        branchText = (TextView) findViewById(R.id.reportBranch);
        periodText = (TextView) findViewById(R.id.reportPeriod);
        newRequestCount = (TextView) findViewById(R.id.newRequestCount);
        assignRequestCount = (TextView) findViewById(R.id.assignRequestCount);
        solvedRequestCount = (TextView) findViewById(R.id.solvedRequestCount);
        closedRequestCount = (TextView) findViewById(R.id.closedRequestCount);

        userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("User_Model", ""), UserModel.class);

        String branchId = Sisman.getBranchId(this);
        String branchName = Sisman.getBranchName(this);
        // No branch, or "0", means all branches.
        if (branchId.length() == 0 || branchId.equals("0") || branchName.trim().length() == 0) {
            // A blank name falls back too, even with a real id: id "5" with name " " shows the
            // all-branches text but still sends "5".
            branchName = getResources().getString(R.string.todaslassucursales);
        }
        // reportbranch is used as a format string, with the branch name as its argument.
        branchText.setText(getResources().getString(R.string.reportbranch, branchName));

        Calendar cal = Calendar.getInstance();
        // The same Calendar instance later supplies the year and month that are sent, so the label
        // and the query cover the same month.
        periodText.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));

        String user = "";
        // Only user type 2 sends its Cedula. Any other type, or no stored user, sends "" as the
        // user argument.
        if (userModel != null && userModel.Codigo_Tipo_Usuario == 2) {
            user = userModel.Cedula;
        }
        // Same arguments as Home: user, branch ("0" sent as ""), year, month (1-based, not padded).
        new ConnectToServer(this, "GetCount", this, getResources().getString(R.string.ldfspw))
                .execute(user, branchId.equals("0") ? "" : branchId, "" + cal.get(Calendar.YEAR), "" + (cal.get(Calendar.MONTH) + 1));
    }

    @Override
    public void onResponse(Object object, String method_Name) {
        switch (method_Name) {
            case "GetCount":
                // A null result leaves the counts as they were.
                if (object != null) {
                    GetCountModel getCountModel = (GetCountModel) object;
                    // Concatenating with "" hands setText a String, so the number is shown as text
                    // rather than taken as a string resource id.
                    newRequestCount.setText("" + getCountModel.getCountByType(Constants.PENDING));
                    assignRequestCount.setText("" + getCountModel.getCountByType(Constants.ASSIGNED));
                    solvedRequestCount.setText("" + getCountModel.getCountByType(Constants.SOLVED));
                    closedRequestCount.setText("" + getCountModel.getCountByType(Constants.CLOSED));
                }
                break;
        }
    }

    /**
     * Errors are ignored here, so the count fields keep whatever text they already show.
     */
    @Override
    public void onError(Exception exception, String method_Name) {

    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String method_Name) {

    }
}
