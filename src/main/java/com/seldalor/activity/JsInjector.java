/*
 * Reads a script from the app's assets and runs it in a WebView by loading it as a javascript:
 * URL. Nothing is loaded when the file cannot be read or the WebView is null.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.seltanor.common.log.DebugLog;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Javascript代码注入帮助类，读取assets下的js文件并注入到WebView中
 */
public class JsInjector {
    private Context context;

    public JsInjector(Context context) {
        this.context = context;
    }

    private static final String TAG = JsInjector.class.getSimpleName();


    public void injectJs(WebView webview, String path) {
        String jsString = readAssetFile(path);
        if (jsString != null) {
            DebugLog.v(TAG, "injected javascript is " + jsString);
            if (webview != null) {
                webview.loadUrl("javascript:" + jsString);
            }
        }
    }

    private String readAssetFile(String path) {
        String jsString = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream in = assetManager.open(path);
            // The buffer is sized from available(), filled with one read call, then decoded as
            // UTF-8.
            int length = in.available();
            byte buffer[] = new byte[length];
            in.read(buffer);
            jsString = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged and leaves the result null.
            DebugLog.e(TAG, "getFromAsset()", e);
        }
        return jsString;
    }

}
