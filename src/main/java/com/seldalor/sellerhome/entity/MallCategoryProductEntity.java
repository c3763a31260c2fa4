/*
 * Holds a paging extra and per-category product groups; the fields are package-private with
 * getters only, so other packages can only read them.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class MallCategoryProductEntity extends BaseHaitaoEntity {

    BaseExtra extra;
    ArrayList<MallCategoryProductItem> data;

    public BaseExtra getExtra() {
        return extra;
    }

    public ArrayList<MallCategoryProductItem> getData() {
        return this.data;
    }
}
