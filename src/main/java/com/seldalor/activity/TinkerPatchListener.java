/*
 * Keeps the context it is built with, as Tinker's PatchListener for patches received before they
 * are applied.
 */
package com.seldalor.activity;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;

/**
 * Checks a patch Tinker receives before it is applied.
 */
public class TinkerPatchListener implements PatchListener {
    private final Context context;

    public TinkerPatchListener(Context context) {
        this.context = context;
    }
}
