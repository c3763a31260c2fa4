/*
 * Declares no fields, so a parsed record keeps nothing from the reply.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 资金明细的一条记录
 */
public class FundsData implements Serializable {

    private static final long serialVersionUID = 1L;
}
