/*
 * Base entity whose public data field holds a list of search result items, with a BaseExtra value
 * kept beside it in the extra field.
 */
package com.seldalor.pay.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.search.entity.SearchListItem;

import java.util.ArrayList;

public class SuggestProductsEntity extends BaseHaitaoEntity {
    public BaseExtra extra;
    public ArrayList<SearchListItem> data;
}
