/*
 * A read-only icon record from the reply. Type and HaimiScheme stay raw strings, so deciding what
 * a tap opens is left to the code that reads them.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 首页分类图标
 */
public class IconsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ID;
    private String Type;
    private String Title;
    private String Logo;
    private String HaimiScheme;

    public String getID() {
        return ID;
    }

    public String getType() {
        return Type;
    }

    public String getTitle() {
        return Title;
    }

    public String getLogo() {
        return Logo;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }
}
