/*
 * Collects history records in the order addGetHistoryModels receives them; the getter returns that
 * same list rather than a copy, so it reflects later additions.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.GetHistoryModel;

import java.util.ArrayList;

public class GetHistoryControllers {

    private ArrayList<GetHistoryModel> getHistoryModels = new ArrayList<>();

    public GetHistoryControllers()
    {

    }

    public ArrayList<GetHistoryModel> getGetHistoryModels() {
        return getHistoryModels;
    }

    public void addGetHistoryModels(GetHistoryModel getHistoryModels) {
        this.getHistoryModels.add(getHistoryModels);
    }
}
