/*
 * The single-type import makes extra the shared base BaseExtra, not this package's subclass of the
 * same name, so paging is read through that base type.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * One page of a seller's goods; the extra block holds the paging, with the total count.
 */
public class ProductEntity extends BaseHaitaoEntity {

    private ArrayList<ProductData> data;
    private BaseExtra extra;

    public ArrayList<ProductData> getData() {
        return data;
    }

    public BaseExtra getExtra() {
        return extra;
    }
}
