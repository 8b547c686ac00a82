package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.OrderModel;

import java.util.ArrayList;

/**
 * Collects order models in the order they are added; the getter returns the live list.
 */
public class GetOrderControllers {

    private ArrayList<OrderModel> getOrderModel = new ArrayList<>();

    public GetOrderControllers()
    {

    }

    public ArrayList<OrderModel> getOrderModels() {
        return getOrderModel;
    }

    public void addOrderModel(OrderModel getOrderModel) {
        this.getOrderModel.add(getOrderModel);
    }


}
