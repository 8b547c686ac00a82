/*
 * Holds model entries with a parallel list of their Descripcion texts for a single-choice list,
 * and maps a model code back to its position.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.ModeloModel;

import java.util.ArrayList;

public class GetModeloController {

    private ArrayList<ModeloModel> modeloModels = new ArrayList<>();
    private ArrayList<String> modeloNames = new ArrayList<>();

    public GetModeloController() {

    }

    public ArrayList<ModeloModel> getModelArray() {
        return modeloModels;
    }

    public ArrayList<String> getSingleChoiceListArray() {
        return modeloNames;
    }


    public void setModeloModel(ModeloModel modeloModels) {
        this.modeloModels.add(modeloModels);
        this.modeloNames.add(modeloModels.Descripcion);
    }

    /**
     * Returns the index of the first entry whose Codigo_Modelo equals id; with codes 4, 4, 6, id 4
     * gives 0 because the loop stops at the first hit, and an absent id gives -1.
     */
    public int getPositionById(int id)
    {
        int pos = -1;
        boolean found = false;
        for (ModeloModel model:
                modeloModels) {
            pos++;

            if(id == model.Codigo_Modelo)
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
