/*
 * Holds the user's own state toward listed products and members: which products are liked, liked
 * malls as plain strings, a follow relation per member and a promotion string. The flags are
 * stored as strings, and the boolean helpers compare them exactly.
 */
package com.seldalor.base.entity;

import java.util.List;

public class OwnInfoData {

    private List<Like> Like;
    private List<String> LikeMall;
    private List<Follow> Follow;
    private String ProductPromotion;

    public List<Follow> getFollow() {
        return Follow;
    }

    public List<Like> getLike() {
        return Like;
    }

    public List<String> getLikeMall() {
        return LikeMall;
    }

    public String getProductPromotion() {
        return ProductPromotion;
    }

    public void setProductPromotion(String productPromotion) {
        this.ProductPromotion = productPromotion;
    }

    public static class Like {
        private String ProductID;
        private String Liked;

        public String getProductID() {
            return ProductID;
        }

        public String getLiked() {
            return Liked;
        }

        /**
         * Only the exact string "Y" counts as liked; null, "y" and "N" all read as false.
         */
        public boolean isLiked() {
            return "Y".equals(Liked);
        }

    }

    public static class Follow {
        private String MemberID;
        private String Followed;
        private String Relation;

        public boolean isFollowd() {
            return "Y".equals(Followed);
        }

        public String getMemberID() {
            return MemberID;
        }

        public String getFollwed() {
            return Followed;
        }

        public String getRelation() {
            return Relation;
        }

        /**
         * True only for the exact value "OneWay"; any other relation, or null, gives false.
         */
        public boolean isOneWayRelation() {
            return "OneWay".equals(Relation);
        }
    }
}
