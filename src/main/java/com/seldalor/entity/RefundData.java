/*
 * Holds a single read-only reason string, which is null when never filled.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 退款原因
 */
public class RefundData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Reason;

    public String getReason() {
        return Reason;
    }
}
