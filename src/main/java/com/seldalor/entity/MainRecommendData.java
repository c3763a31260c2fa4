/*
 * A read-only entry with no setters. Every value, FinalPrice included, stays a server string, so
 * reading a price as a number is left to the caller.
 */
package com.seldalor.entity;

/**
 * One recommended entry of the main page; RecType tells what RelationID opens, and a "PRODUCT" entry also shows its prices. Named as the server's JSON names them.
 */
public class MainRecommendData {

    /**
     * Kept as a raw string; nothing here checks it against known types.
     */
    private String RecType;
    private String RelationID;
    private String Extra;
    private String Pic;
    private String Title;
    private String Country;
    private String FinalPrice;

    public String getRecType() {
        return RecType;
    }

    public String getRelationID() {
        return RelationID;
    }

    public String getExtra() {
        return Extra;
    }

    public String getPic() {
        return Pic;
    }

    public String getTitle() {
        return Title;
    }

    public String getCountry() {
        return Country;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }
}
