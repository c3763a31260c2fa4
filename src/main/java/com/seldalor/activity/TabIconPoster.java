/*
 * Collects tab icons that arrive one tab at a time as TabIconEvents. Once every tab has both a
 * normal and a highlighted drawable, it posts them together as a TabDrawablesEvent. It only
 * receives events between register and unregister.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entry.MainEntryActivity;

import de.greenrobot.event.EventBus;

public class TabIconPoster {
    public static final String TAG = TabIconPoster.class.getSimpleName();
    /**
     * One slot per tab; a slot stays null until an event fills it.
     */
    private Drawable[] normalDrawables = new Drawable[MainEntryActivity.tabCount];
    private Drawable[] highlightDrawables = new Drawable[MainEntryActivity.tabCount];

    /**
     * EventBus delivers this on the main thread. A null drawable leaves its slot unchanged, so a
     * tab's two icons may arrive in separate events, and a position outside the arrays throws.
     */
    public void onEventMainThread(TabIconEvent event) {
        if (event.getHighlightDrawable() != null) {
            highlightDrawables[event.getPosition()] = event.getHighlightDrawable();
        }
        if (event.getNormalDrawable() != null) {
            normalDrawables[event.getPosition()] = event.getNormalDrawable();
        }
        checkAndPost();
    }

    private void checkAndPost() {
        DebugLog.i(TAG, "checkPost normal: " + normalDrawables + ", highlight: " + highlightDrawables);
        boolean isReadyToPost = true;
        for (int i = 0; i < normalDrawables.length; i++) {
            if (normalDrawables[i] == null) {
                isReadyToPost = false;
                break;
            }
        }
        if (isReadyToPost) {
            for (int i = 0; i < highlightDrawables.length; i++) {
                if (highlightDrawables[i] == null) {
                    isReadyToPost = false;
                    break;
                }
            }
        }
        if (isReadyToPost) {
            // The event holds these same arrays, so once every slot is filled, each later icon
            // event changes them in place and posts again.
            TabDrawablesEvent event = new TabDrawablesEvent();
            event.setHighlightDrawables(highlightDrawables);
            event.setNormalDrawables(normalDrawables);
            EventBus.getDefault().post(event);
            DebugLog.i(TAG, "checkPost() check success and post");
        }
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }
}
