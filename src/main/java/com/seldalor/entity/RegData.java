/*
 * Registration result whose string flags are turned into booleans by comparing them against "Y";
 * only MemberID can be set through a method.
 */
package com.seldalor.entity;

public class RegData {

    String Avatar;
    String MemberID;
    String IsWelcome;
    String NewNickName;
    String NeedBindMobile;
    String HasOldRecords;

    public String getNewNickName() {
        return NewNickName;
    }



    /**
     * Case-insensitive: "Y" and "y" give true; null or any other value gives false.
     */
    public boolean getIsWelcome() {

        return "Y".equalsIgnoreCase(IsWelcome);
    }

    public String getMemberID() {
        return MemberID;
    }
    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    /**
     * Case-sensitive, unlike getIsWelcome: only exactly "Y" gives true, so "y" or null gives
     * false.
     */
    public boolean needBindMobile()
    {
        if("Y".equals(NeedBindMobile))
        {
            return  true;
        }

        return false;
    }


    /**
     * Same exact "Y" test, applied to HasOldRecords.
     */
    public boolean isOldAccount() {
        if ("Y".equals(HasOldRecords)) {

            return true;

        }

        return false;
    }


    public String getAvatar() {
        return Avatar;
    }

    /**
     * Lists all six fields, printing an unset one as the text null.
     */
    @Override
    public String toString() {
        return "RegData{" +
                "Avatar='" + Avatar + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", IsWelcome='" + IsWelcome + '\'' +
                ", NewNickName='" + NewNickName + '\'' +
                ", NeedBindMobile='" + NeedBindMobile + '\'' +
                ", HasOldRecords='" + HasOldRecords + '\'' +
                '}';
    }
}
