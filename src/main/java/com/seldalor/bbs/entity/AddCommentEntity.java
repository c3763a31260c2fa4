/*
 * Response wrapper that carries a list of TopComment objects under data, on top of what
 * BaseHaitaoEntity provides.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class AddCommentEntity extends BaseHaitaoEntity {

    private ArrayList<TopComment> data;

    public ArrayList<TopComment> getData() {
        return data;
    }

    public void setData(ArrayList<TopComment> data) {
        this.data = data;
    }

}
