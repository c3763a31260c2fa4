/*
 * Declares no fields, so a parsed instance carries no data from the reply.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 私信详情中对方的信息（页面不读其中字段）
 */
public class OppositeData implements Serializable {

    private static final long serialVersionUID = 1L;
}
