/*
 * Static helpers with no state: Base64 encoding of UTF-8 text, and host extraction through
 * android.net.Uri.
 */
package com.seltanor.common.tools;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 请求相关的编码与url工具
 */
public class HttpUtilTools {

    public static String encryptBase64(String content) {
        if (content == null) {
            return null;
        }
        try {
            // NO_WRAP keeps the output on one line; for example, ab encodes to YWI=.
            return Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * url的主机名，如 https://m.example.com/a 得到 m.example.com；取不到时为空串
     */
    public static String getDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A url without a scheme parses as relative and has no host, so it also gives an empty
        // string.
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
