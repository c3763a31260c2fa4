/*
 * Response entity holding a list of AddressListItem records plus an extra block, and able to pick
 * out the default address from that list.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class AddressListEntity extends BaseHaitaoEntity {


    private ArrayList<com.seldalor.entity.AddressListItem> data;
    private com.seldalor.entity.BaseExtra extra;

    /**
     * 获取默认地址
     */
    public com.seldalor.entity.AddressListItem getDefault() {
        // Returns the first item whose isDefault() is true, so with two defaults the earlier one
        // wins; a null or empty list, or one with no default, yields null.
        if (data != null && !data.isEmpty()) {
            for (com.seldalor.entity.AddressListItem item : data) {
                if (item.isDefault()) {
                    return item;
                }
            }
        }
        return null;
    }

    public ArrayList<com.seldalor.entity.AddressListItem> getData() {
        return data;
    }

    public void setData(ArrayList<com.seldalor.entity.AddressListItem> data) {
        this.data = data;
    }

    public com.seldalor.entity.BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(com.seldalor.entity.BaseExtra extra) {
        this.extra = extra;
    }
}
