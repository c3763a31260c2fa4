/*
 * Response wrapper carrying a single BbsItem under data, with both a getter and a setter.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BbsEntity extends BaseHaitaoEntity {

    BbsItem data;

    public BbsItem getData() {
        return data;
    }

    public void setData(BbsItem data) {
        this.data = data;
    }

}
