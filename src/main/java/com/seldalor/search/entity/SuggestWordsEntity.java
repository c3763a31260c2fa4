/*
 * Keeps the suggestions in server order; getData returns the list itself, or null if the response
 * lacked it.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * The words suggested for what has been typed into the search box.
 */
public class SuggestWordsEntity extends BaseHaitaoEntity {

    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
