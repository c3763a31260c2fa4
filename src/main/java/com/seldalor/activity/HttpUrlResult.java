/*
 * Adapts HttpURLConnection to HttpResult. Each call delegates straight to the connection, so
 * getStatusCode may be what sends the request and reads the response headers.
 */
package com.seldalor.activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUrlResult implements HttpResult {
    private HttpURLConnection connection;

    public HttpUrlResult(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public int getStatusCode() throws IOException {
        return this.connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // HttpURLConnection's getInputStream throws IOException for 4xx and 5xx responses, so
        // bodies of failed requests are read through getErrorStream, which can return null.
        return this.connection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        return this.connection.getErrorStream();
    }
}
