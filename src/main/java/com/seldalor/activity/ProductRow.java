/*
 * One list row of up to two products. An odd last product can carry a more link and picture in
 * place of a right item.
 */
package com.seldalor.activity;

import com.seldalor.strictselect.list.model.StrickSelectProductItem;

public class ProductRow {
    /**
     * 左
     */
    public StrickSelectProductItem left;
    /**
     * 右
     */
    public StrickSelectProductItem right;

    /**
     * 是否展示查看更多模块
     */
    public boolean showMore = false;

    /**
     * 查看更多需要跳转的地址
     */
    public String moreLink;

    public String morePicture;
}
