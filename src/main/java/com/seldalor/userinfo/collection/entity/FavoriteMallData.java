/*
 * Describes one favorited mall: its identity, avatar and counters as strings, plus lists of
 * bonuses, promotion activities and preview products. Each list starts empty. The has* checks
 * treat null and empty alike, so they stay false in both cases. The list getters hand out the live
 * lists, and Op.createTestBonus uses that to append sample bonuses in place.
 */
package com.seldalor.userinfo.collection.entity;

import com.seldalor.entity.PromotionsItemData;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMallData {
    private List<Bonuses> Bonuses = new ArrayList<>();
    private List<PromotionsItemData> Activities= new ArrayList<>();
    private String Avatar;
    private String CreateTime;
    private String Fans;
    private String FollowRelation;
    private String Follows;
    private String LastShelfTime;
    private String MallID;
    private String MallName;
    private String MallProducts;
    private String MemberID;
    private List<FavoriteMallProducts> Products = new ArrayList<>();
    private String Reviews;

    /**
     * Static helper holder; it needs no FavoriteMallData instance of its own and works only
     * through the one passed in.
     */
    public static class Op {
        // Adds sample bonuses to the given mall data
        public static void createTestBonus(FavoriteMallData favoriteMallData) {
            Bonuses bonuses1 = new Bonuses();
            bonuses1.setBonusType("COUPON");
            bonuses1.setLimitAmount("10000");
            bonuses1.setAmount("1000");
            Bonuses bonuses2 = new Bonuses();
            bonuses2.setAmount("1000");
            Bonuses bonuses3 = new Bonuses();
            bonuses3.setBonusType("COUPON");
            bonuses3.setLimitAmount("500");
            bonuses3.setAmount("50");
            bonuses3.setIsGet("Y");
            List<Bonuses> bonuses = new ArrayList<>();
            bonuses.add(bonuses1);
            bonuses.add(bonuses2);
            bonuses.add(bonuses3);
            favoriteMallData.getBonuses().addAll(bonuses);
        }
    }

    /**
     * True only when the list is non-null and holds at least one element; hasBonuses and
     * hasActivities follow the same rule for their lists.
     */
    public boolean hasProducts() {
        return this.Products != null && this.Products.size() > 0;
    }

    public boolean hasBonuses() {
        return this.Bonuses != null && this.Bonuses.size() > 0;
    }

    public boolean hasActivities() {
        return this.Activities != null && this.Activities.size() > 0;
    }

    public String getLastShelfTime() {
        return this.LastShelfTime;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object too; the
     * same holds for getProducts and getBonuses.
     */
    public List<PromotionsItemData> getActivities() {
        return this.Activities;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }

    public String getMallID() {
        return this.MallID;
    }

    public String getMallName() {
        return this.MallName;
    }

    public String getAvatar() {
        return this.Avatar;
    }

    public String getFans() {
        return this.Fans;
    }

    public String getFollows() {
        return this.Follows;
    }

    public String getMallProducts() {
        return this.MallProducts;
    }

    public String getReviews() {
        return this.Reviews;
    }

    public String getMemberID() {
        return this.MemberID;
    }

    public List<FavoriteMallProducts> getProducts() {
        return this.Products;
    }

    public List<Bonuses> getBonuses() {
        return this.Bonuses;
    }

    public String getFollowRelation() {
        return this.FollowRelation;
    }
}
