/*
 * Stand-in for the Getui push SDK (com.igexin), which no registry serves; there is no push server
 * here, so no client id or message arrives.
 * Starts push and binds the device's alias.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing in this stub, unlike Getui's SDK, which starts its push service.
     */
    public void initialize(Context context) {
    }

    /** The alias is kept by the push server, so it is not bound here. */
    public boolean bindAlias(Context context, String alias) {
        return false;
    }
}
