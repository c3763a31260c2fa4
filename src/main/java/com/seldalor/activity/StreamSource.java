/*
 * Base for a byte source that can be opened again and again and reports its length; subclasses
 * supply openSource and getLength. openStream wraps the raw stream in a ProgressInputStream that
 * carries the listener, and moves past offset bytes before returning it. setOffset and setListener
 * therefore only affect streams opened after they are called.
 */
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
        long remaining = this.offset;
        // skip may move fewer bytes than asked, or none. When it moves none, one byte is read
        // instead, and end of stream stops the loop. With offset 10, a skip of 4 and then a skip
        // of 0 followed by one read leave 5 bytes still to go.
        while (remaining > 0) {
            long skipped = pis.skip(remaining);
            if (skipped <= 0) {
                if (pis.read() < 0) {
                    break;
                }
                skipped = 1;
            }
            remaining -= skipped;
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
