/*
 * Collects order detail lines in arrival order; getModelArray returns that same list rather than a
 * copy, so it changes as addOrderDetailModel adds more.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.OrderDetailModel;

import java.util.ArrayList;

public class GetOrderDetailController {

    private ArrayList<OrderDetailModel> orderDetailModels = new ArrayList<>();

    public GetOrderDetailController()
    {

    }

    public ArrayList<OrderDetailModel> getModelArray() {
        return orderDetailModels;
    }

    public void addOrderDetailModel(OrderDetailModel orderDetailModels) {
        this.orderDetailModels.add(orderDetailModels);
    }
}
