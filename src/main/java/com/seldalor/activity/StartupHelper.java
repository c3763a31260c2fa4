/*
 * Starts a new BackgroundThread only when DebugMode.debugMode is set; otherwise start() does
 * nothing.
 */
package com.seldalor.activity;

public class StartupHelper {
    private static final String TAG = StartupHelper.class.getSimpleName();

    public static void start() {
        if (DebugMode.debugMode) {
            new BackgroundThread().start();
        }
    }
}
