/*
 * Reads an image's size from a Uri, then decodes rectangles of it at a given sample size.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {

    Point readSize(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect rect, int sampleSize);

    boolean isReady();

    void recycle();

}
