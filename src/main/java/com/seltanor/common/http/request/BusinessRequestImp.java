/*
 * Wraps one Volley string request at a time and delivers its outcome to a single listener.
 * startRequest merges global base parameters with the caller's map, then either lets an HttpDeploy
 * object handle the URL or builds a GET (parameters in the query string) or a POST (parameters in
 * the body, optionally signed in the URL). It then applies the stored priority, cache, gzip and
 * header settings, enqueues the request and registers it in GroupInRequest under a timestamp key.
 * Success bodies are parsed as JSON, and failures are turned into numeric codes. The setters only
 * take effect if called before startRequest, which reads them while building the request.
 */
package com.seltanor.common.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.HttpGlobleFactory;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.deploy.HttpDeploy;
import com.seltanor.common.http.group.GroupInRequest;
import com.seltanor.common.http.group.RequestGroupManager;
import com.seltanor.common.http.volley.SeltanorVolleyStringRequest;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.EncrypUtil;
import com.seltanor.common.tools.HttpUtilTools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Volley请求辅助类 <br> <br>
 *         放回结果是字符类型的请求转换工具
 * 
 */
public class BusinessRequestImp implements IBusinessRequest {

    private static final String TAG = BusinessRequestImp.class.getSimpleName();
    /**
     * Query parameter names that getSignatureUrl appends to signed POST URLs, with the nonce first
     * and the uppercase MD5 signature second.
     */
    private static final String SECURITY_SIGN = "_security_sign";
    private static final String SECURITY_NONSTR = "_security_nonstr";
    private Context mContext;
    /**
     * Holds the last request built; only startRequest and startRequestExternal assign it, so
     * cancelRequest and getCacheKey depend on one of them having run.
     */
    private SeltanorVolleyStringRequest mStringRequest;
    /**
     * Set on each start and reset to null after the first callback, unRegisterRequestListener or
     * cancelRequest, so each start reports at most once.
     */
    private OnRequestResultListener mListener;
    private String mUrl;
    /**
     * The caller's own map without base parameters; getSignatureUrl signs it and getParams returns
     * it.
     */
    private Map<String, String> mParams;
    private long mStartTime;
    private EncryptType mEncryptType = EncryptType.ENCRYPT_NULL;
    private SeltaNorPriority mPriority = SeltaNorPriority.NORMAL;;
    private boolean mIsNeedCache = false;
    private boolean mIsNeedGizp;
    private Map<String, String> mHeadMap;
    private int mRequestType;
    /**
     * The default comes from the global factory when the instance is constructed; setNeedSignature
     * overrides it per instance.
     */
    private boolean mNeedSignature = HttpGlobleFactory.getNeedSignature();
    private String mRequestTag;
    private HttpDeploy mHttpDeploy;
    /**
     * Stays null unless setRetryPolicy is called, in which case the request keeps Volley's own
     * default policy.
     */
    private DefaultRetryPolicy mRetryPolicy;

    /**
     * Removes this request from the group registries before parsing, so a finished request is no
     * longer tracked even if parsing fails.
     */
    private Response.Listener<String> mResponseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            try {
                DebugLog.d(TAG, "onResponse | response_time = " + (System.currentTimeMillis() - mStartTime)
                        + " url = " + mUrl);
                GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                if (!TextUtils.isEmpty(mRequestTag)) {
                    RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
                }
                // Re-encodes the string with the platform default charset and decodes those bytes
                // as UTF-8 before handing them to JSONObject.
                String rawString = new String(response.getBytes(), "UTF-8");
                JSONObject jsonResult = new JSONObject(rawString);
                DebugLog.w(TAG, "result = " + jsonResult);
                if (mListener != null) {
                    mListener.onResult(jsonResult);
                }
            } catch (Exception e) {
                if (mListener != null) {
                    String rawString = null;
                    try {
                        rawString = new String(response.getBytes(), "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        DebugLog.w(TAG, "", e);
                    }
                    DebugLog.w(TAG, "parse error | rawString = " + rawString);
                    mListener.onError(70000007, "解析出错");
                }
                DebugLog.d(TAG, "", e);
            }
            // Clearing here makes a later cancel or callback on this instance a no-op for the old
            // listener.
            mListener = null;
        }
    };
    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            DebugLog.d(TAG, "onErrorResponse | detailMsg = " + volleyError.getMessage());
            DebugLog.d(TAG, "onResponse | response_time = " + (System.currentTimeMillis() - mStartTime) + " url = "
                    + mUrl);
            GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
            if (!TextUtils.isEmpty(mRequestTag)) {
                RequestGroupManager.getInstance().removeRequest(BusinessRequestImp.this);
            }
            if (mListener != null) {
                // In Volley, NoConnectionError extends NetworkError, so it must be tested before
                // NetworkError or it would be reported as 70000001.
                if (volleyError instanceof ServerError) {
                    mListener.onError(70000006, "服务器异常");
                } else if (volleyError instanceof TimeoutError) {
                    mListener.onError(70000004, "网络连接超时");
                } else if (volleyError instanceof NoConnectionError) {
                    mListener.onError(70000002, "网络无连接，请稍后再试");
                } else if (volleyError instanceof NetworkError) {
                    mListener.onError(70000001, "网络连接异常");
                } else if (volleyError instanceof AuthFailureError) {
                    mListener.onError(70000005, "授权出错");
                } else {
                    mListener.onError(70000008, "其它异常");
                }
            }
            mListener = null;
        }
    };;

    /**
     * HttpDeploy exists only when the global deploy flag is set now; startRequest uses it whenever
     * canDeploy() is true, so the flag is expected to be unchanged at that time.
     */
    public BusinessRequestImp(Context context) {
        this.mContext = context;
        if (canDeploy()) {
            mHttpDeploy = new HttpDeploy();
        }
    }

    /**
     * A non-empty tag makes both callbacks also remove this request from RequestGroupManager.
     */
    public BusinessRequestImp(Context context, String tag) {
        this.mContext = context;
        mRequestTag = tag;
        if (canDeploy()) {
            mHttpDeploy = new HttpDeploy();
        }
    }

    @Override
    public String startRequest(String url, OnRequestResultListener listener) {
        // Defaults to a POST with no caller parameters.
        return startRequest(url, null, listener);
    }

    @Override
    public String startRequest(String url, Map<String, String> requestContent, OnRequestResultListener listener) {
        return startRequest(Request.Method.POST, url, requestContent, listener);
    }

    @Override
    public String startRequest(int method, String url, Map<String, String> requestContent,
            OnRequestResultListener listener) {
        // Defaults to including the global base parameters.
        return startRequest(method, url, requestContent, true, listener);
    }

    @Override
    public String startRequest(int method, String url, Map<String, String> requestContent, boolean needBaseParams,
            OnRequestResultListener listener) {
        if (mListener != null && !Environment.getInstance(mContext).isNetworkAvailable(mContext)) {
            mListener.onError(70000002, "网络无连接，请稍后再试");
            return "";
        }
        // These fields are read later by the callbacks (timing log, URL) and by the getters and
        // getSignatureUrl.
        mStartTime = System.currentTimeMillis();
        mUrl = url;
        mListener = listener;
        mParams = requestContent;
        mRequestType = method;
        // Base parameters go in first, so a caller key with the same name wins; for example, base
        // {v:1} with caller {v:2} gives v=2.
        Map<String, String> contentMap = new HashMap<String, String>();
        if (RequestManager.getBaseParams() != null && needBaseParams) {
            contentMap.putAll(RequestManager.getBaseParams());
        }
        if (requestContent != null && !requestContent.isEmpty()) {
            contentMap.putAll(requestContent);
        }
        DebugLog.d(TAG, "request_type = " + method);
        // The || short-circuits, so mHttpDeploy is only touched when deploy is enabled. If the
        // deploy handler accepts the URL, no network request is made and "0" is returned.
        if (!canDeploy() || !mHttpDeploy.handleDeploy(url, listener)) {
            if (method == Request.Method.GET) {
                // GET uses the CDN base parameters instead of contentMap, so the POST base
                // parameters never reach a GET.
                Map<String, String> cdnContentMap = new HashMap<String, String>();
                if (RequestManager.getCdnBaseParams() != null && needBaseParams) {
                    cdnContentMap.putAll(RequestManager.getCdnBaseParams());
                }
                if (requestContent != null && !requestContent.isEmpty()) {
                    cdnContentMap.putAll(requestContent);
                }
                // For example, {a:"1", b:"x y"} becomes "a=1&b=x+y" (order follows the HashMap).
                // An empty map yields "" and leaves the URL unchanged.
                String tmpParams = mapToUrlParams(cdnContentMap);
                if (!TextUtils.isEmpty(tmpParams)) {
                    url = url + "?" + mapToUrlParams(cdnContentMap);
                }
                // A null parameter map means the GET carries no body.
                mStringRequest = new SeltanorVolleyStringRequest(mContext, method, url.trim(), null, mResponseListener,
                        mErrorListener);
                if (mRetryPolicy != null) {
                    mStringRequest.setRetryPolicy(mRetryPolicy);
                }
                DebugLog.d(TAG, "get_request url = " + url);
            } else {
                // The signature goes into the query string while the parameters stay in the body.
                if (mNeedSignature) {
                    url = getSignatureUrl(url);
                }
                mStringRequest = new SeltanorVolleyStringRequest(mContext, method, url.trim(), contentMap,
                        mResponseListener, mErrorListener);
                if (mRetryPolicy != null) {
                    mStringRequest.setRetryPolicy(mRetryPolicy);
                }
                DebugLog.d(TAG, "post_request url = " + url);
                DebugLog.d(TAG, "params = " + contentMap);
            }
            // Must run after construction and before enqueueing, because it copies the stored
            // settings onto the new request.
            initRequestParams();
            if (listener != null) {
                // At this point mListener equals listener, so the caller sees onPreHandle before
                // the request is queued.
                mListener.onPreHandle(this);
            }
            HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);
            // The returned key is the current time in milliseconds as a decimal string, and it is
            // the same key used in GroupInRequest.
            String key = String.valueOf(System.currentTimeMillis());
            GroupInRequest.getInstance().addRequest(key, this);
            return key;
        }
        return "0";
    }

    @Override
    public String startRequestExternal(int method, String url, Map<String, String> requestContent,
            final OnRequestExternalListener listener) {
        mStringRequest = new SeltanorVolleyStringRequest(mContext, method, url, requestContent,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                        if (listener != null) {
                            listener.onResult(response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        GroupInRequest.getInstance().removeByRequest(BusinessRequestImp.this);
                        if (listener != null) {
                            if (volleyError instanceof ServerError) {
                                listener.onError(70000006, "服务器异常");
                            } else if (volleyError instanceof TimeoutError) {
                                listener.onError(70000004, "网络连接超时");
                            } else if (volleyError instanceof NoConnectionError) {
                                listener.onError(70000002, "网络无连接，请稍后再试");
                            } else if (volleyError instanceof NetworkError) {
                                listener.onError(70000001, "网络连接异常");
                            } else if (volleyError instanceof AuthFailureError) {
                                listener.onError(70000005, "授权出错");
                            } else {
                                listener.onError(70000008, "其它异常");
                            }
                        }
                    }
                });
        if (listener != null) {
            listener.onPreHandle(this);
        }
        DebugLog.d(TAG, "url = " + url);
        DebugLog.d(TAG, "params = " + requestContent);
        HttpGlobleFactory.getRequestQueue(mContext).add(mStringRequest);
        String key = String.valueOf(System.currentTimeMillis());
        GroupInRequest.getInstance().addRequest(key, this);
        return key;
    }

    @SuppressWarnings("unused")
    private String encryptContent(String rawContent) {
        if (TextUtils.isEmpty(rawContent) || mEncryptType == EncryptType.ENCRYPT_NULL) {
            return rawContent;
        }
        String en = "";
        if (mEncryptType == EncryptType.ENCRYPT_BASE64) {
            en = HttpUtilTools.encryptBase64(rawContent);
        }
        return en;
    }

    /**
     * Headers are attached only when a non-empty map was supplied through addHeads.
     */
    private void initRequestParams() {
        mStringRequest.setPriority(mPriority);
        mStringRequest.setShouldCache(mIsNeedCache);
        mStringRequest.setGzipFlag(mIsNeedGizp);
        if (mHeadMap != null && !mHeadMap.isEmpty()) {
            mStringRequest.addHeads(mHeadMap);
        }
    }

    /**
     * Keys are appended as they are, values are URL-encoded, and a null value becomes an empty
     * string; the result has no leading "?".
     */
    private String mapToUrlParams(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                builder.append(keys[i]);
                builder.append("=");
                builder.append(getURLEncoderString(params.get(keys[i])));
                if (i < keys.length - 1) {
                    builder.append("&");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void unRegisterRequestListener(OnRequestResultListener listener) {
        mListener = null;
    }

    @Override
    public void setPriority(SeltaNorPriority priority) {
        mPriority = priority;
    }

    @Override
    public void setIsNeedGzip(boolean needGzipFlag) {
        mIsNeedGizp = needGzipFlag;
    }

    @Override
    public void setEncrytype(EncryptType type) {
        mEncryptType = type;
    }

    @Override
    public void cancelRequest() {
        // Volley skips delivery for a cancelled request; nulling the listener also keeps any
        // callback already in progress from reaching it.
        mStringRequest.cancel();
        mListener = null;

    }

    @Override
    public void setIsNeedCache(boolean needCache) {
        mIsNeedCache = needCache;
    }

    @Override
    public void addHeads(Map<String, String> headMap) {
        mHeadMap = headMap;
    }


    /**
     * Reads the global flag on every call rather than caching it.
     */
    public boolean canDeploy() {
        return HttpGlobleFactory.getDeployFlag();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public OnRequestResultListener getRequestListener() {
        return mListener;
    }

    @Override
    public String getCacheKey() {
        return mStringRequest.getCacheKey();
    }

    @Override
    public void setNeedSignature(boolean needSignature) {
        mNeedSignature = needSignature;
    }

    /**
     * Signs only when global base parameters exist; otherwise the URL is returned unchanged. The
     * base parameters, a 10-character nonce and mParams are sorted by key using String order,
     * joined as key=value& with null values as "", then "&key=" plus the request key is added and
     * MD5 is taken. For example, {b:2, a:1} gives "_security_nonstr=R&a=1&b=2&key=K", since '_'
     * sorts before 'a'. Values are not URL-encoded in this string.
     */
    private String getSignatureUrl(String url) {
        if (RequestManager.getBaseParams() != null) {
            String randomValue = EncrypUtil.getRandomString(10);
            Map<String, String> baseParams = new HashMap<String, String>(RequestManager.getBaseParams());
            baseParams.put(SECURITY_NONSTR, randomValue);
            if (mParams != null) {
                // Caller values override base values and the nonce if the keys collide, so the
                // signature covers what the body actually sends.
                baseParams.putAll(mParams);
            }
            TreeMap<String, String> treeMap = new TreeMap<String, String>(baseParams);
            Set<String> keySet = treeMap.keySet();
            StringBuilder builder = new StringBuilder();
            for (String keytmp : keySet) {
                builder.append(keytmp);
                builder.append("=");
                String value = treeMap.get(keytmp);
                if (value == null) {
                    value = "";
                }
                builder.append(value);
                builder.append("&");
            }
            // Removes the trailing "&" left by the loop before the key segment is added.
            if (builder.length() > 0 && builder.toString().endsWith("&")) {
                builder.deleteCharAt(builder.length() - 1);
            }
            builder.append("&key=");
            builder.append(HttpGlobleFactory.getRequestKey(mContext));
            String md5 = EncrypUtil.getMD5(builder.toString());
            DebugLog.d(TAG, "Md5Value = " + md5);
            // The hex digest is uppercased before it is appended as _security_sign.
            String signMd5 = md5.toUpperCase();
            url += "?" + SECURITY_NONSTR + "=" + randomValue + "&" + SECURITY_SIGN + "=" + signMd5;
        }
        return url;
    }

    @Override
    public int getRequestType() {
        return mRequestType;
    }

    @Override
    public void setRetryPolicy(int times, int ms) {
        // Maps to DefaultRetryPolicy(timeoutMs, maxRetries, backoff). With a multiplier of 1,
        // Volley adds the current timeout to itself on each retry, so ms=5000 with times=2 gives
        // attempts of 5000, 10000 and 20000 ms. It only applies to requests started after this
        // call.
        mRetryPolicy = new DefaultRetryPolicy(ms, times, 1);
    }

    /**
     * Returns "" for null. UTF-8 is always supported in Java, so the catch does not run in
     * practice and the encoded value is returned, for example "x y" becomes "x+y".
     */
    public static String getURLEncoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
