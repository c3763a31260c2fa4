/*
 * Adapts an Apache HttpClient HttpResponse to HttpResult, so callers read the status and body the
 * same way they do for HttpURLConnection. Both body accessors return the same entity content
 * stream.
 */
package com.seldalor.activity;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class HttpClientResult implements HttpResult {
    private HttpResponse response;

    public HttpClientResult(HttpResponse response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() throws IOException {
        return this.response.getStatusLine().getStatusCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.response.getEntity().getContent();
    }

    @Override
    public InputStream getErrorStream() throws IOException {
        // Returns the entity content whatever the status, exactly as getInputStream does.
        return this.response.getEntity().getContent();
    }
}
