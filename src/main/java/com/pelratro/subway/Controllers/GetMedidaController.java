/*
 * Holds unit-of-measure entries with a parallel list of their Descripcion texts for a
 * single-choice list, and finds an entry's position from its text.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.MedidaModel;

import java.util.ArrayList;

public class GetMedidaController {

    private ArrayList<MedidaModel> medidaModels = new ArrayList<>();
    private ArrayList<String> medidaNames = new ArrayList<>();

    public GetMedidaController() {

    }

    public ArrayList<MedidaModel> getModelArray() {
        return medidaModels;
    }

    public ArrayList<String> getSingleChoiceListArray() {
        return medidaNames;
    }

        public void setMedidamodels(MedidaModel medidaModels) {
            this.medidaModels.add(medidaModels);
            this.medidaNames.add(medidaModels.Descripcion);
        }


    /**
     * Compares with equalsIgnoreCase but without trimming, so "KG" finds "kg" while " kg" does
     * not; returns the first matching index, or -1, and a null argument throws
     * NullPointerException.
     */
    public int getPositionById(String descripcion)
    {
        int pos = -1;
        boolean found = false;
        for (MedidaModel model:
                medidaModels) {
            pos++;

            if(descripcion.equalsIgnoreCase(model.Descripcion))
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
