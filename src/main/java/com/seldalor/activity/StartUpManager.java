/*
 * Downloads the start-up bundle of images and system config, keeps it as JSON in SettingsStore,
 * and serves it back through getCachedStartUpData, which the rest of the app reads instead of the
 * network. A successful response runs applyStartUpData, which refreshes the start-up image, caches
 * the new data and then reapplies the HTTPS choice from that cache. The image step compares
 * against the old cache, so it has to run before the new data is saved.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;
import com.seldalor.config.entity.StartUpData;
import com.seldalor.config.entity.StartUpEntity;
import com.seldalor.entity.StartUpPictureData;

import java.util.HashMap;
import java.util.Map;

public class StartUpManager {
    public static void requestStartUpData(Context context) {
        final Context finalContext = context.getApplicationContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("fields", "system_startup_images,system_get_config");
        params.put("BelongTo", "HAIMI");
        params.put("isLogin", UserManager.getInstance().isLogin() ? "Y" : "N");
        RequestManager.getRequest(finalContext).startRequest(ApiEndpoints.getStaticStartupUrl(), params, new EntityRequestCallback(context, StartUpEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                StartUpData startUpData = ((StartUpEntity) requestResult).getData();
                applyStartUpData(finalContext, startUpData);
                return true;
            }
        });

    }

    /**
     * Never returns null. When nothing is stored, the JSON parses to null, or parsing throws, an
     * empty StartUpData is returned and callers see its default field values.
     */
    public static StartUpData getCachedStartUpData() {
        StartUpData rst = new StartUpData();
        try {
            StartUpData tmp = new Gson().fromJson(SettingsStore.getInstance().getString("com.seldalor.activity.start_up", ""), StartUpData.class);
            DebugLog.i("StartUpDao", "getCachedStartUpData, get from sp: " + tmp);
            if (tmp != null) {
                rst = tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.i("StartUpDao", "getCachedStartUpData: " + rst);
        return rst;
    }

    /**
     * A null argument is ignored and the previous cache is kept.
     */
    public static void cacheStartUpData(StartUpData startUpData) {
        if (startUpData != null) {
            DebugLog.i("StartUpDao", "save: " + startUpData);
            SettingsStore.getInstance().setSetting("com.seldalor.activity.start_up", new Gson().toJson(startUpData));
        }
    }


    /**
     * 处理 获得的 startupData数据
     *
     * @param startUpData
     */
    private static void applyStartUpData(Context context, StartUpData startUpData) {
        // Order matters here. loadStartUpImage reads the old cache to compare image URLs, and
        // applyHttpsSetting reads the cache too, so it uses this response only because caching
        // runs between them.
        loadStartUpImage(context, startUpData);
        cacheStartUpData(startUpData);
        AppEnvironmentHelper.applyHttpsSetting();
    }

    /**
     * 缓存图片处理
     *
     * @param startUpData
     */
    private static void loadStartUpImage(Context context, StartUpData startUpData) {
        StartUpData cachedData = getCachedStartUpData();
        // Only the first start-up picture is used. When its URL equals the cached one and that
        // bitmap is still in RequestManager's cache, nothing is fetched; otherwise the old bitmap
        // is evicted and the new URL requested.
        if (startUpData.isValidateStartUpPictureData()) {
            String url = ((StartUpPictureData) startUpData.getSystem_startup_images().get(0)).getImagePath();
            if (url.equals(cachedData.getStartUpImage()) && RequestManager.getCacheBitmap(cachedData.getStartUpImage()) != null) {
                return;
            }

            if (cachedData.getStartUpImage() != null) {
                RequestManager.removeCacheBitmap(cachedData.getStartUpImage());
            }
            fetchImage(context, url);
        }
    }

    /**
     * The listener only logs the outcome; this class keeps no bitmap.
     */
    private static void fetchImage(Context context, String url) {
        // 缓存新的数据
        RequestManager.getImageRequest(context)
                .startImageRequest(url, ImageOptions.getDefaultOption(context), new OnImageLoadListener() {
                    @Override
                    public void onPreHandle(IImageRequest iImageRequest) {
                    }
                    @Override
                    public void onLoadFinish(Bitmap bitmap) {
                        DebugLog.d("StartUpDao", "onLoadFinish");
                    }

                    @Override
                    public void onloadFail() {
                        DebugLog.d("StartUpDao", "onloadFail");
                    }
                });
    }
}
