/*
 * Holds head-office entries and, at matching indexes, their Descripcion texts for a single-choice
 * list; setCasaMatrixModel appends to both, so a choice at position i maps back to
 * getModelArray().get(i).
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.CasaMatrixModel;

import java.util.ArrayList;

public class GetCasaMatrizController {

    private ArrayList<CasaMatrixModel> casaMatrixModels = new ArrayList<>();
    private ArrayList<String> casaMatrixNames = new ArrayList<>();

    public GetCasaMatrizController() {

    }

    public ArrayList<CasaMatrixModel> getModelArray() {
        return casaMatrixModels;
    }

    public ArrayList<String> getSingleChoiceListArray() {
        return casaMatrixNames;
    }


    public void setCasaMatrixModel(CasaMatrixModel casaMatrixModels) {
        this.casaMatrixModels.add(casaMatrixModels);
        this.casaMatrixNames.add(casaMatrixModels.Descripcion);
    }


}
