package com.seldalor.activity;

import java.io.File;

public abstract class FileResponseHandler extends ResponseHandler {
    
    /**
     * ResumableFileResponseHandler dereferences this without a null check, so it must be set
     * before requests are prepared.
     */
    protected File file;
}
