/*
 * A lazily built singleton that reads ANDROID_ID from secure settings on every getDeviceId call,
 * so nothing is cached here. getInstance is synchronized, so two first calls at once still build a
 * single instance.
 */
package com.seltanor.ability.simcard;

import android.content.Context;
import android.provider.Settings;

/**
 * Device information for requests: the device id is the system's ANDROID_ID ("" when it can't
 * be read).
 */
public class SimInfoHelper {

    private static SimInfoHelper instance;
    private final Context context;

    private SimInfoHelper(Context context) {
        // Keeping the application context instead of the caller's means the static instance holds
        // no Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized SimInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SimInfoHelper(context);
        }
        return instance;
    }

    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
