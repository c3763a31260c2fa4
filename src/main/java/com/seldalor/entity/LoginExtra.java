/*
 * The fields are package-private with no setters, so they are filled by the response parser; the
 * getters return the raw strings.
 */
package com.seldalor.entity;

/**
 * The notices that come with a login reply: the banned flag and the new-user gift.
 */
public class LoginExtra {

    String Banned;
    String BonuseText;
    String BonuseAmount;

    /**
     * "1" when the account is banned.
     */
    public String getBanned() {
        return Banned;
    }

    public String getBonuseText() {
        return BonuseText;
    }

    public String getBonuseAmount() {
        return BonuseAmount;
    }

    /**
     * A reply that names a gift amount brings a new-user gift.
     */
    public boolean hasNewUserGift() {
        // A null or whitespace-only amount means no gift: " 0 " counts as a gift, but "  " does
        // not.
        return BonuseAmount != null && BonuseAmount.trim().length() > 0;
    }

}
