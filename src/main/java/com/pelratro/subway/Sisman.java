package com.pelratro.subway;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * The application: one shared Gson for the models, and the branch the user works in (preferences "Branch_Id" and
 * "Branch_Name", "" when unset).
 */
public class Sisman extends Application {

    private static Gson gson;

    public static Gson getGsonObject() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static String getBranchId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id", "");
    }

    public static String getBranchName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Name", "");
    }
}
