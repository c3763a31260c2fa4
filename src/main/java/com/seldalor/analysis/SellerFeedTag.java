/*
 * Feed location tags numbered 1 to 7; value() returns the number with a leading underscore, e.g.
 * SQUARE gives "_2".
 */
package com.seldalor.analysis;

public enum SellerFeedTag {
    ATTENTION(1),
    SQUARE(2),
    DETAIL(3),
    SELLERHOME(4),
    USERHOME(5),
    SELFHOME(6),
    TIPICLIST(7);

    private SellerFeedTag(int value) {
        this.value = value;
    }

    private int value = 0;

    public String value() {
        return "_" + value;
    }
}
