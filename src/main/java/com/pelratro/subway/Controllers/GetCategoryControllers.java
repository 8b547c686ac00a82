/*
 * Accumulates category models in insertion order; getCategoryModels returns the stored list
 * itself, so changes made through it change this controller's contents.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.CategoryModel;

import java.util.ArrayList;

public class GetCategoryControllers {

    private ArrayList<CategoryModel> categoryModels = new ArrayList<>();
    public GetCategoryControllers()
    {

    }

    public ArrayList<CategoryModel> getCategoryModels() {
        return categoryModels;
    }

    public void addCategoryModels(CategoryModel categoryModels) {
        this.categoryModels.add(categoryModels);
    }
}
