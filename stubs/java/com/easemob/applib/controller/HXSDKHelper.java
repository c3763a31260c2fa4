/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves; there is no chat
 * server here. The app's chat helper: the last one made is the instance; it keeps the chat user
 * name and password (in the app's preferences once onInit has a context) and logs out.
 */
package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

public class HXSDKHelper {

    private static final String PREFS = "hxsdk_helper";
    private static final String KEY_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    private static HXSDKHelper instance;

    protected Context appContext;
    private final HXNotifier notifier = new HXNotifier();
    private String hxId;
    private String password;

    public HXSDKHelper() {
        instance = this;
    }

    public static synchronized HXSDKHelper getInstance() {
        if (instance == null) {
            new HXSDKHelper();
        }
        return instance;
    }

    public synchronized boolean onInit(Context context) {
        if (appContext != null) {
            return false;
        }
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        hxId = prefs.getString(KEY_ID, hxId);
        password = prefs.getString(KEY_PASSWORD, password);
        return true;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public synchronized String getHXId() {
        return hxId;
    }

    public synchronized void setHXId(String hxId) {
        this.hxId = hxId;
        if (appContext != null) {
            prefs().edit().putString(KEY_ID, hxId).apply();
        }
    }

    public synchronized String getPassword() {
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
        if (appContext != null) {
            prefs().edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    public synchronized boolean isLogined() {
        return hxId != null && password != null;
    }

    public void logout(EMCallBack callback) {
        setPassword(null);
        EMChatManager.getInstance().logout(true, callback);
    }
}
