/*
 * Abstract file handler for resuming downloads: when the target file exists and is writable, its
 * current length becomes the start of a Range request header.
 */
package com.seldalor.activity;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class ResumableFileResponseHandler extends FileResponseHandler {
    
    private long resumeOffset;
    private boolean resumed;
    
    public void addResumeHeader(HttpUriRequest request) {
        if (this.file.exists() && this.file.canWrite()) {
            this.resumeOffset = this.file.length();
        }
        // An empty or missing file leaves the offset at 0 and sends no header; a 500-byte file
        // sends "bytes=500-".
        if (resumeOffset > 0) {
            this.resumed = true;
            request.setHeader("Range", "bytes=" + resumeOffset + "-");
        }
    }
}
