package com.seldalor.entity;

import java.io.Serializable;

/**
 * 直播详情中的买手简要信息（页面不读其中字段）
 */
public class SellerInfoLittle implements Serializable {

    private static final long serialVersionUID = 1L;
}
