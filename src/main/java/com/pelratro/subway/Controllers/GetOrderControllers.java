/*
 * Keeps order models in insertion order; getOrderModels returns the stored list itself, so it
 * reflects every later addOrderModel call.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.OrderModel;

import java.util.ArrayList;

public class GetOrderControllers {

    private ArrayList<OrderModel> orderModels = new ArrayList<>();

    public GetOrderControllers()
    {

    }

    public ArrayList<OrderModel> getOrderModels() {
        return orderModels;
    }

    public void addOrderModel(OrderModel orderModel) {
        this.orderModels.add(orderModel);
    }


}
