/*
 * Holds per-request image settings that ImageRequestImp reads when it builds its display options;
 * every field starts at 0 or null, which that reader treats as not set. clone lets a caller copy a
 * shared preset before changing it.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图片请求选项：加载中与失败时的占位图、圆角、位图格式
 */
public class ImageRequestOption implements Cloneable {

    /**
     * Resource id shown while loading; used only when it is above 0 and no loading Drawable is
     * set.
     */
    private int mDefaultImage;
    /**
     * Resource id shown on failure and for an empty url, under the same rules as mDefaultImage.
     */
    private int mErrorImage;
    private Drawable mDefaultImageDrawable;
    private Drawable mErrorImageDrawable;
    private boolean mNeedToAssembleUrl;
    /**
     * Corner radius in pixels; 0 or less keeps square corners.
     */
    private int mRadius;
    private Bitmap.Config mBitMapConfig;

    public int getDefaultImage() {
        return mDefaultImage;
    }

    public void setDefaultImage(int defaultImage) {
        mDefaultImage = defaultImage;
    }

    public int getErrorImage() {
        return mErrorImage;
    }

    public void setErrorImage(int errorImage) {
        mErrorImage = errorImage;
    }

    public Drawable getDefaultImageDrawable() {
        return mDefaultImageDrawable;
    }

    public void setDefaultImageDrawable(Drawable drawable) {
        mDefaultImageDrawable = drawable;
    }

    public Drawable getErrorImageDrawable() {
        return mErrorImageDrawable;
    }

    public void setErrorImageDrawable(Drawable drawable) {
        mErrorImageDrawable = drawable;
    }

    public void setNeedToAssembleUrl(boolean needToAssembleUrl) {
        mNeedToAssembleUrl = needToAssembleUrl;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public Bitmap.Config getBitMapConfig() {
        return mBitMapConfig;
    }

    public void setBitMapConfig(Bitmap.Config config) {
        mBitMapConfig = config;
    }

    /**
     * A copy to change without touching a shared preset.
     */
    @Override
    public ImageRequestOption clone() {
        try {
            // Object.clone copies the fields shallowly, so the copy shares the original's Drawable
            // objects, while setting a field on the copy leaves the original unchanged.
            return (ImageRequestOption) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
