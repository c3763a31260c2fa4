/*
 * Static holder for the app's HTTP setup: a lazily built Volley RequestQueue with a disk cache,
 * the cache folder paths, the signing key from the manifest, and flags and numbers that request
 * code reads. getRequestQueue is the only place the cache paths and the queue are set, so until it
 * has run they are null and getCacheEntity returns null. getKey builds the key a POST request is
 * cached under, so callers can read a cached answer through getCacheEntity.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求的全局设置：请求队列、缓存目录与各项开关
 */
public class HttpGlobleFactory {

	private static final String TAG = HttpGlobleFactory.class.getSimpleName();
	/**
	 * manifest中签名密钥的meta-data名
	 */
	private static final String META_REQUEST_KEY = "REQUEST_KEY";
	/**
	 * That is 10 × 1024 × 1024 = 10,485,760 bytes of disk cache for responses.
	 */
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;

	private static RequestQueue sRequestQueue;
	private static String sHttpCacheDir;
	private static String sPicCacheDir;
	private static String sRequestKey;
	private static boolean sDeployFlag = false;
	private static boolean sNeedSignature = false;
	private static boolean sNeedWebP = false;
	private static boolean sNeedGzip = false;
	private static int sRetryTimes = 1;
	private static int sDefaultTimeoutMs = 15000;
	private static int sThreadPoolSize = 4;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			// The application context is preferred so the static queue does not keep the first
			// caller's Activity alive.
			Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			File cacheDir = new File(appContext.getCacheDir(), "volley");
			sHttpCacheDir = cacheDir.getAbsolutePath();
			sPicCacheDir = new File(appContext.getCacheDir(), "images").getAbsolutePath();
			// The queue has its own disk cache and network stack and does not use
			// Volley.newRequestQueue, so the folder and size chosen here are the ones it uses.
			sRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir, HTTP_CACHE_SIZE),
					new BasicNetwork(new HurlStack()), sThreadPoolSize);
			// A RequestQueue dispatches nothing until started, so it is started once here, right
			// after it is built.
			sRequestQueue.start();
		}
		return sRequestQueue;
	}

	public static Cache.Entry getCacheEntity(String key) {
		if (sRequestQueue == null || key == null) {
			return null;
		}
		return sRequestQueue.getCache().get(key);
	}

	/**
	 * The key already says whether base params were part of it.
	 */
	public static Cache.Entry getCacheEntity(String key, boolean isNeedBaseParams) {
		return getCacheEntity(key);
	}

	public static String getKey(String url, Map<String, String> params) {
		return getKey(url, params, true);
	}

	/**
	 * Same key as SeltanorVolleyStringRequest.getCacheKey gives a POST: the url followed by the
	 * form-encoded body of the base params and params.
	 */
	public static String getKey(String url, Map<String, String> params, boolean isNeedBaseParams) {
		Map<String, String> contentMap = new HashMap<String, String>();
		// Base params go in first, so a param with the same name in params overrides them.
		if (isNeedBaseParams && RequestManager.getBaseParams() != null) {
			contentMap.putAll(RequestManager.getBaseParams());
		}
		if (params != null) {
			contentMap.putAll(params);
		}
		// A null url is treated as an empty string, so the key is then the encoded body alone.
		StringBuilder builder = new StringBuilder(url == null ? "" : url);
		try {
			for (Map.Entry<String, String> entry : contentMap.entrySet()) {
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				builder.append('=');
				builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				// Every pair ends with '&', trailing one included. For example, url "u" with only
				// {"a": "1 2"} gives "ua=1+2&", since URLEncoder writes a space as '+'.
				builder.append('&');
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.d(TAG, "", e);
		}
		return builder.toString();
	}

	public static String getHttpCacheDir() {
		return sHttpCacheDir;
	}

	public static String getPicCacheDir() {
		return sPicCacheDir;
	}

	/**
	 * The signing key, read once from the manifest meta-data REQUEST_KEY; "" when it is absent.
	 */
	public static String getRequestKey(Context context) {
		// The result, "" included, is cached after the first call, so a missing key doesn't send
		// the manifest lookup again.
		if (sRequestKey == null) {
			String key = null;
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (ai.metaData != null) {
					key = ai.metaData.getString(META_REQUEST_KEY);
				}
			} catch (Exception e) {
				DebugLog.d(TAG, "", e);
			}
			sRequestKey = key == null ? "" : key;
		}
		return sRequestKey;
	}

	public static boolean getDeployFlag() {
		return sDeployFlag;
	}

	public static void setDeployFlag(boolean deployFlag) {
		sDeployFlag = deployFlag;
	}

	public static boolean getNeedSignature() {
		return sNeedSignature;
	}

	public static void setNeedSignature(boolean needSignature) {
		sNeedSignature = needSignature;
	}

	public static boolean getNeedWebP() {
		return sNeedWebP;
	}

	public static void setNeedWebP(boolean needWebP) {
		sNeedWebP = needWebP;
	}

	public static boolean isNeedGzip() {
		return sNeedGzip;
	}

	public static void setNeedGzip(boolean needGzip) {
		sNeedGzip = needGzip;
	}

	public static int getRetryTimes() {
		return sRetryTimes;
	}

	public static void setRetryTimes(int retryTimes) {
		sRetryTimes = retryTimes;
	}

	public static int getDefaultTimeOutMs() {
		return sDefaultTimeoutMs;
	}

	public static void setDefaultTimeoutMs(int ms) {
		sDefaultTimeoutMs = ms;
	}

	/**
	 * Takes effect only before the request queue is first built.
	 */
	public static void setThreadPoolSize(int size) {
		sThreadPoolSize = size;
	}
}
