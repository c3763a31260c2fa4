/*
 * Starts a business request and configures it. Each startRequest overload adds to the one before
 * it: request content, then an int method, then a needBaseParams flag. Their results reach an
 * OnRequestResultListener as JSON, while startRequestExternal hands an OnRequestExternalListener
 * the raw string. The setters cover priority, gzip, encryption, caching, headers, signature and
 * retries, and cancelRequest comes from IBaseRequest.
 */
package com.seltanor.common.http.request;

import java.util.Map;

/**
 * 业务请求
 */
public interface IBusinessRequest extends IBaseRequest {

    String startRequest(String url, OnRequestResultListener listener);

    String startRequest(String url, Map<String, String> requestContent, OnRequestResultListener listener);

    String startRequest(int method, String url, Map<String, String> requestContent, OnRequestResultListener listener);

    String startRequest(int method, String url, Map<String, String> requestContent, boolean needBaseParams,
            OnRequestResultListener listener);

    String startRequestExternal(int method, String url, Map<String, String> requestContent,
            OnRequestExternalListener listener);

    void unRegisterRequestListener(OnRequestResultListener listener);

    void setPriority(SeltaNorPriority priority);

    void setIsNeedGzip(boolean needGzipFlag);

    void setEncrytype(EncryptType type);

    void setIsNeedCache(boolean needCache);

    void addHeads(Map<String, String> headMap);

    String getUrl();

    Map<String, String> getParams();

    OnRequestResultListener getRequestListener();

    String getCacheKey();

    void setNeedSignature(boolean needSignature);

    int getRequestType();

    void setRetryPolicy(int times, int ms);
}
