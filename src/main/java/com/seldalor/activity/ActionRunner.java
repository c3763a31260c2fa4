package com.seldalor.activity;

import java.util.Map;

/**
 * Action Pattern
 */
public class ActionRunner {

    /**
     * Skips the call while a previous request of the same action is still running. Otherwise it
     * runs with a fixed 120 ms throttle.
     */
    public static void execute(BusinessAction action, Map<String, String> params, ActionResultListener listener) {
        // 已经在执行了，不再执行
        if (isActionRunning(action)) {
            return;
        }
        action.setParams(params);
        action.setListener(listener);
        runIfDue(action, 120L);
    }

    /**
     * 
     * 一旦节流条件满足，就触发请求
     * 
     * @param action
     * @param intervalMillis
     */
    public static void runIfDue(IntervalAction action, long intervalMillis) {
        // The time is read once so the throttle check and the recorded execute time use the same
        // value.
        long now = System.currentTimeMillis();
        if (action == null || isThrottled(action, now)) {
            return;
        }
        // 避免并发重复执行
        synchronized (action) {
            action.prepare();
            action.setInterval(intervalMillis);
            action.setExecuteTime(now);
            action.run();
        }
    }

    /**
     * 对应时间是否仍在间隔内。
     * 
     * @param action
     * @param time
     * @return
     */
    public static boolean isThrottled(IntervalAction action, long time) {
        // A null action counts as not throttled, and runIfDue returns early on null anyway.
        return action != null && action.isExpired(time);
    }

    /**
     * 是否正在执行
     * 
     * @param action
     * @return
     */
    public static boolean isActionRunning(BusinessAction action) {
        return action != null && action.isRunning();
    }
}
