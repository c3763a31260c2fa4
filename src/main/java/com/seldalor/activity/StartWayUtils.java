/*
 * Answers whether the app runs for the first time by checking SettingsStore for one stored key.
 */
package com.seldalor.activity;

import android.content.Context;

/**
 * Tells how the app was started.
 */
public class StartWayUtils {

    /**
     * The welcome screen stores the version code each time it is left, so no stored version code
     * means the app runs for the first time since it was installed.
     */
    public static boolean isFirstInstall(Context context) {
        // Only the key's presence is checked; the stored value is never read.
        return !SettingsStore.getInstance().containKey("com.seldalor.activity.VERSION_CODE");
    }
}
