/*
 * Turns a Builder's settings into a Universal Image Loader configuration and initialises the
 * global ImageLoader with it, so init must run before images are loaded. The memory cache is the
 * one BitmapCacheManager provides, the disk cache has no size limit, and the thread pool defaults
 * to 3.
 */
package com.seltanor.common.http.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seltanor.common.cache.BitmapCacheManager;

import java.io.File;

/**
 * 图片加载器的配置：内存缓存用BitmapCacheManager，磁盘缓存在应用缓存目录的images下
 */
public class ImageLoaderConfig {

    private final Builder mBuilder;

    public ImageLoaderConfig(Builder builder) {
        mBuilder = builder;
    }

    public void init(Context context) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(mBuilder.mThreadPoolSize)
                .memoryCache(BitmapCacheManager.getInstance().getBitmapCache())
                .diskCache(new UnlimitedDiscCache(new File(context.getCacheDir(), "images")));
        // The size cap applies only when both sides are above zero; a Builder that never called
        // maxWidthHeight leaves the loader's default.
        if (mBuilder.mMaxWidth > 0 && mBuilder.mMaxHeight > 0) {
            builder.memoryCacheExtraOptions(mBuilder.mMaxWidth, mBuilder.mMaxHeight);
        }
        // ImageLoader keeps its first configuration and ignores a later init unless it is
        // destroyed first, so calling this again changes nothing.
        ImageLoader.getInstance().init(builder.build());
    }

    public static class Builder {
        public Context mContext;
        private int mThreadPoolSize = 3;
        private int mMaxWidth;
        private int mMaxHeight;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder threadPoolSize(int size) {
            mThreadPoolSize = size;
            return this;
        }

        /**
         * Both values go together to memoryCacheExtraOptions, for example 720 and 1280; a zero or
         * negative side turns the cap off in init.
         */
        public Builder maxWidthHeight(int maxWidth, int maxHeight) {
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            return this;
        }
    }
}
