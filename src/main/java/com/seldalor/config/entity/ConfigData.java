/*
 * Serializable holder for an app configuration response. It keeps separate version, download
 * address and force fields for the buyer and seller variants, plus nested update, guest and system
 * settings objects. Most fields have plain getters and setters. guestInfo and systemConfig can
 * only be read, and isUseX5Core is the one value derived from a raw field.
 */
package com.seldalor.config.entity;

import java.io.Serializable;

public class ConfigData implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = -2997150964935481757L;


    private int buyer_final;
    private String seller_version;
    private String seller_url;
    private int seller_force;
    private String buyer_version;
    private String buyer_url;
    private String buyer_minimal;
    private UpdateVersionData update;
    private GuestInfoData guestInfo;
    private ConfigDetailData systemConfig;
    private String is_x5_core;

    /**
     * Enabled by default: only the exact string "N" turns it off, so null, empty or lowercase "n"
     * all count as on.
     */
    public boolean isUseX5Core() {
        return !"N".equals(is_x5_core);
    }


    public UpdateVersionData getUpdate() {
        return update;
    }

    public void setUpdate(UpdateVersionData update) {
        this.update = update;
    }

    /**
     * buyer_force and buyer_release_note are declared here but are serialized and printed by
     * toString like the fields above.
     */
    private int buyer_force;
    private String buyer_release_note;

    public int getBuyer_final() {
        return buyer_final;
    }

    public void setBuyer_final(int buyer_final) {
        this.buyer_final = buyer_final;
    }

    public String getBuyer_minimal() {
        return buyer_minimal;
    }

    public void setBuyer_minimal(String buyer_minimal) {
        this.buyer_minimal = buyer_minimal;
    }

    public String getBuyer_release_note() {
        return buyer_release_note;
    }

    public void setBuyer_release_note(String buyer_release_note) {
        this.buyer_release_note = buyer_release_note;
    }

    public String getSeller_version() {
        return seller_version;
    }

    public void setSeller_version(String seller_version) {
        this.seller_version = seller_version;
    }

    public String getSeller_url() {
        return seller_url;
    }

    public void setSeller_url(String seller_url) {
        this.seller_url = seller_url;
    }

    public int getSeller_force() {
        return seller_force;
    }

    public void setSeller_force(int seller_force) {
        this.seller_force = seller_force;
    }

    public String getBuyer_version() {
        return buyer_version;
    }

    public void setBuyer_version(String buyer_version) {
        this.buyer_version = buyer_version;
    }

    public String getBuyer_url() {
        return buyer_url;
    }

    public void setBuyer_url(String buyer_url) {
        this.buyer_url = buyer_url;
    }

    public int getBuyer_force() {
        return buyer_force;
    }

    public void setBuyer_force(int buyer_force) {
        this.buyer_force = buyer_force;
    }

    /**
     * Returns the systemConfig field under a different name; this class has no setter for it.
     */
    public ConfigDetailData getConfigDetailData() {
        return systemConfig;
    }

    /**
     * Lists every field except is_x5_core, and nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "ConfigData{" +
                "buyer_final=" + buyer_final +
                ", seller_version='" + seller_version + '\'' +
                ", seller_url='" + seller_url + '\'' +
                ", seller_force=" + seller_force +
                ", buyer_version='" + buyer_version + '\'' +
                ", buyer_url='" + buyer_url + '\'' +
                ", buyer_minimal='" + buyer_minimal + '\'' +
                ", update=" + update +
                ", guestInfo=" + guestInfo +
                ", systemConfig=" + systemConfig +
                ", buyer_force=" + buyer_force +
                ", buyer_release_note='" + buyer_release_note + '\'' +
                '}';
    }

    public GuestInfoData getGuestInfo() {
        return guestInfo;
    }
}
