/*
 * Holds one page of recommended-country results as a list of RecommendCountryData in data plus a
 * BaseExtra block, on top of BaseHaitaoEntity.
 */
package com.seldalor.live.list.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class RecommendCountryEntity extends BaseHaitaoEntity {
    private ArrayList<RecommendCountryData> data;
    private BaseExtra extra;

    public ArrayList<RecommendCountryData> getData() {
        return data;
    }

    public void setData(ArrayList<RecommendCountryData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
