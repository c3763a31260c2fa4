/*
 * Carries a list of FollowsData plus a BaseExtra from the base package, alongside the shared
 * entity fields.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class FollowsListEntity extends BaseHaitaoEntity {
    /**
     * getData returns this same list instance, so callers that modify it change this entity's
     * data; the field is null until set.
     */
    private ArrayList<FollowsData> data;

    private BaseExtra extra;

    public ArrayList<FollowsData> getData() {
        return data;
    }

    public void setData(ArrayList<FollowsData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

}
