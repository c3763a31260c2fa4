/*
 * Plain holder for one attribute, with its name and its values each kept as a single string.
 */
package com.seldalor.entity;

public class AttrInfoItem {
    private String AttrName;
    private String AttrValues;

    public String getAttrName() {
        return AttrName;
    }

    public void setAttrName(String attrName) {
        AttrName = attrName;
    }

    public String getAttrValues() {
        return AttrValues;
    }

    public void setAttrValues(String attrValues) {
        AttrValues = attrValues;
    }
}
