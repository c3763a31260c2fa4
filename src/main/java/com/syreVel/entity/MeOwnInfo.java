/*
 * Holds the current user's follow entries and like entries, each list read through its own getter.
 */
package com.syreVel.entity;

import java.util.ArrayList;

public class MeOwnInfo {
    private ArrayList<MeOwnInfoFollow> Follow;
    private ArrayList<MeOwnInfoLike> Like;

    public ArrayList<MeOwnInfoFollow> getFollow() {
        return Follow;
    }

    public ArrayList<MeOwnInfoLike> getLike() {
        return Like;
    }
}
