/*
 * Image loading on top of the base request, in three overloads: into an ImageView, into an
 * ImageView with a listener, or to a listener alone. An ImageRequestOption shapes each one.
 */
package com.seltanor.common.http.image;

import android.widget.ImageView;

import com.seltanor.common.http.request.IBaseRequest;

/**
 * 图片请求
 */
public interface IImageRequest extends IBaseRequest {

    void startImageRequest(String imageUrl, ImageView imageView, ImageRequestOption option);

    void startImageRequest(String imageUrl, ImageView imageView, ImageRequestOption option,
            OnImageLoadListener listener);

    /**
     * 只加载图片，结果交给listener
     */
    void startImageRequest(String imageUrl, ImageRequestOption option, OnImageLoadListener listener);
}
