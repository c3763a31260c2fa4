/*
 * Image-load listener whose three callbacks do nothing, for callers that must pass a listener but
 * ignore load events.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;

import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;

/**
 * Default Listener, Do nothing
 */

public class EmptyImageListener implements OnImageLoadListener {

    @Override
    public void onPreHandle(IImageRequest request) {
    }

    @Override
    public void onLoadFinish(Bitmap bm) {
    }

    @Override
    public void onloadFail() {
    }

}
