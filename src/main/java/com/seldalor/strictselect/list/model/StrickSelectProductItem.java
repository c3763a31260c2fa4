/*
 * Holds one product entry with comma-separated picture URL lists. The getters prefer the webp list
 * when it is non-empty and fall back to the plain list.
 */
package com.seldalor.strictselect.list.model;

import android.text.TextUtils;

import java.io.Serializable;

public class StrickSelectProductItem implements Serializable {
    public String AdvertID;
    public String AdvertTeamID;
    public String FinalPrice;
    public String HaimiScheme;
    public String Pictures;
    public String PicturesThumb;
    public String PicturesThumbWebp;
    public String PicturesWebp;
    public String ProductID;
    public String SecondSubject;
    public String Subject;
    public String refererCode;

    private String getPicturesWebpFirst() {
        return TextUtils.isEmpty(PicturesWebp)? Pictures : PicturesWebp;
    }

    private String getPicutresThumbWebpFirst() {
        return TextUtils.isEmpty(PicturesThumbWebp)? PicturesThumb : PicturesThumbWebp;
    }

    /**
     * Returns null rather than an empty array when both lists are empty; for example,
     * "a.webp,b.webp" yields two entries.
     */
    public String[] getPictures() {
        if (TextUtils.isEmpty(getPicturesWebpFirst())) {
            return null;
        }
        return getPicturesWebpFirst().split(",");
    }

    /**
     * Sets only the plain list, which getPictures reads only while PicturesWebp is empty.
     */
    public void setPictures(String pictures) {
        Pictures = pictures;
    }

    public String[] getPicturesThumb() {
        if (TextUtils.isEmpty(getPicutresThumbWebpFirst())) {
            return null;
        }
        return getPicutresThumbWebpFirst().split(",");
    }
}
