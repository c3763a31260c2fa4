/*
 * Stores string pairs in the private SharedPreferences file "tinker_config" through a cached
 * static instance returned by getInstance. Writes skip an empty key or value and commit
 * synchronously, and reads return an empty string for an empty key or a missing entry.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class TinkerConfigStore {
    private SharedPreferences prefs;
    private static TinkerConfigStore instance;
    private static final String TAG = TinkerConfigStore.class.getSimpleName();

    private TinkerConfigStore(Context context) {
        prefs = context.getSharedPreferences("tinker_config", Context.MODE_PRIVATE);
    }

    public static TinkerConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (TinkerConfigStore.class) {
                instance = new TinkerConfigStore(context);
            }
        }
        return instance;
    }

    public void saveString(String info, String content) {
        // Both key and value must be non-empty, so saving an empty string can never clear an
        // entry.
        if (!TextUtils.isEmpty(info) && !TextUtils.isEmpty(content)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(info, content);
            editor.commit();
        }
    }

    public String getTinkerInfo(String info) {
        String ret = "";
        if (!TextUtils.isEmpty(info)) {
            ret = prefs.getString(info, "");
        }
        return ret;
    }
}
