/*
 * Serializable SKU picture record whose two URL getters fall back to each other. getPicture
 * returns the thumbnail when the large URL is null or empty, and getPictureThumb does the reverse.
 * The two-argument constructor sets only the name and the large picture, so getPictureThumb then
 * returns that large URL.
 */
package com.seldalor.live.detail.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 显示SKU图片 返回数据
 *
 */
public class SkuPicture implements Serializable {

    /**
     * SKU图片 小图 Url
     */
    private String PictureThumb;
    /**
     * SKU图片大图 Url
     */
    private String Picture;
    /**
     * SKU VALUE NAME
     */
    private String ValueName;

    public SkuPicture() {
    }

    public SkuPicture(String valueName, String picture) {
        Picture = picture;
        ValueName = valueName;
    }

    public String getPicture() {
        return TextUtils.isEmpty(Picture) ? PictureThumb : Picture;
    }

    public String getValueName() {
        return ValueName;
    }

    public String getPictureThumb() {
        return TextUtils.isEmpty(PictureThumb) ? Picture : PictureThumb;
    }
}
