/*
 * Gathers inventory items in insertion order and can merge another controller's items into this
 * one.
 */
package com.pelratro.subway.Controllers;

import com.pelratro.subway.Model.InventoryItemModel;

import java.util.ArrayList;

public class GetInventoryItemsControllers {

    private ArrayList<InventoryItemModel> inventoryItemModels = new ArrayList<>();

    public GetInventoryItemsControllers()
    {
        inventoryItemModels = new ArrayList<InventoryItemModel>();

    }

    public void addInventoryModel(InventoryItemModel model)
    {
        inventoryItemModels.add(model);
    }

    public ArrayList<InventoryItemModel> getInventoryItemModels() {
        return inventoryItemModels;
    }

    /**
     * Appends all of the other controller's items after the current ones, keeping their order; the
     * other controller is left unchanged, so repeated calls build one combined list.
     */
    public void append(GetInventoryItemsControllers controllers)
    {
        this.inventoryItemModels.addAll(controllers.inventoryItemModels);
    }
}
