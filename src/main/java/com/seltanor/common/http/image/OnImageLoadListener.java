/*
 * ImageRequestImp calls onPreHandle before it starts a load, then onLoadFinish or onloadFail.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;

/**
 * 图片加载回调
 */
public interface OnImageLoadListener {

    void onPreHandle(IImageRequest request);

    void onLoadFinish(Bitmap bitmap);

    void onloadFail();
}
