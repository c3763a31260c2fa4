/*
 * Holds Product items in list d and Extra data in e.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class ProductListEntity extends BaseHaitaoEntity {
    public ArrayList<Product> d;
    public Extra e;

    /**
     * Only e has accessors; d is read directly.
     */
    public Extra getExtra() {
        return e;
    }

    public void setExtra(Extra e) {
        this.e = e;
    }
}
