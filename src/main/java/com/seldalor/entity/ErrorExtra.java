package com.seldalor.entity;

import java.io.Serializable;

/**
 * 出错时的extra（页面不读其中字段）
 */
public class ErrorExtra implements Serializable {

    private static final long serialVersionUID = 1L;
}
