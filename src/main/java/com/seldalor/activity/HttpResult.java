/*
 * Models an HTTP response as a status code, a normal body stream and an error body stream.
 */
package com.seldalor.activity;

import java.io.IOException;
import java.io.InputStream;

public interface HttpResult {
    InputStream getErrorStream() throws IOException;

    InputStream getInputStream() throws IOException;

    int getStatusCode() throws IOException;
}
