/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * Gets each location result of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
