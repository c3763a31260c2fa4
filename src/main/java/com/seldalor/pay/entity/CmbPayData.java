/*
 * Holds one address, set in the constructor and only read afterwards, and is Serializable so it
 * fits in an Intent extra.
 */
package com.seldalor.pay.entity;

import java.io.Serializable;

/**
 * The CMB payment page to open; handed to the CMB pay screen as the "pay_data" extra.
 */
public class CmbPayData implements Serializable {

    private String url;

    public CmbPayData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
