/*
 * Receives progress updates as long values; an implementation may throw IOException.
 */
package com.seldalor.activity;

import java.io.IOException;

public interface ProgressListener {
    void onProgress(long progress) throws IOException;
}
