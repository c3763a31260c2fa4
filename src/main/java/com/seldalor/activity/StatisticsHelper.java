/*
 * Every method forwards to onEvent, which passes the context and id to the AnalytisManager
 * singleton; the other names are aliases.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.analytics.AnalytisManager;

/**
 * Counts an analytics event by id; the forms differ only in what the screen counts (a click, a
 * page, an event).
 */
public class StatisticsHelper {

    /**
     * The one call that reaches AnalytisManager, so a change here applies to every alias. Ids pass
     * through unchanged, unchecked for null or empty.
     */
    public static void onEvent(Context context, String eventId) {
        AnalytisManager.getInstance().onEvent(context, eventId);
    }

    public static void onClickEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void recordEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackClick(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackPageEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackPageView(Context context, String eventId) {
        onEvent(context, eventId);
    }
}
