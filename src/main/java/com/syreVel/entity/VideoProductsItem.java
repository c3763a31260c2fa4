/*
 * One product in the live product list: price, picture list, id, subject, and a favourite flag
 * stored as Y or N. isFaviorite reads the flag and reSetFaviorite writes it back. getPicture
 * returns only the first entry of a comma-separated picture string, and equals compares items by
 * product id.
 */
package com.syreVel.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

public class VideoProductsItem {
    private String FinalPrice;// 商品折扣价
    private String Picture;
    private String ProductID;
    private String Subject;
    private String Faviorite;//是否收藏，Y，已收藏，N，未收藏


    public String getFaviorite() {
        return Faviorite;
    }

    public void setFaviorite(String Faviorite) {
        this.Faviorite = Faviorite;
    }

    public boolean isFaviorite() {
        // Case-insensitive: "y" and "Y" count as favourite, while any other value, null included,
        // counts as not favourite.
        return "Y".equalsIgnoreCase(Faviorite);
    }

    public void reSetFaviorite(boolean isFav) {
        Faviorite = isFav ? "Y" : "N";
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public String getPicture() {
        String temp = Picture;
        if (!TextUtils.isEmpty(Picture)) {
            // "a.jpg,b.jpg" yields "a.jpg"; a null or empty value skips the split and is returned
            // as it is.
            String[] pics = Picture.split(",");
            temp = pics[0];
        }
        DebugLog.d("VideoProductsItem", "getPicture:" + temp);
        return temp;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getSubject() {
        return Subject;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal when their product ids match; for any other type, the check falls
        // back to identity.
        if (o instanceof VideoProductsItem) {
            final VideoProductsItem that = (VideoProductsItem) o;
            return that.ProductID.equals(this.ProductID);
        } else {
            return super.equals(o);
        }
    }
}
