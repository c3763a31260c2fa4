/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The Application the manifest names. It loads no patch: it creates the ApplicationLike class
 * it is given by name, through that class's constructor (Application, int, boolean, long, long,
 * Intent, Resources[], ClassLoader[], AssetManager[]), and hands it every Application callback,
 * so that class runs as the app.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private final long applicationStartElapsedTime = SystemClock.elapsedRealtime();
    private final long applicationStartMillisTime = System.currentTimeMillis();
    private ApplicationLike applicationLike;

    /**
     * loaderClassName is ignored here, while Tinker's TinkerApplication loads that loader class to
     * load the patch before it creates the delegate.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    private ApplicationLike createDelegate(Context base) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass.getConstructor(Application.class, int.class, boolean.class,
                    long.class, long.class, Intent.class, Resources[].class, ClassLoader[].class,
                    AssetManager[].class);
            // The result intent is always null here, where Tinker passes the one its loader filled
            // in.
            return (ApplicationLike) constructor.newInstance(this, tinkerFlags, tinkerLoadVerifyFlag,
                    applicationStartElapsedTime, applicationStartMillisTime, null,
                    new Resources[]{base.getResources()}, new ClassLoader[]{getClassLoader()},
                    new AssetManager[]{base.getAssets()});
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("creating " + delegateClassName + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + delegateClassName, e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        applicationLike = createDelegate(base);
        applicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        applicationLike.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        applicationLike.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        applicationLike.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        applicationLike.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applicationLike.onConfigurationChanged(newConfig);
    }
}
