/*
 * Pairs a title with a list of RecommendProduct entries and reports whether that list has anything
 * to show.
 */
package com.seldalor.bbs.entity;

import java.util.ArrayList;

public class RecommentProducts {
    private String Title;
    private ArrayList<RecommendProduct> products;

    public String getTitle() {
        return Title;
    }

    public ArrayList<RecommendProduct> getProducts() {
        return products;
    }

    public boolean hasProducts() {
        // False for both a null list and an empty one.
        return products != null && products.size() > 0;
    }

    public RecommentProducts(ArrayList<RecommendProduct> products, String Title) {
        this.products = products;
        this.Title = Title;
    }

}
