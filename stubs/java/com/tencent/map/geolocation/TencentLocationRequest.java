/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * How often fixes are asked for.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
