/*
 * Static facade over the HTTP layer. It hands out business and image request objects and can
 * register them under a tag with RequestGroupManager so the whole group is cancelled together. It
 * also forwards settings such as the deploy flag, thread pool size, retries, timeout, gzip, WebP
 * and signature to HttpGlobleFactory. Common request, CDN and cookie parameter maps live in static
 * fields, stored as the references passed in and read back through getters. Cache readers build a
 * key from the URL and params, decode the Volley cache entry as UTF-8 JSON and map it to a result
 * class with Gson. The bitmap helpers try the memory cache first and then the image loader's disk
 * cache.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.android.volley.Cache;
import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.http.group.GroupInRequest;
import com.seltanor.common.http.group.RequestGroupManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageLoaderConfig;
import com.seltanor.common.http.image.ImageRequestImp;
import com.seltanor.common.http.request.BusinessRequestImp;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * These static maps are shared by the whole process and stay null until their setters run.
     */
    private static Map<String, String> mBaseRequestParams;
    private static Map<String, String> mCdnBaseParams;
    private static Map<String, String> mBaseCookieParams;

    public static IBusinessRequest getRequest(Context context) {
        // A new untagged request on each call; it is not registered, so cancelRequestByTag cannot
        // reach it.
        IBusinessRequest request = new BusinessRequestImp(context.getApplicationContext());
        return request;
    }
    public static void initImageRequest(ImageLoaderConfig.Builder builder) {
        ImageLoaderConfig config = new ImageLoaderConfig(builder);
        // The config is initialised with the context carried by the builder.
        config.init(builder.mContext);
    }
    /**
     * @param context
     * @param tag 用于注册request
     * @return
     */
    public static IBusinessRequest getRequest(Context context, String tag) {
        IBusinessRequest request = new BusinessRequestImp(context.getApplicationContext(), tag);
        // The same tag goes to the request and to the group manager, so cancelRequestByTag(tag)
        // later cancels this request.
        RequestGroupManager.getInstance().addRequestByTag(tag, request);
        return request;
    }

    public static IImageRequest getImageRequest(Context context) {
        // The context argument is not used when building an image request.
        IImageRequest request = new ImageRequestImp();
        return request;
    }

    public static IImageRequest getImageRequest(Context context, String tag) {
        IImageRequest request = new ImageRequestImp();
        RequestGroupManager.getInstance().addRequestByTag(tag, request);
        return request;
    }

    public static void cancelRequestByTag(String tag) {
        RequestGroupManager.getInstance().cancelRequestsByTag(tag);
    }

    public static String getAllCookies(Context context) {
        CookieHelper helper = CookieHelper.getCookieHelper(context);
        return helper.getCookies();
    }

    public static Map<String, String> getCookiesMap(Context context) {
        CookieHelper helper = CookieHelper.getCookieHelper(context);
        return helper.getCookieMap();
    }

    public static void setAllCooKies(Context context, String cookies){
        CookieHelper helper = CookieHelper.getCookieHelper(context);
        helper.saveCookies(cookies);
    }

    public static void clearCookies(Context context) {
        CookieHelper helper = CookieHelper.getCookieHelper(context);
        helper.clearCookies();
    }

    /**
     * 设置公共参数
     * @param params
     */
    public static void setBaseParms(Map<String, String> params) {
        // The reference is stored as given, so later changes to the caller's map are seen by
        // getBaseParams readers.
        mBaseRequestParams = params;
    }
    /**
     * 设置cdn需要的公共参数
     * @param params
     */
    public static void setCdnBaseParams(Map<String, String> params) {
        mCdnBaseParams = params;
    }
    /**
     * 设置公共请求参数，用于所有请求
     * @param params 如渠道号，版本号等
     * @param context
     */
    public static void initRequest(Map<String, String> params, Context context) {
        setBaseParms(params);
        // Base params are stored before this call; its return value is discarded, so only its
        // effect inside HttpGlobleFactory matters.
        HttpGlobleFactory.getRequestQueue(context);
    }
    public static Map<String, String> getBaseParams() {
        return mBaseRequestParams;
    }

    public static Map<String, String> getCdnBaseParams() {
        return mCdnBaseParams;
    }

    /**
     * 设置公共cookie
     */
    public static void setBaseCookie(Map<String, String> params, Context context) {
        // The context argument is unused; only the map reference is kept.
        mBaseCookieParams = params;
    }

    /**
     * 获取公共cookie
     */
    public static Map<String, String> getBaseCookie() {
        return mBaseCookieParams;
    }

    /**
     * 获取请求数据的缓存目录
     * @param context
     * @return
     */
    public static String getHttpCacheDir(Context context) {
        // The context argument is unused; the directory comes from the factory.
        return HttpGlobleFactory.getHttpCacheDir();
    }

    /**
     * 获取请求图片的缓存目录
     * @return
     */
    public static String getPicCacheDir() {
        return HttpGlobleFactory.getPicCacheDir();
    }

    /**
     * 设置是否是线上环境
     * @param isDeploy true表示线上环境，false表示测试环境
     */
    public static void setDeployFlag(boolean isDeploy) {
        HttpGlobleFactory.setDeployFlag(isDeploy);
    }

    /**
     * 设置请求队列线程池的大小
     * @param size
     */
    public static void setRequestThreadPoolSize(int size) {
        HttpGlobleFactory.setThreadPoolSize(size);
    }

    /**
     * 判断某个请求是否正在进行
     * @param key
     * @return
     */
    public static boolean isRequesting(String key) {
        return GroupInRequest.getInstance().hasRequest(key);
    }

    /**
     * 获取某个接口对应得缓存的key
     * @param url
     * @param params
     * @return
     */
    public static String getKey(String url, Map<String, String> params) {
        return HttpGlobleFactory.getKey(url, params);
    }

    /**
     * 获取某个接口对应得缓存的key
     * @param url
     * @param params
     * @param isNeedBaseParams
     * @return
     */
    public static String getKey(String url, Map<String, String> params, boolean isNeedBaseParams) {
        return HttpGlobleFactory.getKey(url, params, isNeedBaseParams);
    }

    /**
     * 根据key获取缓存的result对象
     * @param key
     * @param resultClass
     * @return
     */
    public static IRequestResult getCacheEntity(String key, Class<?> resultClass) {
        // Uses true for isNeedBaseParams, matching the two-argument getKey overload.
        return getCacheEntity(key, true, resultClass);
    }

    /**
     * 根据key获取缓存的result对象
     * @param key
     * @param isNeedBaseParams
     * @param resultClass
     * @return
     */
    public static IRequestResult getCacheEntity(String key, boolean isNeedBaseParams, Class<?> resultClass) {
        IRequestResult result = null;
        try {
            // The flag passed here must match the one used to build the key; a null entry means
            // nothing is cached.
            Cache.Entry entry = HttpGlobleFactory.getCacheEntity(key, isNeedBaseParams);
            if (entry != null) {
                // The bytes are decoded as UTF-8 and must parse as a JSON object; any failure is
                // logged and null is returned.
                String jsonString = new String(entry.data, "UTF-8");
                JSONObject response = new JSONObject(jsonString);
                DebugLog.w(TAG, "result = " + response);
                // With a null resultClass the method returns null even when an entry exists.
                if (resultClass != null) {
                    Gson gson = new Gson();
                    // If resultClass does not implement IRequestResult the cast throws, the
                    // exception is caught and null is returned.
                    result = (IRequestResult) gson.fromJson(response.toString(), resultClass);
                }
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        return result;
    }

    public static IRequestResult getCacheEntity(String url, Map<String, String> params, Class<?> resultClass) {
        // Builds the key with default base-param handling, then looks it up with isNeedBaseParams
        // true.
        String cacheKey = getKey(url, params);
        return getCacheEntity(cacheKey, resultClass);
    }

    public static IRequestResult getCacheEntity(String url, Map<String, String> params, boolean isNeedBaseParams, Class<?> resultClass) {
        String cacheKey = getKey(url, params, isNeedBaseParams);
        // The same flag is used for both building the key and the lookup, so the two stay
        // consistent.
        return getCacheEntity(cacheKey, isNeedBaseParams, resultClass);
    }

    public static String getCacheResult(String key) {
        String result = null;
        try {
            // The one-argument lookup passes no base-param flag, unlike getCacheEntity.
            Cache.Entry entry = HttpGlobleFactory.getCacheEntity(key);
            if (entry != null) {
                result = new String(entry.data, "UTF-8");

                long ttl = entry.ttl;
                long systemTime = System.currentTimeMillis();

                // The gap is only logged and the data is returned whether or not it has expired;
                // e.g. ttl 1,000,600,000 and now 1,000,000,000 give 600,000 ms, ten minutes left.
                long timeGap = (ttl - systemTime);

                DebugLog.d(TAG, "ttl = " + ttl + " systemTime = " + systemTime + " timeGap = " + timeGap);
            }
        }
        catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
        return result;
    }

    /**
     * 查找缓存中图片
     * @param imageUrl
     * @return
     */
    public static Bitmap getCacheBitmap(String imageUrl) {
        try {
            Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(imageUrl);
            if (bitmap != null) {
                return bitmap;
            } else {
                // 内存中没有时从磁盘缓存读取，并放入内存缓存
                File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
                if (file != null && file.exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bm != null) {
                        // A bitmap decoded from disk is added to the memory cache so the next call
                        // is served from memory.
                        BitmapCacheManager.getInstance().addBitmap(imageUrl, bm);
                        return bm;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 查找缓存中是否存在该图片
     * @param imageUrl
     * @return
     */
    public static boolean isBitmapCached(String imageUrl) {
        boolean isCached = false;
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(imageUrl);
        if (bitmap == null) {
            // Only checks that the disk file exists without decoding it, so true does not promise
            // that getCacheBitmap returns a bitmap.
            File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            if (file != null && file.exists()) {
                isCached = true;
            }
        } else {
            isCached = true;
        }

        return isCached;
    }

    /**
     * 删除缓存中图片
     * @param imageUrl
     */
    public static void removeCacheBitmap(String imageUrl) {
        // Only the disk cache entry is removed; a copy in BitmapCacheManager stays, and
        // getCacheBitmap can still return it.
        ImageLoader.getInstance().getDiskCache().remove(imageUrl);
    }

    /**
     * 设置是否需要支持webp
     * @param needWepP
     */
    public static void setNeedWebP(boolean needWepP) {
        HttpGlobleFactory.setNeedWebP(needWepP);
    }

    /**
     * 是否使用webp
     * @return
     */
    public static boolean canUseWebP() {
        // Needs both the WebP flag and API level 17 (JELLY_BEAN_MR1) or later; if either fails,
        // WebP is not used.
        return HttpGlobleFactory.getNeedWebP() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * 是否需要签名
     * @return
     */
    public static boolean getNeedSignature() {
        return HttpGlobleFactory.getNeedSignature();
    }
    /**
     * 设置是否需要签名
     * @param needSignature
     */
    public static void setNeedSignature(boolean needSignature) {
        HttpGlobleFactory.setNeedSignature(needSignature);
    }

    /**
     * 设置重传次数
     * @param times
     */
    public static void setRetryTimes(int times) {
        HttpGlobleFactory.setRetryTimes(times);
    }

    /**
     * 设置超时时间
     * @param ms 毫秒
     */
    public static void setTimeOutMs(int ms) {
        HttpGlobleFactory.setDefaultTimeoutMs(ms);
    }

    /**
     * 设置是否使用gzip压缩
     * @param needGzip
     */
    public static void setNeedGzip(boolean needGzip) {
        HttpGlobleFactory.setNeedGzip(needGzip);
    }
}
