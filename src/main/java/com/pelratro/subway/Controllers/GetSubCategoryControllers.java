/*
 * Groups subcategories by category id, keeping ids in first-added order.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.SubCategoryModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GetSubCategoryControllers {

    private LinkedHashMap<Integer, ArrayList<SubCategoryModel>> subCategoryModels = new LinkedHashMap<>();
    public GetSubCategoryControllers()
    {

    }

    /**
     * A known id gives the stored list itself; an unknown id gives a new empty list that is not
     * stored, so adding to it changes nothing here.
     */
    public ArrayList<SubCategoryModel> getSubCategoryModels(int CategoryId) {
        if(subCategoryModels.containsKey(CategoryId))
        {

            return subCategoryModels.get(CategoryId);
        }else
        {
            return new ArrayList<>();
        }

    }

    /**
     * add(4, a) then add(4, b) leaves 4 mapped to [a, b]; re-putting an existing id keeps its
     * original position.
     */
    public void addSubCategoryModels(int CategoryId, SubCategoryModel subCategoryModel) {

        ArrayList<SubCategoryModel> models =  new ArrayList<>();
        if(subCategoryModels.containsKey(CategoryId))
        {
            models = subCategoryModels.get(CategoryId);
            models.add(subCategoryModel);

        }else
        {
            models.add(subCategoryModel);
        }

        subCategoryModels.put(CategoryId,models);
    }
}
