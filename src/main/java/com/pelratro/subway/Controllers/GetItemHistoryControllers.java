/*
 * Collects item history records in arrival order; getGetItemHistoryModels returns the stored list
 * itself, so any change made through it alters what this controller holds.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.ItemHistoryModel;

import java.util.ArrayList;

public class GetItemHistoryControllers {

    private ArrayList<ItemHistoryModel> getItemHistoryModels = new ArrayList<>();

    public GetItemHistoryControllers()
    {

    }

    public ArrayList<ItemHistoryModel> getGetItemHistoryModels() {
        return getItemHistoryModels;
    }

    public void addItemHistoryModel(ItemHistoryModel itemHistoryModel) {
        this.getItemHistoryModels.add(itemHistoryModel);
    }


}
