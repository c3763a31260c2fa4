/*
 * A serializable payload holding one value, tn, which has a getter but no setter, so only
 * field-level parsing can fill it.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 银联支付参数：tn为交易流水号
 */
public class UnionPayData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tn;

    public String getTn() {
        return tn;
    }
}
