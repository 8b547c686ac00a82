/*
 * Keeps every branch with a parallel list of branch descriptions, and answers each query by
 * narrowing them to the branches the user stored in preferences may see. Each query reads the
 * User_Model JSON from default shared preferences, parses it with Sisman's Gson, and branches on
 * Cod_Sucursal: a non-blank value other than all names branch codes separated by commas; a null
 * value for a user of type 3 falls back to the stored Branch_Id; anything else gets the full
 * lists. The model, label and position queries apply the same filter in the same order, so an
 * index from one lines up with the others.
 */
package com.pelratro.subway.Controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.Sisman;

import java.util.ArrayList;

public class GetSucursalesControllers {

    /**
     * Every branch in the order addGenSucursaleModel received it; spinner_gen_sucursales_models
     * holds each one's Descripcion at the same index, since addGenSucursaleModel appends to both
     * together.
     */
    private ArrayList<Gen_Sucursales_Model> gen_sucursales_models = new ArrayList<>();
    private ArrayList<String> spinner_gen_sucursales_models = new ArrayList<>();

    public  GetSucursalesControllers()
    {

    }

    /**
     * Callers need a User_Model entry saved before calling, since its fields are read straight
     * from the parsed object. Filtered results are new lists; only the unfiltered case returns the
     * stored list itself, so changes made to that result alter the controller.
     */
    public ArrayList<Gen_Sucursales_Model> getGenSucursaleModels(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String user_model_json = prefs.getString("User_Model", "");

        UserModel user_model = Sisman.getGsonObject().fromJson(user_model_json,UserModel.class);
        // Only a non-null Cod_Sucursal with text besides spaces and not equal to all in any case
        // filters here; a blank value such as two spaces is not null, so it also skips the type-3
        // fallback below and gets the full list.
        if(user_model.Cod_Sucursal!=null && user_model.Cod_Sucursal.trim().length()>0 && !user_model.Cod_Sucursal.equalsIgnoreCase("all"))
        {
            // A comma-separated value and a single code without a comma both filter.
            if(user_model.Cod_Sucursal.contains(","))
            {
                // Codes are not trimmed, so "5, 2" yields " 2", which matches no branch; the
                // result follows the order of codes in Cod_Sucursal, not the stored order, and a
                // repeated code adds its branch twice.
                String[] branchCodes = user_model.Cod_Sucursal.split(",");
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (String cod_sucursal:
                     branchCodes) {

                    for (Gen_Sucursales_Model model: gen_sucursales_models)
                    {
                        // Branch codes are compared as their decimal text, ignoring case, and the
                        // break keeps only the first branch per code.
                        if((model.Codigo_Sucursal+"").equalsIgnoreCase(cod_sucursal))
                        {
                            filtered.add(model);
                            break;
                        }
                    }

                }
                return filtered;
            }else
            {
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (Gen_Sucursales_Model model: gen_sucursales_models)
                {
                    // Yields at most one branch, the first whose code text equals Cod_Sucursal, or
                    // an empty list.
                    if((model.Codigo_Sucursal+"").equalsIgnoreCase(user_model.Cod_Sucursal))
                    {
                        filtered.add(model);
                        break;
                    }
                }
                return filtered;
            }
        }else
        {
            // Type 3 with a null Cod_Sucursal filters by Branch_Id unless that entry is "0"; a
            // missing Branch_Id reads as an empty string, which is not "0" and matches no numeric
            // code, so the result is then empty.
            if(user_model.Cod_Sucursal==null && user_model.Codigo_Tipo_Usuario == 3 && !PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","").equalsIgnoreCase("0"))
            {
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (Gen_Sucursales_Model model: gen_sucursales_models)
                {
                    if((model.Codigo_Sucursal+"").equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","")))
                    {
                        filtered.add(model);
                        break;
                    }
                }
                return filtered;
            }else
            {
                return gen_sucursales_models;
            }
        }
    }

    /**
     * Gives the same results as getGenSucursaleModels: the comma and type-3 branches repeat its
     * loops, and the single-code case calls it directly.
     */
    public ArrayList<Gen_Sucursales_Model> getBranchListGenSucursaleModels(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String user_model_json = prefs.getString("User_Model", "");

        UserModel user_model = Sisman.getGsonObject().fromJson(user_model_json,UserModel.class);
        if(user_model.Cod_Sucursal!=null && user_model.Cod_Sucursal.trim().length()>0 && !user_model.Cod_Sucursal.equalsIgnoreCase("all"))
        {
            // With no comma, the single code filters the same way.
            if(user_model.Cod_Sucursal.contains(","))
            {
                String[] branchCodes = user_model.Cod_Sucursal.split(",");
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (String cod_sucursal:
                        branchCodes) {

                    for (Gen_Sucursales_Model model: gen_sucursales_models)
                    {
                        if((model.Codigo_Sucursal+"").equalsIgnoreCase(cod_sucursal))
                        {
                            filtered.add(model);
                            break;
                        }
                    }

                }
                return filtered;
            }else
            {
                // The same one-entry list as getGenSucursaleModels.
                return getGenSucursaleModels(context);
            }
        }else
        {
            if(user_model.Cod_Sucursal==null && user_model.Codigo_Tipo_Usuario == 3 && !PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","").equalsIgnoreCase("0"))
            {
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (Gen_Sucursales_Model model: gen_sucursales_models)
                {
                    if((model.Codigo_Sucursal+"").equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","")))
                    {
                        filtered.add(model);
                        break;
                    }
                }
                return filtered;
            }else
            {
                return gen_sucursales_models;
            }
        }
    }


    /**
     * Returns the descriptions of exactly the branches getGenSucursaleModels returns, in the same
     * order, so label i here belongs to branch i there; the unfiltered case returns the stored
     * label list itself.
     */
    public ArrayList<String> getSpinnerGenSucursaleModels(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String user_model_json = prefs.getString("User_Model", "");

        UserModel user_model = Sisman.getGsonObject().fromJson(user_model_json,UserModel.class);
        if(user_model.Cod_Sucursal!=null && user_model.Cod_Sucursal.trim().length()>0 && !user_model.Cod_Sucursal.equalsIgnoreCase("all"))
        {
            // A single code without a comma returns only that branch's label.
            if(user_model.Cod_Sucursal.contains(","))
            {
                String[] branchCodes = user_model.Cod_Sucursal.split(",");
                ArrayList<String> filtered = new ArrayList<>();
                for (String cod_sucursal:
                        branchCodes) {

                    for (Gen_Sucursales_Model model: gen_sucursales_models)
                    {
                        if((model.Codigo_Sucursal+"").equalsIgnoreCase(cod_sucursal))
                        {
                            filtered.add(model.Descripcion);
                            break;
                        }
                    }

                }
                return filtered;
            }else
            {
                ArrayList<String> filtered = new ArrayList<>();
                for (Gen_Sucursales_Model model: gen_sucursales_models)
                {
                    if((model.Codigo_Sucursal+"").equalsIgnoreCase(user_model.Cod_Sucursal))
                    {
                        filtered.add(model.Descripcion);
                        break;
                    }
                }
                return filtered;
            }
        }else
        {
            if(user_model.Cod_Sucursal==null && user_model.Codigo_Tipo_Usuario == 3 && !PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","").equalsIgnoreCase("0"))
            {
                ArrayList<String> filtered = new ArrayList<>();
                for (Gen_Sucursales_Model model: gen_sucursales_models)
                {
                    if((model.Codigo_Sucursal+"").equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","")))
                    {
                        filtered.add(model.Descripcion);
                        break;
                    }
                }
                return filtered;
            }else
            {
                return spinner_gen_sucursales_models;
            }
        }

    }


        public void addGenSucursaleModel(Gen_Sucursales_Model gen_sucursale_model) {
        gen_sucursales_models.add(gen_sucursale_model);
        spinner_gen_sucursales_models.add(gen_sucursale_model.Descripcion);

    }

    /**
     * Returns the index of id within the list getGenSucursaleModels gives for the same user, or
     * -1, so the index also fits getSpinnerGenSucursaleModels. With Cod_Sucursal "5,2" and stored
     * codes 2, 5, 8, the filtered list is [5, 2] and id 2 gives 1, while id 8 gives -1.
     */
    public int getPositionById(int id,Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String user_model_json = prefs.getString("User_Model", "");

        UserModel user_model = Sisman.getGsonObject().fromJson(user_model_json,UserModel.class);
        if(user_model.Cod_Sucursal!=null && user_model.Cod_Sucursal.trim().length()>0 && !user_model.Cod_Sucursal.equalsIgnoreCase("all"))
        {
            if(user_model.Cod_Sucursal.contains(","))
            {
                String[] branchCodes = user_model.Cod_Sucursal.split(",");
                // Rebuilds the filtered list with the same loops as getGenSucursaleModels so
                // positions agree with it.
                ArrayList<Gen_Sucursales_Model> filtered = new ArrayList<>();
                for (String cod_sucursal:
                        branchCodes) {

                    for (Gen_Sucursales_Model model: gen_sucursales_models)
                    {
                        if((model.Codigo_Sucursal+"").equalsIgnoreCase(cod_sucursal))
                        {
                            filtered.add(model);
                            break;
                        }
                    }

                }

                // pos starts at -1 and rises before each test, so it equals the index of the entry
                // being tested when the loop breaks.
                int pos = -1;
                boolean found = false;
                for (Gen_Sucursales_Model model:
                        filtered) {
                    pos++;

                    if(id == model.Codigo_Sucursal)
                    {
                        found = true;
                        break;
                    }
                }
                if(found)
                {
                    return pos;
                }else
                {
                    return -1;
                }
            }else
            {
                // A single-code Cod_Sucursal is searched in the one-entry list the getters return.
                ArrayList<Gen_Sucursales_Model> single = getGenSucursaleModels(context);
                // The single-code list holds at most one branch, so a match can only be at index
                // 0.
                return single.size() > 0 && single.get(0).Codigo_Sucursal == id ? 0 : -1;
            }
        }else
        {
            // For type-3 users with a Branch_Id, the one-entry list the getters return is searched.
            if(user_model.Cod_Sucursal==null && user_model.Codigo_Tipo_Usuario == 3 && !PreferenceManager.getDefaultSharedPreferences(context).getString("Branch_Id","").equalsIgnoreCase("0"))
            {

                // getGenSucursaleModels is called here, so preferences are read and parsed a
                // second time.
                int pos = -1;
                boolean found = false;
                for (Gen_Sucursales_Model model:
                        getGenSucursaleModels(context)) {
                    pos++;

                    if(id == model.Codigo_Sucursal)
                    {
                        found = true;
                        break;
                    }
                }
                if(found)
                {
                    return pos;
                }else
                {
                    return -1;
                }
            }else
            {
                // Unfiltered users are searched across every stored branch; with codes 2, 5, 8, id
                // 8 gives 2.
                int pos = -1;
                boolean found = false;
                for (Gen_Sucursales_Model model:
                        gen_sucursales_models) {
                    pos++;
                    if(id == model.Codigo_Sucursal)
                    {
                        found = true;
                        break;
                    }
                }
                if(found)
                {
                    return pos;
                }else
                {
                    return -1;
                }
            }
        }

    }
}
