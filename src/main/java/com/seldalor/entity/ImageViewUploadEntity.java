/*
 * Wraps an ImageViewUploadData payload in a BaseHaitaoEntity; getData returns the reference
 * setData last stored, null before that.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ImageViewUploadEntity extends BaseHaitaoEntity{
    public ImageViewUploadData getData() {
        return data;
    }

    public void setData(ImageViewUploadData data) {
        this.data = data;
    }

    private ImageViewUploadData data;
}
