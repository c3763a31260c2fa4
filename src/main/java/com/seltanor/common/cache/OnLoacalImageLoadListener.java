/*
 * Callback for a local image load: one method gets the bitmap, the other reports failure without a
 * cause.
 */
package com.seltanor.common.cache;

import android.graphics.Bitmap;

/**
 * 本地图片加载回调
 */
public interface OnLoacalImageLoadListener {

	void onloadFinish(Bitmap bitmap);

	void onloadError();
}
