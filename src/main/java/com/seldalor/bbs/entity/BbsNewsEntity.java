/*
 * Wraps a response of community counts, all kept as strings in the nested BbsNews object. The
 * outer getters return an empty string and the setters do nothing when data is missing, so callers
 * need no null check on the wrapper. getBbsMsgCount parses four of the counts into one total, and
 * the on-sale fields report a pending shop promotion.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.io.Serializable;

public class BbsNewsEntity extends BaseHaitaoEntity implements Serializable {

    private static final long serialVersionUID = -776613082093062757L;

    /**
     * Inner class holding each count as a raw string; onsaleMessage starts empty and every other
     * field starts null.
     */
    class BbsNews implements Serializable {
        private static final long serialVersionUID = -3202065881635376930L;
        String interestFeeds;
        String squareFeeds;
        String comments;
        String avatar;
        String likes;
        String follows;
        String at;
        String onsale;
        String onsaleMessage = "";

        @Override
        public String toString() {
            // Only the feed, comment and avatar fields appear in this text.
            return "BbsNews [interestFeeds=" + interestFeeds + ", squareFeeds="
                    + squareFeeds + ", comments=" + comments + ", avatar="
                    + avatar + "]";
        }
    }

    private BbsNews data;

    public BbsNews getData() {
        return data;
    }

    public String getInterestFeeds() {
        // This getter and the similar ones below return an empty string only when data is missing;
        // a present data object can still give null for a field the response left out.
        return this.data == null ? "" : this.data.interestFeeds;
    }

    public String getSquareFeeds() {
        return this.data == null ? "" : this.data.squareFeeds;
    }

    public String getAvatar() {
        return this.data == null ? "" : this.data.avatar;
    }

    public String getComments() {
        return this.data == null ? "" : this.data.comments;
    }

    public String getLikes() {
        return this.data == null ? "" : this.data.likes;
    }

    /**
     * @return data.follows : ""
     */
    public String getFollows() {
        return this.data == null ? "" : this.data.follows;
    }

    /**
     * @return data.at : ""
     */
    public String getAt() {
        return this.data == null ? "" : this.data.at;
    }

    public boolean validateUnreadShopPromotion() {
        // True only when data exists and onsale is neither null nor empty.
        return data != null && !TextUtils.isEmpty(data.onsale);
    }

    public int getBbsMsgCount() {
        // Sums comments, follows, likes and at. All four parses share one try block, so a missing
        // data object or the first failing parse leaves that count and every later one at 0:
        // comments "2", follows "x", likes "5" and at "1" give 2.
        int result = 0;
        int commentsNum = 0;
        int followsNum = 0;
        int likesNum = 0;
        int atNum = 0;
        try {
            commentsNum = Integer.parseInt(this.data.comments);
            followsNum = Integer.parseInt(this.data.follows);
            likesNum = Integer.parseInt(this.data.likes);
            atNum = Integer.parseInt(this.data.at);
        } catch (Exception e) {
        }

        result = commentsNum + followsNum + likesNum + atNum;
        return result;
    }

    public void setInterestFeeds(String feeds) {
        // This setter and the ones below do nothing when data is missing, so they never create a
        // data object.
        if (data != null) {
            data.interestFeeds = feeds;
        }
    }

    public void setSquareFeeds(String feeds) {
        if (data != null) {
            data.squareFeeds = feeds;
        }
    }

    public void setComments(String comments) {
        if (data != null) {
            data.comments = comments;
        }
    }

    public void setLikes(String likes) {
        if (data != null) {
            data.likes = likes;
        }
    }

    public void setFollows(String follows) {
        if (data != null) {
            data.follows = follows;
        }
    }

    public void setAt(String at) {
        if (data != null) {
            data.at = at;
        }
    }

    public String getOnsale() {
        return data.onsale;
    }

    public String getOnsaleMessage() {
        return data.onsaleMessage;
    }

    @Override
    public String toString() {
        return "BbsNewsEntity [data=" + data + "]";
    }
}
