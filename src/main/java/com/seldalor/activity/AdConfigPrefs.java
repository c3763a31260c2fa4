/*
 * Stores boolean ad settings in a private SharedPreferences file named "ad_config", reached
 * through one lazily created shared instance. Reads with an empty or null key return the caller's
 * default, and writes with such a key are skipped.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 描述: 广告的配置
 */
public class AdConfigPrefs {

    private final static String TAG = AdConfigPrefs.class.getSimpleName();

    private SharedPreferences prefs;

    private AdConfigPrefs(Context context) {
        // Only the preferences handle is kept, not the context passed in.
        prefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    private static AdConfigPrefs instance;

    public static AdConfigPrefs getInstance(Context context) {
        if (null == instance) {
            synchronized (AdConfigPrefs.class) {
                instance = new AdConfigPrefs(context);
            }
        }
        return instance;
    }

    public boolean getBoolean(String info, boolean isDefault) {
        if (!TextUtils.isEmpty(info)) {
            return prefs.getBoolean(info, isDefault);
        }
        return isDefault;
    }

    public void putBoolean(String key, boolean isDefault) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, isDefault);
            // commit() writes synchronously on the calling thread before returning.
            editor.commit();
        }
    }
}
