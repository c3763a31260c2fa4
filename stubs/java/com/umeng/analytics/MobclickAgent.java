/*
 * Stand-in for Umeng analytics (com.umeng.analytics), which no registry serves: an analytics
 * service that can't be had here. Page, session and event calls are accepted and sent nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void openActivityDurationTrack(boolean track) {
    }

    public static void setDebugMode(boolean debugMode) {
    }
}
