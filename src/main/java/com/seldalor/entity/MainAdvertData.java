/*
 * A read-only ad slot from the main page reply. Every value, including RecType, Extra and
 * HaimiScheme, stays the raw server string, or null when it was never filled.
 */
package com.seldalor.entity;

import java.io.Serializable;

/**
 * 首页广告位
 */
public class MainAdvertData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String Pic;
    private String RecType;
    private String RelationID;
    private String Extra;
    private String HaimiScheme;

    public String getPic() {
        return Pic;
    }

    public String getRecType() {
        return RecType;
    }

    public String getRelationID() {
        return RelationID;
    }

    public String getExtra() {
        return Extra;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }
}
