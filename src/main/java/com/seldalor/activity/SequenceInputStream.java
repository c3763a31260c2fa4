/*
 * Reads several InputStreams back to back as one stream. Whenever the current stream reports end
 * of stream, index moves on to the next one. available reports only the current stream, close
 * closes every stream, and skip always throws.
 */
package com.seldalor.activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class SequenceInputStream extends InputStream {
    private int index = 0;
    private ArrayList<InputStream> streams = new ArrayList<>();

    /**
     * Package-private, so instances are created inside this package, as CompositeStream does.
     */
    SequenceInputStream() {
    }

    private boolean isEmpty() {
        return this.streams == null || this.streams.size() <= 0;
    }

    public void addStream(InputStream is) throws Throwable {
        this.streams.add(is);
    }

    @Override
    public int available() throws IOException {
        return isEmpty() ? 0 : this.streams.get(this.index).available();
    }

    @Override
    public void close() throws IOException {
        Iterator<InputStream> it = this.streams.iterator();
        while (it.hasNext()) {
            it.next().close();
        }
    }

    @Override
    public int read() throws IOException {
        // Once index has passed the last stream, -1 is returned without touching any stream.
        if (isEmpty() || this.index >= this.streams.size()) {
            return -1;
        }
        int ch = this.streams.get(this.index).read();
        // Empty streams are passed over. With an empty stream A followed by stream B holding "x",
        // the first read gets -1 from A, moves index to B and returns 'x'.
        while (ch < 0) {
            this.index++;
            if (this.index >= this.streams.size()) {
                break;
            }
            ch = this.streams.get(this.index).read();
        }
        return ch;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (isEmpty() || this.index >= this.streams.size()) {
            return -1;
        }
        // One bulk read takes bytes from one stream only, so it can return fewer than len even
        // when the next stream has data; callers must loop. A len of 0 returns 0, which does not
        // advance index.
        int l = this.streams.get(this.index).read(b, off, len);
        while (l < 0) {
            this.index++;
            if (this.index >= this.streams.size()) {
                break;
            }
            l = this.streams.get(this.index).read(b, off, len);
        }
        return l;
    }

    @Override
    public long skip(long n) throws IOException {
        // Any skip fails, so a caller that needs to move forward must read instead.
        throw new IOException();
    }
}
