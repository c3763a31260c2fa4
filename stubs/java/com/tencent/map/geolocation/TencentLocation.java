/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * A location fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;
    /** No fix could be had. */
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();
}
