/*
 * Response wrapper carrying a list of BbsPersonalInfo entries under data; toString includes that
 * list.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.List;

public class BbsPersonalEntity extends BaseHaitaoEntity {
    private List<BbsPersonalInfo> data;

    public List<BbsPersonalInfo> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BbsPersonalEntity{" +
                "data=" + data +
                "}";
    }
}
