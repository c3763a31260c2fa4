/*
 * Base OwnInfoItem that opts out of every check. All three NotNeeded flags return true, the ids
 * return null and the setters do nothing, so subclasses override only the check they take part in.
 */
package com.seldalor.activity;

public class DefaultOwnInfoItem implements OwnInfoItem {
    @Override
    public String getMemberId() {
        return null;
    }

    @Override
    public void setFollowed(String data) {
    }

    @Override
    public boolean isFollowNotNeeded() {
        return true;
    }

    @Override
    public String getMallId() {
        return null;
    }

    @Override
    public boolean isMallLikeNotNeeded() {
        return true;
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public boolean isProductLikeNotNeeded() {
        return true;
    }

    @Override
    public void setLiked(String data) {
    }
}
