/*
 * A flat, read-only record with three numbered product slots (Pic, Price and Desc, each with a
 * suffix 0 to 2) instead of a list. A show therefore has room for exactly three products, and an
 * absent product reads as nulls. All values stay server strings, and prices are not parsed here.
 */
package com.seldalor.entity;

/**
 * One live show on the main page: the buyer who casts it and three of its products, named as the server's JSON names them.
 */
public class MainCastData {

    private String RelationID;
    private String Title;
    private String Avatar;
    private String NickName;
    /**
     * Slot 0 of three; slots 1 and 2 repeat the same picture, price and description layout.
     */
    private String Pic0;
    private String Price0;
    private String Desc0;
    private String Pic1;
    private String Price1;
    private String Desc1;
    private String Pic2;
    private String Price2;
    private String Desc2;

    public String getRelationID() {
        return RelationID;
    }

    public String getTitle() {
        return Title;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPic0() {
        return Pic0;
    }

    public String getPrice0() {
        return Price0;
    }

    public String getDesc0() {
        return Desc0;
    }

    public String getPic1() {
        return Pic1;
    }

    public String getPrice1() {
        return Price1;
    }

    public String getDesc1() {
        return Desc1;
    }

    public String getPic2() {
        return Pic2;
    }

    public String getPrice2() {
        return Price2;
    }

    public String getDesc2() {
        return Desc2;
    }

    @Override
    public String toString() {
        // Debug text listing every field in declaration order. Nulls print as "null" and strings
        // are not quoted, so an empty Title shows as "Title=".
        return "MainCastData{" +
                "RelationID=" + RelationID +
                ", Title=" + Title +
                ", Avatar=" + Avatar +
                ", NickName=" + NickName +
                ", Pic0=" + Pic0 +
                ", Price0=" + Price0 +
                ", Desc0=" + Desc0 +
                ", Pic1=" + Pic1 +
                ", Price1=" + Price1 +
                ", Desc1=" + Desc1 +
                ", Pic2=" + Pic2 +
                ", Price2=" + Price2 +
                ", Desc2=" + Desc2 +
                '}';
    }
}
