package com.seldalor.entity;

import unnamed.BaseResponse;

/**
 * Response wrapper carrying one ImageViewUploadData. data stays null until set.
 */
public class ImageViewUploadEntity extends BaseResponse{
    public ImageViewUploadData getData() {
        return data;
    }

    public void setData(ImageViewUploadData data) {
        this.data = data;
    }

    private ImageViewUploadData data;
}
