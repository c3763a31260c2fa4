/*
 * One category with its id, name and product list; HasProductsFlag has no accessor.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.search.entity.SearchListItem;

import java.util.ArrayList;

public class MallCategoryProductItem {
    public String CategoryID;
    public String Name;
    public ArrayList<SearchListItem> Products;
    String HasProductsFlag;
}
