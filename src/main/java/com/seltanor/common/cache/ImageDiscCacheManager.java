/*
 * Stores bitmaps as files in a Universal Image Loader unlimited disc cache under the app's
 * external Pictures directory, keyed by URI, and reads them back decoded. The single instance is
 * created on the first getInstance call, so the Context passed then fixes the directory and later
 * Context arguments are ignored.
 */
package com.seltanor.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

public class ImageDiscCacheManager {
    private static final String TAG = ImageDiscCacheManager.class.getSimpleName();

    private static ImageDiscCacheManager mInstance;
    private BaseDiscCache mDiskCache;
    private Md5FileNameGenerator mNameGenerator;
    private static long CACHE_MAX_SIZE = 50 * 1024 * 1024; // 50M的最大空间

    private ImageDiscCacheManager(Context context) {
        mNameGenerator = new Md5FileNameGenerator();
        mDiskCache = new UnlimitedDiscCache(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    public static ImageDiscCacheManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ImageDiscCacheManager.class) {
                mInstance = new ImageDiscCacheManager(context);
            }
        }
        return mInstance;
    }

    public File getCacheDir() {
        return mDiskCache.getDirectory();
    }

    /**
     * 取出缓存图片 切记不要在UI线程使用
     */
    public Bitmap getCacheBitmap(String uri) {
        // Null or empty URIs return null without touching the disc.
        if (!TextUtils.isEmpty(uri)) {
            try {
                File file = mDiskCache.get(uri);
                DebugLog.d(TAG, "file = " + file);
                DebugLog.d(TAG, "path = " + file.getAbsolutePath());
                // Decodes at full resolution with no sampling, so large files give full-size
                // bitmaps; any exception is logged and null is returned.
                if (file != null && file.exists()) {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * 清除所有缓存图片
     */
    public void clear() {
        // Removes the cached files from the cache directory.
        mDiskCache.clear();
    }

    /**
     * 保存图片
     */
    public void save(String uri, Bitmap bitmap) {
        try {
            // An I/O failure is only logged, so callers cannot tell whether the save succeeded.
            mDiskCache.save(uri, bitmap);
        } catch (IOException e) {
            DebugLog.d(TAG, "", e);
        }
    }

}
