/*
 * Holds one identity-certificate record for customs clearance, with every value, timestamps
 * included, kept as a string. The status helpers compare VerifyStatus exactly, case included, with
 * "Failed" and "Pending", so any other value, including null, makes both false. isPictureNeed
 * reports whether either ID card image path is missing. The rest are plain accessors with no
 * validation.
 */
package com.seldalor.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class ClearanceData implements Serializable {
    private String CertID;
    private String MemberID;
    private String Name;
    private String IdcardCode;
    private String IdcardImgFront;
    private String IdcardImgBack;
    /**
     * Only "Failed" and "Pending" are interpreted in this class; the getter returns any other
     * status untouched.
     */
    private String VerifyStatus;
    private String CreateTime;
    private String VerifyTime;
    private String VerifyNote;


    // 判断是否清关失败
    public boolean isFailed() {
        return ("Failed").equals(VerifyStatus);
    }

    // 判断是否审核中
    public boolean isPending() {
        return ("Pending").equals(VerifyStatus);
    }

    /**
     * True when the front or the back image path is null or empty; both must be present for it to
     * return false.
     */
    public boolean isPictureNeed() {
        return TextUtils.isEmpty(IdcardImgFront) || TextUtils.isEmpty(IdcardImgBack);
    }

    public String getCertID() {
        return CertID;
    }


    public void setCertID(String certID) {
        CertID = certID;
    }


    public String getMemberID() {
        return MemberID;
    }


    public void setMemberID(String memberID) {
        MemberID = memberID;
    }


    public String getName() {
        return Name;
    }


    public void setName(String name) {
        Name = name;
    }


    public String getIdcardCode() {
        return IdcardCode;
    }


    public void setIdcardCode(String idcardCode) {
        IdcardCode = idcardCode;
    }


    public String getIdcardImgFront() {
        return IdcardImgFront;
    }


    public void setIdcardImgFront(String idcardImgFront) {
        IdcardImgFront = idcardImgFront;
    }


    public String getIdcardImgBack() {
        return IdcardImgBack;
    }


    public void setIdcardImgBack(String idcardImgBack) {
        IdcardImgBack = idcardImgBack;
    }


    public String getVerifyStatus() {
        return VerifyStatus;
    }


    public void setVerifyStatus(String verifyStatus) {
        VerifyStatus = verifyStatus;
    }


    public String getCreateTime() {
        return CreateTime;
    }


    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    public String getVerifyTime() {
        return VerifyTime;
    }


    public void setVerifyTime(String verifyTime) {
        VerifyTime = verifyTime;
    }


    public String getVerifyNote() {
        return VerifyNote;
    }


    public void setVerifyNote(String verifyNote) {
        VerifyNote = verifyNote;
    }


}
