/*
 * An item that takes part in follow and like checks. Returning true from a NotNeeded method leaves
 * the item out of that check.
 */
package com.seldalor.activity;

public interface OwnInfoItem {
    String getMemberId();

    void setFollowed(String data);

    boolean isFollowNotNeeded();

    String getMallId();

    boolean isMallLikeNotNeeded();

    String getProductId();

    boolean isProductLikeNotNeeded();

    void setLiked(String data);
}
