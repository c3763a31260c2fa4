/*
 * Plain holder for where a post is published from, with a getter and setter for each of its three
 * values.
 */
package com.seldalor.bbs.entity;

/**
 * Where a post is published from: coordinates as decimal text and the address.
 */
public class LocationEntity {
    /**
     * Coordinates are kept as strings; nothing here parses or checks them.
     */
    private String longitude;
    private String latitude;
    private String locationInfo;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(String locationInfo) {
        this.locationInfo = locationInfo;
    }
}
