/*
 * Stand-in for the JPush SDK (cn.jpush), which no registry serves; there is no push server here,
 * so no registration or message arrives.
 * The receiver of the push actions; what the app's receiver leaves to it needs nothing here.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Drops every broadcast, unlike JPush's own receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
