/*
 * Abstract async HTTP response handler base that holds a target file for subclasses.
 */
package com.seldalor.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

public abstract class FileResponseHandler extends AsyncHttpResponseHandler {
    
    protected File file;
}
