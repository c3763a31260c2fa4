/*
 * Holds an escrow review result whose hasInitialed check treats a null or empty EscrowProductID as
 * not yet started; BuyerNote starts as an empty string rather than null.
 */
package com.seldalor.entity;

import android.text.TextUtils;

public class FirstReviewByEscrowData {

    private String EscrowProductID;
    private String BuyerNote = "";

    public boolean hasInitialed() {
        return !TextUtils.isEmpty(EscrowProductID);
    }

    public String getBuyerNote() {
        return this.BuyerNote;
    }

    public String getEscrowProductID() {
        return this.EscrowProductID;
    }
}
