/*
 * Sends error messages, with their throwable, to the Android log under one fixed tag.
 */
package com.seldalor.activity;

import android.util.Log;

public class CropLogger {


    public static final void logError(String message, Throwable throwable) {
        Log.e("android-crop", message, throwable);
    }
}
