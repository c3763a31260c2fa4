/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The app's real application class: TinkerApplication creates it and hands it every
 * Application callback.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public abstract class ApplicationLike {

    private final Application application;
    private final long applicationStartElapsedTime;

    /**
     * Only the application and the elapsed start time are kept here; Tinker's ApplicationLike also
     * keeps the flags, the start time in millis and the result intent, with getters.
     */
    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime,
                           Intent tinkerResultIntent, Resources[] resources, ClassLoader[] classLoader,
                           AssetManager[] assetManager) {
        this.application = application;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
    }

    public Application getApplication() {
        return application;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
