/*
 * The list is a public field as well as a getter, so it can be replaced directly. getData returns
 * that same list, or null if it was never filled.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The category list answer; Serializable so that it can be handed to CategoryActivity in an extra.
 */
public class CategoryListEntity extends BaseHaitaoEntity implements Serializable {

    public ArrayList<CategoryData> data;

    public ArrayList<CategoryData> getData() {
        return data;
    }
}
