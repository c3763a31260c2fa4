/*
 * Response body for one page of topics: the shared BaseHaitaoEntity fields, a BaseExtra for paging
 * and the list of BbsTopicItem entries, all read through getters only.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * One page of topics with their feeds; extra holds the page info.
 */
public class BbsTopicListEntity extends BaseHaitaoEntity {
    private BaseExtra extra;
    private ArrayList<BbsTopicItem> data;

    public BaseExtra getExtra() {
        return extra;
    }

    public ArrayList<BbsTopicItem> getData() {
        return data;
    }
}
