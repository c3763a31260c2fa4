/*
 * Stand-in for the Getui push SDK (com.igexin), which no registry serves; there is no push server
 * here, so no client id or message arrives.
 * The receiver of the push extension's payloads; none is sent here.
 */
package com.igexin.getuiext.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PayloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
