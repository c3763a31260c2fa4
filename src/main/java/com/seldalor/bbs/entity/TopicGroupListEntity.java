/*
 * Extends BaseHaitaoEntity with a list of TopicGroupItem entries; no method here sets the list, so
 * it may be null.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class TopicGroupListEntity extends BaseHaitaoEntity {

    private ArrayList<TopicGroupItem> data;

    public ArrayList<TopicGroupItem> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TopicGroupListEntity [data=" + data + "]";
    }

}
