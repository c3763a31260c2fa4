/*
 * Stand-in for an analytics SDK (com.analytics), which no registry serves: would send a packed
 * log file to the analytics server, which can't be had here, so the file stays where it is.
 */
package com.analytics.control;

import android.content.Context;
import android.os.Handler;

import java.io.File;

public class Uploader {

    public static void upload(Context context, File file, Handler handler) {
    }
}
