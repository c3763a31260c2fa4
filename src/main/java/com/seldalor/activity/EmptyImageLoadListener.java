/*
 * Image load listener whose three callbacks do nothing. It can be passed wherever a listener is
 * required but no reaction to the load is wanted.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;

import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;

public class EmptyImageLoadListener implements OnImageLoadListener {

    @Override
    public void onloadFail() {
    }

    @Override
    public void onLoadFinish(Bitmap bitmap) {
    }

    @Override
    public void onPreHandle(IImageRequest request) {
    }

}
