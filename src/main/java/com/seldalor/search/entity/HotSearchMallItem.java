/*
 * Plain bean for one hot-search mall entry. It holds a mall id, picture, name and member id as
 * strings with plain getters and setters, and it carries the HotSearchFlag marker.
 */
package com.seldalor.search.entity;

public class HotSearchMallItem implements HotSearchFlag {
    private String MallID;
    private String MallPicture;
    private String MallName;
    private String MemberID;

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getMallID() {
        return MallID;
    }

    public void setMallID(String mallID) {
        MallID = mallID;
    }

    public String getMallPicture() {
        return MallPicture;
    }

    public void setMallPicture(String mallPicture) {
        MallPicture = mallPicture;
    }

    public String getMallName() {
        return MallName;
    }

    public void setMallName(String mallName) {
        MallName = mallName;
    }

    /**
     * Prints the mall id, picture and name but leaves out MemberID.
     */
    @Override
    public String toString() {
        return "HotSearchMallItem [MallID=" + MallID + ", MallPicture="
                + MallPicture + ", MallName=" + MallName + "]";
    }
}
