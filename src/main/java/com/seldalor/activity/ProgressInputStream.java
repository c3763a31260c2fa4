/*
 * Wraps a stream and counts the bytes that pass through it: single reads, buffer reads and skips
 * each add what they actually consumed to position and then report the new total. End of stream
 * (-1) and zero-length results add nothing and report nothing.
 */
package com.seldalor.activity;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports to its listener how many bytes have been read or skipped so far.
 */
public class ProgressInputStream extends FilterInputStream {
    private ProgressListener listener;
    /**
     * Running total since construction; it is never reset, so a listener set late still receives
     * the full count.
     */
    private long position;

    public ProgressInputStream(InputStream in) {
        super(in);
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    @Override
    public long skip(long count) throws IOException {
        long n = super.skip(count);
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    private void advance(long count) throws IOException {
        position += count;
        if (listener != null) {
            listener.onProgress(position);
        }
    }
}
