package com.seldalor.activity;

import android.util.Log;

public class CropLogger {


    public static final void logError(String localstring, Throwable localThrowable) {
        // Every message uses the tag "android-crop", so filter logcat by that tag.
        Log.e("android-crop", localstring, localThrowable);
    }
}
