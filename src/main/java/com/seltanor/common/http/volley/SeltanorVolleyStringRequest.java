/*
 * Builds a Volley string request whose params are form-encoded into the body, and which carries
 * stored cookies, an optional gzip header and extra caller headers. Volley calls getHeaders and
 * getBody when sending, then parseNetworkResponse, then deliverResponse. Parsing saves any cookies
 * into CookieHelper, decodes the body as UTF-8 and stretches the cache entry's lifetimes to now
 * plus 30 days. getCacheKey joins the URL with the encoded body, so POSTs to one URL with
 * different params get separate cache entries. Priority, gzip and extra headers are per-instance
 * settings that must be set before the request is queued to take effect.
 */
package com.seltanor.common.http.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.cookie.CookieHelper;
import com.seltanor.common.http.request.SeltaNorPriority;
import com.seltanor.common.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StringRequest that sends its params as a form body, adds stored cookies to each request, saves
 * cookies from each 2xx response, and keeps cached entries for 30 days whatever the server headers
 * say.
 */
public class SeltanorVolleyStringRequest extends StringRequest {

    /**
     * Log tag for this class; DebugLog adds its app prefix in front of it.
     */
    private static final String TAG = SeltanorVolleyStringRequest.class.getSimpleName();

    /**
     * Kept apart from the superclass so deliverResponse can call it directly; a null listener
     * means nothing is delivered.
     */
    private Response.Listener<String> mListener;
    private Context mContext;

    private Priority mPriority = Priority.NORMAL;
    /**
     * Starts from the global gzip setting; setGzipFlag overrides it for this request only.
     */
    private boolean mNeedGzip = HttpGlobleFactory.isNeedGzip();

    /**
     * 请求体 可传空
     */
    private Map<String, String> mBody;

    /**
     * 头部
     */
    private Map<String , String> mHeadMap;

    /**
     * Timeout and retry count come from HttpGlobleFactory; with a backoff multiplier of 1f,
     * Volley's DefaultRetryPolicy doubles the timeout on each retry, e.g. 10000 ms then 20000 ms.
     * params may be null, which gives an empty body.
     */
    public SeltanorVolleyStringRequest(Context context, int method, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errlistener) {
        super(method, url, listener, errlistener);

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(HttpGlobleFactory.getDefaultTimeOutMs(), HttpGlobleFactory.getRetryTimes(), 1f);
        setRetryPolicy(defaultRetryPolicy);

        this.mContext = context;
        mListener = listener;
        mBody = params;

    }

    public SeltanorVolleyStringRequest(Context context, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        // Passes null params, so this is a POST with no body.
        this(context, url, null, listener, errorListener);
    }

    public SeltanorVolleyStringRequest(Context context, String url, Map<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errlistener) {
        // Defaults the method to POST.
        this(context, Method.POST, url, params, listener, errlistener);
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse == null) {
            return null;
        }

        // Only a 2xx response is parsed; any other status returns null before any cookie is saved.
        if (networkResponse.statusCode < 200 || networkResponse.statusCode >= 300) {
            return null;
        }

        Map<String, String> responseHeaders = networkResponse.headers;
        String cookie = responseHeaders.get("Set-Cookie");
        DebugLog.w(TAG, "responseHeaders = " + responseHeaders.keySet());
        DebugLog.w(TAG, "cookie present = " + !TextUtils.isEmpty(cookie));

        // A failure while saving cookies is logged and swallowed, so the body is still parsed and
        // delivered.
        try {
            if (!TextUtils.isEmpty(cookie)) {
                // 多个cookie以"||"分隔
                String[] cookieItems = cookie.split("\\|\\|");

                if (cookieItems != null && cookieItems.length > 0) {
                    for (String item : cookieItems) {
                        // Each piece is trimmed, so "a=1 || b=2" saves "a=1" and "b=2" as separate
                        // cookies.
                        CookieHelper.getCookieHelper(mContext).saveCookies(item.trim());
                    }
                }
            }
        }catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }

        // Stays null if decoding fails, and that null is then delivered as a successful result.
        String parsed = null;

        try {
            // Always decoded as UTF-8, whatever charset the Content-Type header names.
            parsed = new String(networkResponse.data, "UTF-8");

        } catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }

        // May be null, in which case the response is returned without a cache entry.
        Cache.Entry entity = SeltanorHttpHeaderParse.parseCacheHeaders(networkResponse);
        if (entity != null) {
            // All three times are set to the same value: 2592000000 ms is 30 × 86,400,000, so with
            // currentTime 1,000,000 each becomes 2,593,000,000. Because softTtl equals ttl, the
            // entry is served as fresh until then, with no background refresh.
            long currentTime = System.currentTimeMillis();

            /**
             * 强制失效时间（30天）
             */
            entity.softTtl = currentTime + 2592000000L;

            /**
             * 服务端强制过期时间设定
             */
            entity.serverDate = currentTime + 2592000000L;

            /**
             * 强制过期时间
             */
            entity.ttl = currentTime + 2592000000L;
            DebugLog.d(TAG, "currentTime = " + currentTime);
            DebugLog.d(TAG, "ttl = " + entity.ttl + " systemTime = " +currentTime + " timeGap = " + (entity.ttl - currentTime));
        }

        return Response.success(parsed, entity);

    }

    @Override
    protected void deliverResponse(String s) {
        if (mListener != null) {
            mListener.onResponse(s);
        }
    }

    @Override
    public String getCacheKey() {
        // Stays "" if getBody throws, so every such request shares one cache key.
        String cacheKey = "";
        try {
            byte[] datas = getBody();
            String url = getUrl();

            // A null or empty body gives the URL alone; otherwise a body of "a=1&" is appended
            // straight after the URL, with no separator.
            if (datas != null && datas.length >= 1) {

                try {
                    cacheKey = url + new String(datas, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    cacheKey = url;
                    e.printStackTrace();
                }
            } else {
                cacheKey = url;
            }

            DebugLog.d(TAG, "cacheKey = " + cacheKey);
        }catch (Exception e) {
            DebugLog.d(TAG, "", e);
        }

        return cacheKey;
    }

    public void setGzipFlag(boolean flag) {
        mNeedGzip = flag;
    }

    /**
     * Returns a new, empty list on every call.
     */
    public List<String> getCookies() {
        return getCookieList();
    }

    private List<String> getCookieList() {
        List<String> cookieList = new ArrayList<String>();
        return cookieList;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call. Caller headers are added last, so an entry in mHeadMap
        // with the same key replaces the Cookie or Accept-Encoding value.
        Map<String, String> headers = new HashMap<String, String>();

        if (mNeedGzip) {
            headers.put("Accept-Encoding", "gzip");
        }

        //获取所有cookie
        String cookie = RequestManager.getAllCookies(mContext);
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }

        if (this.mHeadMap != null && !mHeadMap.isEmpty()) {
            headers.putAll(mHeadMap);
        }

        return headers;
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        // Volley's queue uses this to order pending requests, so it must be set before the request
        // is added.
        return mPriority;
    }


    public void setPriority(SeltaNorPriority seltaNorPriority) {
        // Maps by ordinal, so SeltaNorPriority must keep the order of Volley's Priority (LOW,
        // NORMAL, HIGH, IMMEDIATE). A fifth constant would throw ArrayIndexOutOfBoundsException.
        mPriority = Priority.values()[seltaNorPriority.ordinal()];
    }

    /**
     * Keeps the caller's map itself and replaces any earlier one, so later changes to that map
     * show up in getHeaders.
     */
    public void addHeads(Map<String, String> mHeadMap) {
        this.mHeadMap = mHeadMap;
    }


    @Override
    protected Map<String, String> getParams() {
        // The same map feeds getBody, so the superclass and this class see the same params.
        return mBody;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // A null or empty map gives a null body, which also makes getCacheKey fall back to the URL
        // alone.
        if (params != null && params.size() > 0) {
            return encodeParameters(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * Every pair ends with '&', including the last one, and a null or empty value encodes as
     * nothing, so {a="1", b=""} becomes "a=1&b=&". Pair order follows the map's iteration order.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');

                if (!TextUtils.isEmpty(entry.getValue())) {
                    encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                } else {
                    encodedParams.append(URLEncoder.encode("", paramsEncoding));
                }

                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown encoding name is turned into an unchecked exception, since getBody can
            // only throw AuthFailureError.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

}
