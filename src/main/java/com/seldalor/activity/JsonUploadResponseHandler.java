/*
 * Narrows the library's long progress callback to an int overload for subclasses to override.
 */
package com.seldalor.activity;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON response handler for file uploads; progress comes as int byte counts.
 */
public class JsonUploadResponseHandler extends JsonHttpResponseHandler {

    /**
     * Final, so subclasses see progress only through the int overload.
     */
    @Override
    public final void onProgress(long bytesWritten, long totalSize) {
        onProgress((int) bytesWritten, (int) totalSize);
    }

    /**
     * Does nothing by default.
     */
    public void onProgress(int bytesWritten, int totalSize) {
    }
}
