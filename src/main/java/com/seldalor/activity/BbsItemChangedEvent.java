/*
 * Carries a changed post, its top comments and two flags. The values arrive only through setters,
 * and toString prints all four so a logged event shows its whole payload.
 */
package com.seldalor.activity;

import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.TopComment;

import java.util.List;

/**
 * Posted when a post (its likes, comments...) changed on the detail screen, so that other screens
 * showing the same post can update it.
 */
public class BbsItemChangedEvent extends BaseEvent {
    /**
     * Nothing in this class reads these fields except toString.
     */
    private BbsItem bbsItem;
    private List<TopComment> topComments;
    private boolean changed;
    private boolean refreshRequired;

    public void setBbsItem(BbsItem bbsItem) {
        this.bbsItem = bbsItem;
    }

    public void setTopComments(List<TopComment> topComments) {
        this.topComments = topComments;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    /**
     * String concatenation prints a null bbsItem or topicComments as the text null rather than
     * throwing.
     */
    @Override
    public String toString() {
        return "BbsItemChangedEvent [bbsItem=" + bbsItem + ", topComments=" + topComments
                + ", changed=" + changed + ", refreshRequired=" + refreshRequired + "]";
    }
}
