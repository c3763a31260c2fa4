/*
 * Carries customs-information flags and identity fields as strings on top of BaseHaitaoEntity.
 * isNeedCustom and isHasCustom turn IsNeedCustom and HasCustom into booleans by an exact,
 * case-sensitive match with "true", so null or "True" give false.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class CustomInfoData extends BaseHaitaoEntity implements Serializable {
    private static final long serialVersionUID = -7741329845691155516L;

    private String IsNeedCustom;
    private String HasCustom;

    // 清关提示文字
    private String ArgueTip;

    // 是否需要正式清关证书
    public String getNeedCustomCertificate() {
        return NeedCustomCertificate;
    }

    /**
     * This field and the identity fields after it have getters only, so nothing in this class
     * assigns them and they stay null unless filled without an accessor.
     */
    private String NeedCustomCertificate;
    private String IdcardCode;
    private String IdcardImg;
    private String Name;
    private String CertID;

    public String getIsNeedCustom() {
        return IsNeedCustom;
    }


    public void setIsNeedCustom(String isNeedCustom) {
        IsNeedCustom = isNeedCustom;
    }


    public String getHasCustom() {
        return HasCustom;
    }


    public void setHasCustom(String hasCustom) {
        HasCustom = hasCustom;
    }


    public String getArgueTip() {
        return ArgueTip;
    }

    public boolean isNeedCustom() {
        return ("true").equals(getIsNeedCustom());
    }

    public boolean isHasCustom() {
        return ("true").equals(getHasCustom());
    }

    public String getIdcardCode() {
        return IdcardCode;
    }

    public String getIdcardImg() {
        return IdcardImg;
    }

    public String getName() {
        return Name;
    }


    public String getCertID() {
        return CertID;
    }
}
