/*
 * Scan screen contract: restart the preview, accept a decoded zxing Result with its bitmap, and
 * expose the viewfinder.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.seldalor.base.scan.zxing.view.ViewfinderView;

public interface ScanView {
    void restartPreview();

    void onDecodeSuccess(Result rawResult, Bitmap bitmap);

    ViewfinderView getViewfinderView();
}
