/*
 * Process-wide static configuration for uploads: base URLs, the token endpoint, the current upload
 * token, the selected backend and the Qiniu upload host, each with a getter and setter, plus
 * factories for the upload entry points. The fields start with defaults and are changed by
 * callers, or by UploadImp after a token response. Because they are static, a change applies to
 * every upload made afterwards.
 */
package com.seltanor.common.upload;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.upload.simple.ISimpleUpload;
import com.seltanor.common.upload.simple.SimpleUploadImp;

/**
 * 上传管理类
 */
public class SeltanorUploadManager {

    private static String mTokenUrl = "https://www.shop.example/api/system/get-qiniu-token";
    private static String mSeltanorUploadUrl = "https://www.shop.example/api/system/upload";
    private static String mQiniuUrl = "http://img.shop.example/";
    private static String mSecretUrl = "http://secret-img.shop.example/";
    /**
     * Stays null until a token response is parsed. While Qiniu is selected, UploadImp treats a
     * null or empty value as a reason to request a new token.
     */
    private static String mToken = null;
    private static UploadServer mUploadServer = UploadServer.QINIU;
    private static String mQiniuDomainName = "upload.qiniu.com";

    public static IUpload getUploadEntity(Context context) {
        // Each call creates a new UploadImp, so the listener and cached backend belong to the
        // returned object while the configuration here stays shared.
        IUpload uploadEntity = new UploadImp(context);
        return uploadEntity;
    }

    public static ISimpleUpload getCommonUpload(Context context) {
        ISimpleUpload commonUploadEntity = new SimpleUploadImp(context);
        return commonUploadEntity;
    }

    /**
     * 获得七牛的url
     */
    public static String getQiniuUrl(String serverType) {
        DebugLog.d("getQiniuUrl", "serverType = " + serverType);
        // Only the exact string "secret" selects the secret base URL. Null, "public" or any other
        // value gets the public base URL, which setQiniuUrl can replace.
        return "secret".equals(serverType) ? mSecretUrl : mQiniuUrl;
    }

    /**
     * 设置七牛的url
     */
    public static void setQiniuUrl(String url) {
        mQiniuUrl = url;
    }

    /**
     * 获得七牛的token
     */
    public static String getToken() {
        return mToken;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    /**
     * 设置默认使用的服务器
     */
    public static void setUploadServer(UploadServer uploadServer) {
        mUploadServer = uploadServer;
    }

    /**
     * 获得当前使用的服务器
     */
    public static UploadServer getUploadServer() {
        return mUploadServer;
    }

    /**
     * 设置获得token使用的url
     */
    public static void setTokenRequestUrl(String url) {
        mTokenUrl = url;
    }

    /**
     * 获得token请求的URL
     */
    public static String getTokenRequestUrl() {
        return mTokenUrl;
    }

    /**
     * 设置上传url
     */
    public static void setSeltanorUploadUrl(String seltanorUrl) {
        mSeltanorUploadUrl = seltanorUrl;
    }

    public static String getSeltanorUploadUrl() {
        return mSeltanorUploadUrl;
    }

    /**
     * 获得七牛的上传域名
     */
    public static String getQiniuDuomainName() {
        return mQiniuDomainName;
    }

    /**
     * 设置七牛的上传域名
     */
    public static void setQiniuDomainName(String domaiName) {
        mQiniuDomainName = domaiName;
    }
}
