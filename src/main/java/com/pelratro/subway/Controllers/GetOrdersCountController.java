/*
 * Stores per-status order counts and looks one up by status code.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.GetOrdersCountModel;

import java.util.ArrayList;

public class GetOrdersCountController {

    private ArrayList<GetOrdersCountModel> orderCountModels = new ArrayList<>();

    public GetOrdersCountController(){}

    /**
     * Compares Codigo_Estado with the code's decimal text, so 2 matches "2" but not "02"; with no
     * match, a new default GetOrdersCountModel is returned instead of null.
     */
    public GetOrdersCountModel getOrderCountModel(int EstadoOrdenCode)
    {
        for (GetOrdersCountModel model:
             orderCountModels) {
            if(model.Codigo_Estado.equalsIgnoreCase(EstadoOrdenCode+""))
            {
                return model;
            }
        }

        return new GetOrdersCountModel();
    }


    public void addGetOrderCountModel(GetOrdersCountModel model)
    {
        orderCountModels.add(model);
    }
}
