/*
 * Adds the HTTP PATCH method to Apache HttpClient by overriding getMethod on an entity-enclosing
 * request, so a body can be attached as with POST or PUT.
 */
package com.seldalor.activity;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class PatchRequest extends HttpEntityEnclosingRequestBase {
    public PatchRequest() {
    }

    public PatchRequest(String uri) {
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    public String getMethod() {
        return "PATCH";
    }
}
