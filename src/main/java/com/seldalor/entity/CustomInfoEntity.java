/*
 * Wraps one CustomInfoData in a BaseHaitaoEntity response; the data field is null until set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class CustomInfoEntity extends BaseHaitaoEntity implements Serializable {
    private CustomInfoData data;

    public CustomInfoData getData() {
        return data;
    }


    public void setData(CustomInfoData data) {
        this.data = data;
    }


}
