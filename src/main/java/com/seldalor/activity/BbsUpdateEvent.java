/*
 * Event describing an update to a BBS feed item: it holds a SellerFeedTag and two delete-result
 * flags that stay false until set. The tag has only a setter in this class, and toString prints
 * all three fields.
 */
package com.seldalor.activity;

import com.seldalor.analysis.SellerFeedTag;

/**
 * Description : Bbs动态更新事件
 */
public class BbsUpdateEvent extends BaseEvent {

    private SellerFeedTag tag;
    private boolean isDeleteSuccess;
    private boolean isCommentDeleteSuccess;

    public void setTag(SellerFeedTag tag) {
        this.tag = tag;
    }

    public boolean isDeleteSuccess() {
        return isDeleteSuccess;
    }

    public void setDeleteSuccess(boolean isDeleteSuccess) {
        this.isDeleteSuccess = isDeleteSuccess;
    }

    @Override
    public String toString() {
        return "BbsUpdateEvent [tag=" + tag + ", isDeleteSuccess=" + isDeleteSuccess + ", isCommentDeleteSuccess="
                + isCommentDeleteSuccess + "]";
    }
}
