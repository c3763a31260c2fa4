/*
 * Reads connectivity from the system service captured at construction; isNetworkConnected reports
 * whether the active network is connected.
 */
package com.seltanor.common.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectionManager {

    private ConnectivityManager mConnectivityManager;

    public ConnectionManager(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkConnected() {
        if (mConnectivityManager == null) {
            return false;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        // No active network gives null info, and a network that is still connecting counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
