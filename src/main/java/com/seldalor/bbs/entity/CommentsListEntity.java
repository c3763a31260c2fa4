/*
 * Response body for one page: the shared BaseHaitaoEntity fields, a BaseExtra for paging and a
 * list of CommentsData entries, all read through getters only.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

/**
 * One page of comments (or of shop-promotion notices); extra holds the page info.
 */
public class CommentsListEntity extends BaseHaitaoEntity {
    private BaseExtra extra;
    private ArrayList<CommentsData> data;

    public BaseExtra getExtra() {
        return extra;
    }

    public ArrayList<CommentsData> getData() {
        return data;
    }
}
