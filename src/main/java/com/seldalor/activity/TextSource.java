/*
 * Collects text through append and serves it as UTF-8 bytes. The text is re-encoded on every
 * openSource and getLength call, so later appends show up in both.
 */
package com.seldalor.activity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class TextSource extends StreamSource {
    private StringBuilder builder = new StringBuilder();

    public TextSource append(String str) {
        this.builder.append(str);
        return this;
    }

    @Override
    protected InputStream openSource() throws Throwable {
        return new ByteArrayInputStream(this.builder.toString().getBytes("utf-8"));
    }

    @Override
    protected long getLength() throws Throwable {
        // The length counts bytes, not chars: "€" is one char but three bytes.
        return this.builder.toString().getBytes("utf-8").length;
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
