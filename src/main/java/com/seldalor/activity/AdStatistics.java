/*
 * Collects ad show and click reports and forwards each as an analytics event. The context,
 * channel, member id and debug flag are static state set by init, initTracking, setMemberId and
 * setDebug. Every report reads whatever values they hold at that moment. The many public entry
 * points all funnel into report through trackShow or trackClick, so they differ only by name.
 */
package com.seldalor.activity;

import com.seldalor.HaitaoApplication;

import android.content.Context;

import com.analytics.constant.ContentType;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;

/**
 * Reports how ads and contents are shown and clicked. Each report goes to the app's analytics as
 * an event whose parameters name the content type, its id, the ad type, the member and the channel.
 */
public class AdStatistics {

    private static final String TAG = AdStatistics.class.getSimpleName();

    public static final String EVENT_SHOW = "ad_show";
    public static final String EVENT_CLICK = "ad_click";

    /**
     * Always an application context. It stays null until init or setMemberId supplies one, and
     * reports are not sent while it is null.
     */
    private static Context appContext;
    private static String channel;
    private static String memberId;
    private static boolean debug;

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * Called again with the channel once its lookup has finished; a null channel leaves it unset.
     */
    public static void init(Context context, String channelName) {
        // A null context keeps the earlier one while the channel is still updated, so a later call
        // can change only the channel.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        channel = channelName;
    }

    /**
     * Makes sure reports have a context even when the application has not called init yet.
     */
    public static void initTracking() {
        if (appContext == null) {
            // Reuses the current channel so that filling in the context does not clear it.
            init(com.seldalor.HaitaoApplication.getContext(), channel);
        }
    }

    public static void setMemberId(Context context, String memberID) {
        // Only fills a missing context; this method never replaces an existing one.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        memberId = memberID;
    }

    public static void trackShow(ContentType contentType, String id, String type) {
        report(EVENT_SHOW, contentType, id, type);
    }

    public static void onAdShow(ContentType contentType, String id, String type) {
        trackShow(contentType, id, type);
    }

    public static void reportAdShow(ContentType contentType, String id, String type) {
        trackShow(contentType, id, type);
    }

    public static void onAdExposure(ContentType contentType, String id, String type) {
        trackShow(contentType, id, type);
    }

    public static void trackExposure(ContentType contentType, String id, String type) {
        trackShow(contentType, id, type);
    }

    public static void trackClick(ContentType contentType, String id, String type) {
        report(EVENT_CLICK, contentType, id, type);
    }

    public static void onAdClick(ContentType contentType, String id, String type) {
        trackClick(contentType, id, type);
    }

    public static void reportAdClick(ContentType contentType, String id, String type) {
        trackClick(contentType, id, type);
    }

    static void report(String event, ContentType contentType, String id, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a null content type into the text "null"; the member id and channel
        // may go into the map as null values.
        params.put("content_type", String.valueOf(contentType));
        params.put("id", id);
        params.put("type", type);
        params.put("member_id", memberId);
        params.put("channel", channel);
        if (debug) {
            DebugLog.d(TAG, event + " " + params);
        }
        // Without a context the event is only logged, when debug is on, and not sent.
        if (appContext != null) {
            AnalyticsHelper.onEventWithMap(appContext, event, params);
        }
    }
}
