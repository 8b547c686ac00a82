/*
 * Accumulates email log records in arrival order; getEmailLogsModels hands back the stored list
 * itself, so callers see later additions and their own changes affect it.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.GetEmailLogModel;

import java.util.ArrayList;

public class GetEmailLogsControllers {

    private ArrayList<GetEmailLogModel> getEmailLogModels = new ArrayList<>();

    public GetEmailLogsControllers()
    {

    }

    public ArrayList<GetEmailLogModel> getEmailLogsModels() {
        return getEmailLogModels;
    }

    public void addEmailLogsModel(GetEmailLogModel getEmailLogModels) {
        this.getEmailLogModels.add(getEmailLogModels);
    }
}
