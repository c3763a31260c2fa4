/*
 * Only logs each tab change with the previous and current tab indexes, under the class's simple
 * name as tag.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entry.MainEntryActivity;

/**
 * Notified by MainEntryActivity when the user taps from one bottom tab to another.
 */
public class TabSwitchListener implements MainEntryActivity.TabChangeListener {
    private static final String TAG = TabSwitchListener.class.getSimpleName();

    @Override
    public void onTabChanged(Context context, int presiousTab, int currentTab) {
        DebugLog.i(TAG, "tab switched from " + presiousTab + " to " + currentTab);
    }
}
