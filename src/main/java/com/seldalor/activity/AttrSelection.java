/*
 * Event holding two chosen attribute names with their indices; the constructor sets all four
 * values, and only the two names can be read back.
 */
package com.seldalor.activity;

public class AttrSelection extends BaseEvent {

    private String firstAttrName;
    private int firstIndex = -1;

    public String getFirstAttrName() {
        return firstAttrName;
    }

    public String getSecondAttrName() {
        return secondAttrName;
    }

    private String secondAttrName;
    private int secondIndex = -1;

    public AttrSelection(int indexFirst, String firstAttrName, int indexSecond, String secondAttrName) {
        this.firstAttrName = firstAttrName;
        this.firstIndex = indexFirst;
        this.secondIndex = indexSecond;
        this.secondAttrName = secondAttrName;
    }
}
