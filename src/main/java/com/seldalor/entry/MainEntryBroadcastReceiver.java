/*
 * Receives broadcasts for a MainEntryActivity and passes them on to the message-count and
 * cart-count refreshers. registerReceivers subscribes this receiver to three action strings
 * through the activity, and unregisterReceivers removes it. Both catch and log any exception
 * instead of throwing, so a failed or unmatched call only leaves a log entry.
 */
package com.seldalor.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.CartCountRefresher;
import com.seldalor.activity.MessageCountUpdater;
import com.seldalor.activity.PageHelper;

public class MainEntryBroadcastReceiver extends BroadcastReceiver {
    private MainEntryActivity activity;

    public MainEntryBroadcastReceiver(MainEntryActivity activity) {
        this.activity = activity;
    }

    public synchronized void registerReceivers() {
        DebugLog.d("MainEntryBroadcastReceiver", "--------->>> registHomeReceiver()");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshMsgCount"); // 新消息提醒
        intentFilter.addAction("showMsgPoint");
        intentFilter.addAction("toRefresCarCount");
        if (this != null) {
            try {
                this.activity.registerReceiver(this, intentFilter);
            } catch (Exception e) {
                DebugLog.e("MainEntryBroadcastReceiver", "registHomeReceiver() error!", e);
            }

        }
    }

    public void unregisterReceivers() {
        try {
            // Android throws IllegalArgumentException if this receiver is not registered; that
            // case is caught and logged here.
            activity.unregisterReceiver(this);
        } catch (Exception e) {
            DebugLog.e("MainEntryBroadcastReceiver", "unregisterReceiver() error!", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            if ("showMsgPoint".equals(intent.getAction())) {
                Intent i = new Intent("toRefreshMsg");
                activity.sendBroadcast(i);
                if (PageHelper.isLogin()) {
                    MessageCountUpdater.refreshMessageCount(context);
                }
            } else if ("refreshMsgCount".equals(intent.getAction())) {
                if (PageHelper.isLogin()) {
                    MessageCountUpdater.refreshMessageCount(context);
                }
            } else if (intent.getAction().equals("toRefresCarCount")) {
                CartCountRefresher.refreshCartCount(context);
            }
        }
    }

}
