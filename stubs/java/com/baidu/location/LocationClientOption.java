/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * What a LocationClient is asked for: how often, and whether with the address.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    boolean isNeedAddress;

    /**
     * Ignored here: any enabled provider may give the fix, whereas Baidu's modes limit which
     * sources locate.
     */
    public void setLocationMode(LocationMode mode) {
    }

    /** The coordinate system asked for; the fixes are given as Android's location gives them. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between results; below 1000, one result only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setAddrType(String addrType) {
        if ("all".equals(addrType)) {
            isNeedAddress = true;
        }
    }

    public void setOpenGps(boolean openGps) {
    }
}
