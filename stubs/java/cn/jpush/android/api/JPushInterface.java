/*
 * Stand-in for the JPush SDK (cn.jpush), which no registry serves; there is no push server here,
 * so no registration or message arrives.
 * The push actions and extras, and the calls that start push and set the device's alias.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here; JPush's own init starts its push service.
     */
    public static void init(Context context) {
    }

    /** The alias is kept by the push server, so the callback never hears back here. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
