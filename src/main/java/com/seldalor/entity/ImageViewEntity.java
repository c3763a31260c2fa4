package com.seldalor.entity;

import unnamed.BaseResponse;

/**
 * Response wrapper whose payload is one CreateLiveImageData. getData returns null until setData
 * runs.
 */
public class ImageViewEntity extends BaseResponse{
    public CreateLiveImageData getData() {
        return data;
    }

    public void setData(CreateLiveImageData data) {
        this.data = data;
    }

    private CreateLiveImageData data;
}
