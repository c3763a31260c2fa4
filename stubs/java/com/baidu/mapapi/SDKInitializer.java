/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves.
 * Keeps the application context that map search asks Android's Geocoder with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
