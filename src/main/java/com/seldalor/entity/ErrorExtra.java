/*
 * Read-only holder for the server's error text; getError returns null when the reply has none.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 出错时extra中的提示
 */
public class ErrorExtra implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;

    public String getError() {
        return error;
    }
}
