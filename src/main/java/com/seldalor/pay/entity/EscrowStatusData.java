/*
 * Decides from a single status string whether an escrow counts as paid.
 */
package com.seldalor.pay.entity;

public class EscrowStatusData {

    /**
     * WAIT_BUYER_PAYALL等待买家付全款
     */
    private String Status;

    /**
     * Any status other than WAIT_BUYER_PAYALL counts as paid, and so does a null status.
     */
    public boolean isPaySuccess() {
        return !("WAIT_BUYER_PAYALL".equals(Status));
    }
}
