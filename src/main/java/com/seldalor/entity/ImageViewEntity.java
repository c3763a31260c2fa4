/*
 * Wraps a CreateLiveImageData payload in a BaseHaitaoEntity; the payload stays null until setData
 * stores a reference.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class ImageViewEntity extends BaseHaitaoEntity{
    public CreateLiveImageData getData() {
        return data;
    }

    public void setData(CreateLiveImageData data) {
        this.data = data;
    }

    private CreateLiveImageData data;
}
