/*
 * A serializable response type with no fields of its own, so parsing it leaves nothing to read.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 只含地址的返回数据（页面不读其中字段）
 */
public class URLData implements Serializable {

    private static final long serialVersionUID = 1L;
}
