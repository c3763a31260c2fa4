/*
 * Gates the content reports on one static started flag. init starts tracking, sets the member id
 * from UserManager and only then sets the flag; release clears it. Between release and the next
 * init, trackContent, recordShow and recordHide drop their reports without any sign.
 */
package com.seldalor.activity;

import android.content.Context;

import com.analytics.constant.ContentType;

/**
 * The tracking session of the main page: opened and closed with it. Contents viewed, shown and
 * hidden are reported like the ads of AdStatistics, whose show and click reports it also offers.
 */
public class MemberTracker extends AdStatistics {

    public static final String EVENT_CONTENT = "content_view";
    public static final String EVENT_CONTENT_SHOW = "content_show";
    public static final String EVENT_CONTENT_HIDE = "content_hide";

    /**
     * Static, so one session state is shared by every caller in the process.
     */
    private static boolean started;

    public static void init(Context context) {
        initTracking();
        setMemberId(context, UserManager.getInstance().getMemberId());
        started = true;
    }

    public static void release() {
        started = false;
    }

    public static void trackContent(ContentType contentType, String id) {
        if (started) {
            report(EVENT_CONTENT, contentType, id, null);
        }
    }

    public static void recordShow(ContentType contentType, String id) {
        if (started) {
            report(EVENT_CONTENT_SHOW, contentType, id, null);
        }
    }

    public static void recordHide(ContentType contentType, String id) {
        if (started) {
            report(EVENT_CONTENT_HIDE, contentType, id, null);
        }
    }
}
