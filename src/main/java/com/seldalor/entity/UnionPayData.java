package com.seldalor.entity;

import java.io.Serializable;

/**
 * 银联支付参数（页面不读其中字段）
 */
public class UnionPayData implements Serializable {

    private static final long serialVersionUID = 1L;
}
