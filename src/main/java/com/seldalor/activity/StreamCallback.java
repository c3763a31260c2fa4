/*
 * Single-method callback that receives an InputStream to read; implementations may throw any
 * Throwable.
 */
package com.seldalor.activity;

import java.io.InputStream;

public interface StreamCallback {
    void handleStream(InputStream inputStream) throws Throwable;
}
