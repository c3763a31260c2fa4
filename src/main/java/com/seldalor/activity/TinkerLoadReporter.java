/*
 * Keeps the context it is built with, as Tinker's LoadReporter for how patch loading went.
 */
package com.seldalor.activity;

import android.content.Context;

import com.tencent.tinker.lib.reporter.LoadReporter;

/**
 * Told by Tinker how loading a patch went.
 */
public class TinkerLoadReporter implements LoadReporter {
    private final Context context;

    public TinkerLoadReporter(Context context) {
        this.context = context;
    }
}
