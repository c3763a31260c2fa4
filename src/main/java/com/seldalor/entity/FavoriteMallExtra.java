/*
 * Adds a Suggest list of favorite-mall entries to BaseExtra; the getter returns that list itself,
 * possibly null.
 */
package com.seldalor.entity;

import com.seldalor.userinfo.collection.entity.FavoriteMallData;

import java.util.ArrayList;

public class FavoriteMallExtra extends BaseExtra {
    private ArrayList<FavoriteMallData> Suggest;

    public ArrayList<FavoriteMallData> getSuggest() {
        return this.Suggest;
    }
}
