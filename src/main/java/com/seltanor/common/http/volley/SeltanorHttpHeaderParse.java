/*
 * Wraps Volley's HttpHeaderParser.parseCacheHeaders and, when that returns null, builds an entry
 * from the raw response instead.
 */
package com.seltanor.common.http.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Builds a cache entry for every response, including ones the server marks no-cache; the caller
 * sets the lifetimes itself.
 */
public class SeltanorHttpHeaderParse {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // Volley returns null for responses the server forbids caching; the fallback keeps the
        // body, headers, server date and ETag but leaves ttl and softTtl at 0.
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            String date = response.headers == null ? null : response.headers.get("Date");
            // A missing Date header, or no headers at all, gives a serverDate of 0.
            entry.serverDate = date == null ? 0 : HttpHeaderParser.parseDateAsEpoch(date);
            entry.etag = response.headers == null ? null : response.headers.get("ETag");
        }
        return entry;
    }
}
