/*
 * Keeps a static map from URL host to page-link config and uses it to open activities.
 * Registration keeps only entries whose activity class loads and has a handler. canOpenHost checks
 * a host again at lookup time, and openUrl builds the intent from the URL's query parameters. The
 * map is created on the first registration and never cleared.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltanor.common.log.DebugLog;
import com.seldalor.browser.webcore.plugin.ExtraPageLinkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageLinkRouter {

    /**
     * Null until the first non-empty registration; keys are hosts, so a later entry with the same
     * host replaces the earlier one.
     */
    private static Map<String, ExtraPageLinkData> pageLinkMap;
    private static final String TAG = PageLinkRouter.class.getSimpleName();

    //扩展协议注册方法
    public static void registerPageLinks(Context context,ArrayList<ExtraPageLinkData> extraPageLinks) {
        if (extraPageLinks == null || extraPageLinks.isEmpty()) {
            return;
        }
        if (pageLinkMap == null) {
            pageLinkMap = new HashMap<>();
        }
        for (ExtraPageLinkData extraPagelinkData : extraPageLinks) {
            // 判断协议是否可用
            if (isActivityResolvable(context, extraPagelinkData)) {
                pageLinkMap.put(extraPagelinkData.Host, extraPagelinkData);
            }
        }
    }

    /**
     * An entry counts only if it has a host and an activity name, the class loads by name, and
     * JsonUtil.isIntentHandled accepts the explicit intent; a class-load failure is logged and
     * gives false.
     */
    private static boolean isActivityResolvable(Context context, ExtraPageLinkData extraPagelinkData) {
        if (extraPagelinkData != null && extraPagelinkData.Host != null && extraPagelinkData.ActivityName != null) {
            try {
                Class extraClass = Class.forName(extraPagelinkData.ActivityName);
                Intent extraIntent = new Intent(context, extraClass);
                return JsonUtil.isIntentHandled(context, extraIntent);

            } catch (Exception e) {
                DebugLog.d(TAG, "反射跳转协议类出错");
            }

        }
        return false;
    }

    /**
     * 判断输入的host有没有注册的协议解析
     * @param context
     * @param host
     * @return
     */
    public static boolean canOpenHost(Context context, String host) {
        // An unregistered host gives a null entry, which isActivityResolvable rejects.
        if (pageLinkMap != null && !pageLinkMap.isEmpty() ) {
            ExtraPageLinkData extraPageLinkData = pageLinkMap.get(host);
            if (isActivityResolvable(context, extraPageLinkData)) {
                return true;
            }
        }
        return false;
    }

    //打开页面
    public static void openUrl(Context context, String url){
        // Any failure from parsing to starting the activity is caught and only logged, so callers
        // get no error back.
        try {
            Uri daiIntentUri = Uri.parse(url);
            String host = daiIntentUri.getHost();
            ExtraPageLinkData extraPagelinkData = pageLinkMap.get(host);
            Class hostActivityClass = Class.forName(extraPagelinkData.ActivityName);
            final Intent hostIntent = new Intent(context, hostActivityClass);

            ArrayList<PageLinkParam> pageParams = extraPagelinkData.Params;
            if (pageParams != null && !pageParams.isEmpty()) {
                //依次解析协议配置的所有参数
                for (PageLinkParam pageParam : pageParams) {
                    // 取出特定key的值
                    String value = daiIntentUri.getQueryParameter(pageParam.queryKey);
                    String type = pageParam.valueType;
                    // valueType "1" parses the query value as an int: with queryKey "page",
                    // "?page=3" puts extra 3. "0" passes the raw string, and any other type is
                    // skipped.
                    if ("1".equals(type)) {
                        int intParam = Integer.parseInt(value);
                        hostIntent.putExtra(pageParam.extraKey, intParam);
                    } else if ("0".equals(type)) {
                        hostIntent.putExtra(pageParam.extraKey, value);
                    }
                }
            }
            // NEW_TASK lets startActivity work from a non-activity context; SINGLE_TOP reuses the
            // activity when it is already on top.
            hostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(hostIntent);
        } catch (Exception e) {
            DebugLog.d(TAG, "URL parse exception");
        }
    }
}
