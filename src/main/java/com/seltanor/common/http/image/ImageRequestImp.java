/*
 * Turns an ImageRequestOption into Universal Image Loader display options and starts a load
 * through the shared ImageLoader singleton, either bound to an ImageView or as a bitmap only. The
 * caller's OnImageLoadListener is first told onPreHandle with this request. It is then wrapped so
 * that the loader's completion and failure reach onLoadFinish or onloadFail. Only the view-bound
 * call remembers its view, and that view is what cancelRequest later cancels.
 */
package com.seltanor.common.http.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片请求，由Universal Image Loader加载并缓存
 */
public class ImageRequestImp implements IImageRequest {

    /**
     * Set only by the ImageView overload and overwritten by each such call, so one instance can
     * cancel only its latest view.
     */
    private ImageView mImageView;

    @Override
    public void cancelRequest() {
        if (mImageView != null) {
            // Cancelling by view drops the pending display task for that view; a bitmap-only load
            // started with loadImage is not reached from here.
            ImageLoader.getInstance().cancelDisplayTask(mImageView);
        }
    }

    @Override
    public void startImageRequest(String imageUrl, ImageView imageView, ImageRequestOption option) {
        startImageRequest(imageUrl, imageView, option, null);
    }

    @Override
    public void startImageRequest(String imageUrl, ImageView imageView, ImageRequestOption option,
            OnImageLoadListener listener) {
        mImageView = imageView;
        if (listener != null) {
            // Called before the load starts, so the listener already holds a request it can
            // cancel.
            listener.onPreHandle(this);
        }
        ImageLoader.getInstance().displayImage(imageUrl, imageView, getDisplayOptions(option),
                getLoadingListener(listener));
    }

    @Override
    public void startImageRequest(String imageUrl, ImageRequestOption option, OnImageLoadListener listener) {
        if (listener != null) {
            listener.onPreHandle(this);
        }
        // No view is bound, so the bitmap comes back only through the listener.
        ImageLoader.getInstance().loadImage(imageUrl, getDisplayOptions(option), getLoadingListener(listener));
    }

    /**
     * With a null option, only memory and disk caching are set. A Drawable wins over a resource
     * id, and an id of 0 or less means none; for example, error id 5 with no error Drawable shows
     * resource 5 both on failure and for an empty url.
     */
    private static DisplayImageOptions getDisplayOptions(ImageRequestOption option) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (option != null) {
            if (option.getDefaultImageDrawable() != null) {
                builder.showImageOnLoading(option.getDefaultImageDrawable());
            } else if (option.getDefaultImage() > 0) {
                builder.showImageOnLoading(option.getDefaultImage());
            }
            if (option.getErrorImageDrawable() != null) {
                builder.showImageOnFail(option.getErrorImageDrawable());
                builder.showImageForEmptyUri(option.getErrorImageDrawable());
            } else if (option.getErrorImage() > 0) {
                builder.showImageOnFail(option.getErrorImage());
                builder.showImageForEmptyUri(option.getErrorImage());
            }
            if (option.getBitMapConfig() != null) {
                builder.bitmapConfig(option.getBitMapConfig());
            }
            if (option.getRadius() > 0) {
                // The radius is the corner radius in pixels given to RoundedBitmapDisplayer.
                builder.displayer(new RoundedBitmapDisplayer(option.getRadius()));
            }
        }
        return builder.build();
    }

    private static SimpleImageLoadingListener getLoadingListener(final OnImageLoadListener listener) {
        if (listener == null) {
            // With no listener, no wrapper is made and the loader is handed null.
            return null;
        }
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // An empty url completes with no bitmap.
                if (loadedImage != null) {
                    listener.onLoadFinish(loadedImage);
                } else {
                    listener.onloadFail();
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Every failure becomes onloadFail; the FailReason is not passed on.
                listener.onloadFail();
            }
        };
    }
}
