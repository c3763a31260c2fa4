package com.seldalor.activity;

import java.io.InputStream;

public abstract class StreamSource {
    private ProgressListener listener;
    private long offset;

    protected abstract long getLength() throws Throwable;

    protected abstract InputStream openSource() throws Throwable;

    public InputStream openStream() throws Throwable {
        ProgressInputStream pis = new ProgressInputStream(openSource());
        pis.setListener(this.listener);
        if (this.offset > 0) {
            pis.skip(this.offset);
        }
        return pis;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }
}
