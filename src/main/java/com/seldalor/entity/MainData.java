/*
 * Home page payload grouping six lists: icons, category and tag adverts, casts, products and
 * recommendations. Each list is stored and returned by reference and stays null until set.
 */
package com.seldalor.entity;

import java.util.ArrayList;

public class MainData {

    private ArrayList<IconsData> icons;
    /**
     * cate and tag share the MainAdvertData element type and are told apart only by which field
     * holds them.
     */
    private ArrayList<MainAdvertData> cate;
    private ArrayList<MainAdvertData> tag;
    private ArrayList<MainCastData> cast;
    private ArrayList<MainProductData> product;
    private ArrayList<MainRecommendData> recommend;

    public ArrayList<IconsData> getIcons()
    {
        return icons;
    }

    public void setIcons(ArrayList<IconsData> icons)
    {
        this.icons = icons;
    }

    public ArrayList<MainAdvertData> getCate() {
        return cate;
    }

    public void setCate(ArrayList<MainAdvertData> cate) {
        this.cate = cate;
    }

    public ArrayList<MainAdvertData> getTag() {
        return tag;
    }

    public void setTag(ArrayList<MainAdvertData> tag) {
        this.tag = tag;
    }

    public ArrayList<MainCastData> getCast() {
        return cast;
    }

    public void setCast(ArrayList<MainCastData> cast) {
        this.cast = cast;
    }

    public ArrayList<MainProductData> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<MainProductData> product) {
        this.product = product;
    }

    public ArrayList<MainRecommendData> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<MainRecommendData> recommend) {
        this.recommend = recommend;
    }

    /**
     * Lists the fields in a different order from their declaration and calls each list's own
     * toString, so the output grows with list length; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "MainData [cast=" + cast + ", product=" + product + ", recommend=" + recommend + ", tag=" + tag + ", cate=" + cate + ",icons=" + icons + "]";
    }


}
