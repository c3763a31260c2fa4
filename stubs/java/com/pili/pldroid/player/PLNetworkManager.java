/*
 * Stand-in for the Pili player SDK (com.pili.pldroid.player), which no registry serves; no video
 * service can be had here.
 * Would keep the stream hosts' addresses resolved ahead of playing; nothing is resolved here.
 */
package com.pili.pldroid.player;

import android.content.Context;

import java.net.UnknownHostException;

public class PLNetworkManager {

    private static final PLNetworkManager INSTANCE = new PLNetworkManager();

    public static PLNetworkManager getInstance() {
        return INSTANCE;
    }

    public void startDnsCacheService(Context context, String[] hosts) throws UnknownHostException {
    }

    public void stopDnsCacheService(Context context) {
    }
}
