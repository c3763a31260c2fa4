/*
 * Wraps one ShipTime string behind a plain getter and setter.
 */
package com.seldalor.assessment.entity;

public class DeliverTimeData {
    private String ShipTime;

    public String getShipTime() {
        return ShipTime;
    }

    public void setShipTime(String shipTime) {
        ShipTime = shipTime;
    }


}
