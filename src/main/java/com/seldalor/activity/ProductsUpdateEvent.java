/*
 * Event carrying a product list to subscribers; addProduct posts it with the new item at index 0.
 */
package com.seldalor.activity;

import com.syreVel.entity.VideoProductsItem;

import java.util.ArrayList;

public class ProductsUpdateEvent extends BaseEvent{

    private ArrayList<VideoProductsItem> products;

    public ProductsUpdateEvent(ArrayList<VideoProductsItem> products) {
        this.products = products;
    }

    public ArrayList<VideoProductsItem> getProducts() {
        return products;
    }
}
