/*
 * Looks up the current push channel through PushManager on every broadcast and passes the Intent
 * to it; when no channel is set, the broadcast is dropped.
 */
package com.seltanor.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push SDK's broadcasts and hands each to the push channel that PushManager started.
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AbsPushBase pushBase = PushManager.getPushManager(context).getPushBase();
		if (pushBase != null) {
			pushBase.handleMessage(intent);
		}
	}
}
