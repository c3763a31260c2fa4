/*
 * Static slot for one shared TabPageHost; getHost returns null until setHost runs.
 */
package com.seldalor.activity;

public class HostHolder {
    private static TabPageHost host;

    public static void setHost(TabPageHost host) {
        HostHolder.host = host;
    }

    public static TabPageHost getHost() {
        return host;
    }
}
