/*
 * Holds a single shared string constant, an intent action named for push notification clicks.
 */
package com.seldalor.push.entity;

/**
 * 推送消息相关的常量
 */
public class PushMsgConstants {
    
    public static final String CLICK_PUSH_MSG_NOTIFICATION_INTENT_FILTER = "com.seldalor.activity.CLICK_PUSH_MSG_NOTIFICATION_INTENT_FILTER";
}
