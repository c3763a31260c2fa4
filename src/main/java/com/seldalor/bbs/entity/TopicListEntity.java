/*
 * Response wrapper adding one field, a TopicData list, to the shared BaseHaitaoEntity fields.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * The topics a post can be linked to.
 */
public class TopicListEntity extends BaseHaitaoEntity {
    private ArrayList<TopicData> data;

    public ArrayList<TopicData> getData() {
        return data;
    }
}
