/*
 * Carries the gift text and amount, set once in the constructor and never changed afterwards.
 */
package com.seldalor.activity;

/**
 * Posted after a login that brings a new-user gift; the main page shows the gift dialog for it.
 */
public class NewUserGiftEvent {

    private final String bonuseText;
    private final String bonuseAmount;

    public NewUserGiftEvent(String bonuseText, String bonuseAmount) {
        this.bonuseText = bonuseText;
        this.bonuseAmount = bonuseAmount;
    }
}
