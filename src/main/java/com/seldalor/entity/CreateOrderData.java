/*
 * Holds one EscrowID string, with no parsing or checks in its accessors.
 */
package com.seldalor.entity;

public class CreateOrderData {
    private String EscrowID;

    public String getEscrowID() {
        return EscrowID;
    }

    public void setEscrowID(String escrowID) {
        EscrowID = escrowID;
    }
}
