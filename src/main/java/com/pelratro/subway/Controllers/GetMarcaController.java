/*
 * Holds brand entries with a parallel list of their Descripcion texts for a single-choice list,
 * and finds a brand's position from its text.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.MarcaModel;

import java.util.ArrayList;

public class GetMarcaController {

    private ArrayList<MarcaModel> marcaModels = new ArrayList<>();
    private ArrayList<String> marcaName = new ArrayList<>();

    public GetMarcaController() {

    }

    public ArrayList<MarcaModel> getModelArray() {
        return marcaModels;
    }

    public ArrayList<String> getSingleChoiceListArray() {
        return marcaName;
    }


    public void setMarcamodels(MarcaModel marcaModel) {
        this.marcaModels.add(marcaModel);
        this.marcaName.add(marcaModel.Descripcion);
    }

    /**
     * Matching trims and lowercases both sides, so " Steel " finds "steel"; the first match's
     * index is returned, or -1 when the loop ends without one.
     */
    public int getPositionById(String text)
    {
        int pos = -1;
        boolean found = false;
        for (MarcaModel model:
                marcaModels) {
            pos++;

            if(text.trim().toLowerCase().equals(model.Descripcion.trim().toLowerCase()))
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
