/*
 * Writes and reads the "Hm_Source" query parameter that tags shared or forwarded URLs with referer
 * codes. A platform's code comes from PageVersionMap through a per-platform key. addRefererCode
 * adds it to one URL, addRefererCodeToText finds URL-like parts of free text with a regex and runs
 * each through addRefererCode, and appendPageRefererCode puts a page's code in front. Several
 * codes share the one parameter, joined by commas; when merging, Hm_Source is rewritten as the
 * first parameter, and a parse failure is logged and the input returned unchanged.
 */
package com.seldalor.activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.share.custom.Platform;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RefererHelper {
    /**
     * 为分享渠道的url添加或者追加推荐码(Hm_Source)
     *
     * @param platform : 渠道
     * @param url      : 分享渠道中的地址
     * @return 已经处理过的地址
     */
    public static String addRefererCode(Platform platform, String url) {
        // An empty platform code or URL returns the URL unchanged.
        String platformRefererCode = getPlatformRefererCode(platform);
        if (!TextUtils.isEmpty(platformRefererCode) && !TextUtils.isEmpty(url)) {
            DebugLog.i("RefererHelper", "platform = " + platform.toString());
            DebugLog.i("RefererHelper", "url = " + url);
            Uri uri;
            try {
                uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                String refererCode = uri.getQueryParameter("Hm_Source");
                // No code yet: it is appended after the existing parameters, which keep their
                // order.
                if (TextUtils.isEmpty(refererCode)) {
                    // 如果没有 推荐码 则直接附加 推荐码
                    builder.appendQueryParameter("Hm_Source", platformRefererCode);
                } else {
                    //如果已经含有推荐码，则将已有的code 和本次的code 一并纳入推荐码
                    if (!refererCode.endsWith(platformRefererCode)) {
                        // Names are read from the unchanged uri before clearQuery, then rebuilt
                        // with Hm_Source first; getQueryParameter gives only the first value of a
                        // repeated key.
                        Set<String> pNames = uri.getQueryParameterNames();
                        builder.clearQuery();
                        refererCode = refererCode + "," + platformRefererCode;
                        builder.appendQueryParameter("Hm_Source", refererCode);
                        for (String key : pNames) {
                            if (!"Hm_Source".equals(key)) {
                                builder.appendQueryParameter(key, uri.getQueryParameter(key));
                            }
                        }
                    }
                }
                url = builder.toString();
            } catch (Exception e) {
                DebugLog.e("RefererHelper", e.getMessage(), e);
            }
        }
        DebugLog.i("RefererHelper", "handledURL = " + url);
        return url;
    }

    /**
     * 为分享渠道的文字中的url地址添加或者追加推荐码(Hm_Source)
     *
     * @param platform 渠道
     * @param text     : 分享渠道中的文字
     * @return 已经处理过的文字
     */
    public static String addRefererCodeToText(Platform platform, String text) {
        String platformRefererCode = getPlatformRefererCode(platform);
        if (platformRefererCode != null && !TextUtils.isEmpty(text)) {
            DebugLog.i("RefererHelper", "text = " + text);
            String regex = "(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);
            String handledText = "";
            int start = 0;
            while (matcher.find()) {
                int end = matcher.start();
                String url = matcher.group(0);
                String handledUrl = addRefererCode(platform, url);
                // Copies the text between the previous match and this one, then the processed URL,
                // and moves start past the match.
                handledText += text.substring(start, end) + handledUrl;
                start = matcher.end();
            }
            // Adds any text after the last match; with no match the whole text is copied.
            if (start < text.length()) {
                handledText += text.substring(start, text.length());
            }
            if (!TextUtils.isEmpty(handledText)) {
                text = handledText;
            }
            DebugLog.i("RefererHelper", "handledText = " + text);
        }
        return text;
    }

    /**
     * 从url链接中将推荐码(Hm_Source)提取出来
     *
     * @param url 需要解析的链接
     * @return 推荐码，解析失败时为空字符串
     */
    public static String getRefererCodeFromUrl(String url) {
        // getQueryParameter returns null when the parameter is absent; only an exception, such as
        // parsing a null URL, leaves the empty string.
        String refererCode = "";
        try {
            Uri uri = Uri.parse(url);
            refererCode = uri.getQueryParameter("Hm_Source");
        } catch (Exception e) {
            DebugLog.e("RefererHelper", e.getMessage(), e);
        }
        return refererCode;
    }

    /**
     * 设置 当前页面 的 推荐码(Hm_Source)
     *
     * @param context         对应的context，用来获取 当前页面对象，然后转化为 当前页面
     * @param pageRefererCode 需要设置的 页面代码——推荐码(Hm_Source)
     */
    public static void setPageRefererCode(Context context, String pageRefererCode) {
        if (context != null) {
            // BaseFragmentActivity is checked first; other context types are ignored.
            if (context instanceof BaseFragmentActivity) {
                BaseFragmentActivity bfActivity = (BaseFragmentActivity) context;
                bfActivity.setCurrentPageRefererCode(pageRefererCode);
            } else if (context instanceof BaseActivity) {
                BaseActivity bActivity = (BaseActivity) context;
                bActivity.setCurrentPageRefererCode(pageRefererCode);
            }
        }
    }

    /**
     * 获取分享渠道的推荐码(Hm_Source)
     *
     * @param platform 渠道
     * @return 渠道对应的推荐码
     */
    public static String getPlatformRefererCode(Platform platform) {
        // A null or unlisted platform keeps the empty key, which is still looked up in
        // PageVersionMap.
        String refererCodeKey = "";
        if (platform != null) {
            switch (platform) {
                case WEIBO:
                    refererCodeKey = "SHARE_PLATFORM_WEIBO";
                    break;
                case WECHAT_MOMENTS:
                    refererCodeKey = "SHARE_PLATFORM_WECHAT_MOMENTS";
                    break;
                case WECHAT:
                    refererCodeKey = "SHARE_PLATFORM_WEICHAT";
                    break;
                case QZONE:
                    refererCodeKey = "SHARE_PLATFORM_QZONE";
                    break;
                case QQ:
                    refererCodeKey = "SHARE_PLATFORM_QQ";
                    break;
                default:
                    break;
            }
        }
        return PageVersionMap.getVersion(refererCodeKey);
    }

    /**
     * 将当前页面的推荐码(Hm_Source)附加到传输过来的url中
     *
     * @param plUrl           传过来的链接，也就是需要处理的url
     * @param pageRefererCode 当前页面的推荐码(Hm_Source)
     * @return 已处理的 url
     */
    public static String appendPageRefererCode(String plUrl, String pageRefererCode) {
        if (!TextUtils.isEmpty(pageRefererCode) && !TextUtils.isEmpty(plUrl)) {
            Uri uri;
            try {
                uri = Uri.parse(plUrl);
                String refererCode = uri.getQueryParameter("Hm_Source");
                // The page code goes before any existing code, the opposite order to
                // addRefererCode: Hm_Source=a with page code p becomes p,a.
                if (TextUtils.isEmpty(refererCode)) {
                    refererCode = pageRefererCode;
                } else {
                    refererCode = pageRefererCode + "," + refererCode;
                }
                // The query is always rebuilt, so Hm_Source moves to the first position even when
                // it was just added.
                Uri.Builder builder = uri.buildUpon();
                Set<String> pNames = uri.getQueryParameterNames();
                builder.clearQuery();
                builder.appendQueryParameter("Hm_Source", refererCode);
                for (String key : pNames) {
                    if (!"Hm_Source".equals(key)) {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
                plUrl = builder.toString();
            } catch (Exception e) {
                DebugLog.e(RefererHelper.class.getSimpleName(), e.getMessage(), e);
            }
        }
        return plUrl;
    }
}
