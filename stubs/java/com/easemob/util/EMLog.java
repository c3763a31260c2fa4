/*
 * Stand-in for the Easemob chat SDK (com.easemob), which no registry serves.
 * The chat's log, written to Android's log.
 */
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
