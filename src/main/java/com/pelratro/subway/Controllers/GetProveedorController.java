/*
 * Holds supplier entries and, at matching indexes, their Descripcion texts for a single-choice
 * list; setProveedorModels appends to both, so position i in the names list selects entry i of
 * getModelArray().
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.ProveedorModel;

import java.util.ArrayList;

public class GetProveedorController {

    private ArrayList<ProveedorModel> proveedorModels = new ArrayList<>();
    private ArrayList<String> proveedorNames = new ArrayList<>();

    public GetProveedorController() {

    }

    public ArrayList<ProveedorModel> getModelArray() {
        return proveedorModels;
    }


    public ArrayList<String> getSingleChoiceListArray() {
        return proveedorNames;
    }


    public void setProveedorModels(ProveedorModel proveedorModel) {
        this.proveedorModels.add(proveedorModel);
        this.proveedorNames.add(proveedorModel.Descripcion);
    }


    /**
     * Returns 0 for any id without reading the stored suppliers.
     */
    public int getPositionById(int id)
    {
        return 0;
    }

}
