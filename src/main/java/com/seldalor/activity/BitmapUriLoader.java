/*
 * Loads a whole Bitmap from a Uri; any failure propagates as an Exception.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapUriLoader {

    Bitmap loadBitmap(Context context, Uri uri) throws Exception;

}
