/*
 * Singleton EventBus subscriber whose register call can safely be repeated, and whose handler
 * clears the bitmap cache on the main thread when a main-entry destroy event is posted.
 */
package com.seldalor.activity;

import com.seltanor.common.cache.BitmapCacheManager;

import de.greenrobot.event.EventBus;

/**
 * Application-wide EventBus subscriber, registered once at start: when the main screen goes away
 * it lets go of the decoded images held in memory.
 */
public class AppEventSubscriber {

    private static final AppEventSubscriber INSTANCE = new AppEventSubscriber();

    public static AppEventSubscriber getInstance() {
        return INSTANCE;
    }

    public void register() {
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onEventMainThread(MainEntryDestroyEvent event) {
        BitmapCacheManager.getInstance().clearCache();
    }
}
