package com.seldalor.activity;

/**
 * Static holder for a single host. The value stays until setHost replaces it or sets it to null.
 */
public class HostHolder {
    private static DataCallback2 host;

    public static void setHost(DataCallback2 host) {
        HostHolder.host = host;
    }

    public static DataCallback2 getHost() {
        return host;
    }
}
