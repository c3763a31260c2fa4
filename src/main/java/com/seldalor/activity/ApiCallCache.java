/*
 * Buffers a record of each API call in a static JSON array, persists it to SettingsStore and
 * uploads it in batches. getInstance builds the singleton, reloads the array saved under the
 * cdn_api_data setting and starts a timer that rewrites that setting every three minutes.
 * recordCall appends an entry and, once the array holds 50, reportCalls posts the whole array; a
 * successful response empties both the array and the saved setting. Reads and writes of
 * cachedCalls lock ApiCallCache.class.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用此类来记录调用的接口信息，记录数量达到指定值时上报到服务器，并定时保存到本地设置
 */
public class ApiCallCache {

    private final static String TAG = ApiCallCache.class.getSimpleName();
    private Context context;
    private static Timer saveTimer;

    private static ApiCallCache instance;

    /**
     * Shared by the instance methods, the static loader and the timer thread; if the saved text
     * fails to parse in loadCache it keeps its previous value, which is null on the first load.
     */
    private static JSONArray cachedCalls;

    private ApiCallCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ApiCallCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiCallCache.class) {
                instance = new ApiCallCache(context);
                loadCache();
                startSaveTimer();
            }
        }
        return instance;
    }

    /**
     * Record api calls
     */
    public void recordCall(String requestUri, Map<String, String> params) {
        synchronized (ApiCallCache.class) {
            JSONObject apiData = new JSONObject();
            JSONObject paramsJson = params != null ? new JSONObject(params) : new JSONObject();
            try {
                apiData.put("params", paramsJson);
                apiData.put("requestUri", requestUri);
                // Each entry has the shape {params, requestUri, requestTime}, with the time stored
                // as a string of epoch milliseconds rather than a number.
                apiData.put("requestTime", "" + System.currentTimeMillis());
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
            }
            cachedCalls.put(apiData);
            // isCacheFull stays true until a report succeeds and clearCache runs, so each call
            // recorded after the 50th starts another upload of the whole array.
            if (isCacheFull()) {
                reportCalls();
            }
        }
    }

    /**
     * Load the saved calls from the settings
     */
    public synchronized static void loadCache() {

        // Being static synchronized, this locks ApiCallCache.class, the same monitor the other
        // methods take explicitly; an empty or absent setting starts a fresh empty array.
        String cdnData = SettingsStore.getInstance().getString("com.seldalor.activity.cdn_api_data", "");
        try {
            if (!TextUtils.isEmpty(cdnData)) {
                cachedCalls = new JSONArray(cdnData);
            } else {
                cachedCalls = new JSONArray();
            }
        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }
    }

    public void clearCache() {
        synchronized (ApiCallCache.class) {
            SettingsStore.getInstance().setSetting("com.seldalor.activity.cdn_api_data", "");
            cachedCalls = new JSONArray();
        }
    }

    public void reportCalls() {
        synchronized (ApiCallCache.class) {
            if (cachedCalls == null || cachedCalls.length() <= 0 || TextUtils.isEmpty(cachedCalls.toString())) {
                return;
            }

            Map<String, String> reqParams = new HashMap<String, String>();
            // The whole array goes out as one JSON string in the StatData form field.
            reqParams.put("StatData", cachedCalls.toString());

            EntityRequestCallback reqCallback = new EntityRequestCallback(context, BaseHaitaoEntity.class, false,
                    false) {
                @Override
                public boolean onRequestSuccess(IRequestResult result) {
                    BaseHaitaoEntity cdnReportResponse = (BaseHaitaoEntity) result;
                    // Only a successful response clears the buffer; if the request does not
                    // succeed, the entries stay cached and persisted and are sent again by the
                    // next report.
                    clearCache();
                    return false;
                }
            };

            RequestManager.getRequest(context).startRequest(ApiEndpoints.getCdnStatUrl(), reqParams, reqCallback);
        }
    }

    public boolean isCacheFull() {
        synchronized (ApiCallCache.class) {
            // Threshold is 50 entries; returns false while cachedCalls is null.
            return cachedCalls != null ? cachedCalls.length() >= 50 : false;
        }
    }

    public static void startSaveTimer() {
        saveTimer = new Timer();
        // The first save runs three minutes after start and then every three minutes (3 * 60 *
        // 1000 = 180000 ms) on the Timer's own thread, so calls recorded since the last save are
        // not yet in the setting.
        saveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Takes the same monitor as recordCall so the array cannot change while toString
                // serializes it.
                synchronized (ApiCallCache.class) {
                    if (cachedCalls != null) {
                        String apiData = cachedCalls.toString();
                        SettingsStore.getInstance().setSetting("com.seldalor.activity.cdn_api_data", apiData);
                    }
                }
            }
        }, 3 * 60 * 1000, 3 * 60 * 1000);
    }

}
