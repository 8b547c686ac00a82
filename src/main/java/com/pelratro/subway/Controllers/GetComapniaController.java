/*
 * Holds company entries with a parallel list of their Compania names for a single-choice list, and
 * maps a company code back to its position in both lists.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.CompaniaModel;

import java.util.ArrayList;

public class GetComapniaController {

    private ArrayList<CompaniaModel> companiaModels = new ArrayList<>();
    private ArrayList<String> companiaNames = new ArrayList<>();

    public GetComapniaController() {

    }

    public ArrayList<CompaniaModel> getModelArray() {
        return companiaModels;
    }

    public ArrayList<String> getSingleChoiceListArray() {
        return companiaNames;
    }


    public void setCompaniamodels(CompaniaModel companiamodel) {
        this.companiaModels.add(companiamodel);
        this.companiaNames.add(companiamodel.Compania);
    }

    /**
     * Returns the index of the first entry whose Codigo_Compania equals id, or -1; with codes 7,
     * 3, 9, id 3 stops the loop at pos 1, while id 5 ends with found false and gives -1.
     */
    public int getPositionById(int id)
    {
        int pos = -1;
        boolean found = false;
        for (CompaniaModel model:
             companiaModels) {
            pos++;
            if(id == model.Codigo_Compania)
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
