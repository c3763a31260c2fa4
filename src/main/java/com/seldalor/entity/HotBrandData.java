/*
 * A read-only brand record filled from the reply. Name and CName are two separate names, and Logo
 * stays the string the server sends.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 热门品牌
 */
public class HotBrandData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String BrandID;
    private String Name;
    private String CName;
    private String Logo;

    public String getBrandID() {
        return BrandID;
    }

    public String getName() {
        return Name;
    }

    public String getCName() {
        return CName;
    }

    public String getLogo() {
        return Logo;
    }
}
