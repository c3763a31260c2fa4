/*
 * Concatenates several StreamSource parts into one source. openSource opens every part and chains
 * the streams through a SequenceInputStream, so bytes come out in the order the parts were added.
 * getLength adds up the parts' lengths, and toString joins their string forms, so TextSource parts
 * print as their text.
 */
package com.seldalor.activity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class CompositeStream extends StreamSource {
    /**
     * List order is read order: the first part added is the first one read.
     */
    private ArrayList<StreamSource> parts = new ArrayList<>();

    public CompositeStream addPart(StreamSource part) throws Throwable {
        this.parts.add(part);
        return this;
    }

    @Override
    protected InputStream openSource() throws Throwable {
        SequenceInputStream sis = new SequenceInputStream();
        Iterator<StreamSource> it = this.parts.iterator();
        while (it.hasNext()) {
            // Every part is opened here, before any byte is read, not lazily as reading reaches
            // it.
            sis.addStream(it.next().openSource());
        }
        return sis;
    }

    @Override
    protected long getLength() throws Throwable {
        long length = 0;
        Iterator<StreamSource> it = this.parts.iterator();
        while (it.hasNext()) {
            // With no parts the total is 0. A TextSource holding "hé" adds 3, because getLength
            // counts UTF-8 bytes and é takes two.
            length += it.next().getLength();
        }
        return length;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator<StreamSource> it = this.parts.iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
        }
        return sb.toString();
    }
}
