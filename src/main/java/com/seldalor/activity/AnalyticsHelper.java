/*
 * Thin static wrappers that forward analytics events to the shared AnalytisManager singleton. Each
 * method ends in AnalytisManager.getInstance().onEvent, either with a bare event id counted once
 * per call or, in onEventWithMap, with a map of string parameters; onEvent, trackEvent, onEvent2
 * and onEventCount behave the same.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;

public class AnalyticsHelper {
    private static final String TAG = AnalyticsHelper.class.getSimpleName();

    /**
     * 兼容旧的统计调用，只记录value对应的事件。
     */
    @Deprecated
    public static void onEventLegacy(Context context, String key, String value) {
        // The key argument is discarded and only value reaches the tracker as the event id, so
        // calls that differ only in key are counted together.
        onEventCount(context, value);
    }

    /**
     * 统计的事件是不带参数的，只有单纯的计数。
     * 需要带参时，你可以选择分别插入一条log入口，也可以拼成一个string，eg，id+"_"+type+"_"+source
     */
    public static void onEvent2(Context context, String eventId) {
        AnalytisManager.getInstance().onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        onEventCount(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        onEventCount(context, eventId);
    }

    /**
     * 在eventId下记录一条统计数据，并带有标记数量（只有单次方法）
     */
    public static void onEventCount(Context context, String eventId) {
        AnalytisManager.getInstance().onEvent(context, eventId);
    }

    /**
     * 记录event并在debuglog打印一条字符串
     */
    public static void onEventWithLog(Context context, String logInfo) {
        DebugLog.d(TAG, logInfo);
        // The same string is both logged and used as the event id, so each distinct log text is
        // counted as its own event.
        AnalytisManager.getInstance().onEvent(context, logInfo);
    }

    /**
     * 带map的统计
     */
    public static void onEventWithMap(Context context, String eventId, HashMap<String, String> paraMap) {
        AnalytisManager.getInstance().onEvent(context, eventId, paraMap);
    }
}
