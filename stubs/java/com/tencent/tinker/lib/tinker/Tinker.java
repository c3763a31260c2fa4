/*
 * Stand-in for Tinker (com.tencent.tinker), which no registry serves.
 * The patch state of the app: no patch is loaded, so there is none to clean.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

public class Tinker {

    private static final Tinker INSTANCE = new Tinker();

    /**
     * Tinker's with throws until install has run, but this one never throws.
     */
    public static Tinker with(Context context) {
        return INSTANCE;
    }

    public void cleanPatch() {
    }
}
