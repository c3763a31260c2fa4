/*
 * An eager singleton forwards session, page and event calls to MobclickAgent, and drops each call
 * while mSwitchFlag is false. The flag starts true and is read at every call. Setting it to false
 * stops later calls but does not undo setup already passed on, such as the debug mode or turning
 * off activity duration tracking. analyseSessionStart and analyseSessionEnd are meant to be paired
 * around each visible screen, and so are analysePageStart and analysePageEnd with the same page
 * name.
 */
package com.seltanor.common.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计入口，开关关闭时不上报
 */
public class AnalytisManager {

    private static final AnalytisManager INSTANCE = new AnalytisManager();
    private boolean mSwitchFlag = true;

    public static AnalytisManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the analytics for the app; debug builds log what they record.
     */
    public void initAnalysis(Context context, boolean debugMode) {
        if (mSwitchFlag) {
            MobclickAgent.setDebugMode(debugMode);
        }
    }

    public void setSwithFlag(boolean flag) {
        mSwitchFlag = flag;
    }

    /**
     * 页面由Fragment各自统计，关闭按Activity的自动页面统计
     */
    public void handleFragmentAnalysis() {
        if (mSwitchFlag) {
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    public void analyseSessionStart(Context context) {
        if (mSwitchFlag) {
            MobclickAgent.onResume(context);
        }
    }

    /**
     * Pairs with analyseSessionStart; switching the flag off between the two leaves the started
     * session without its end call.
     */
    public void analyseSessionEnd(Context context) {
        if (mSwitchFlag) {
            MobclickAgent.onPause(context);
        }
    }

    public void analysePageStart(String pageName) {
        if (mSwitchFlag) {
            MobclickAgent.onPageStart(pageName);
        }
    }

    public void analysePageEnd(String pageName) {
        if (mSwitchFlag) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    public void onEvent(Context context, String eventId) {
        if (mSwitchFlag) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * Same as the plain event, with a map of string attributes sent along with it.
     */
    public void onEvent(Context context, String eventId, Map<String, String> params) {
        if (mSwitchFlag) {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }
}
