/*
 * Keeps the context it is built with, as Tinker's PatchReporter for how applying a patch went.
 */
package com.seldalor.activity;

import android.content.Context;

import com.tencent.tinker.lib.reporter.PatchReporter;

/**
 * Told by Tinker how applying a patch went.
 */
public class TinkerPatchReporter implements PatchReporter {
    private final Context context;

    public TinkerPatchReporter(Context context) {
        this.context = context;
    }
}
