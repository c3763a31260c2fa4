/*
 * Response wrapper for a product list: data holds the VideoProductsItem entries and extra the
 * BaseExtra. Both have setters, so a caller can fill or replace them after parsing.
 */
package com.syreVel.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class VideoProductsEntity extends BaseHaitaoEntity {
    private ArrayList<VideoProductsItem> data;
    private BaseExtra extra;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public ArrayList<VideoProductsItem> getData() {
        return data;
    }

    public void setData(ArrayList<VideoProductsItem> data) {
        this.data = data;
    }

}
