/*
 * Event saying which feed is pinned and whether it belongs to the current user, posted through
 * postTopFeed on the default EventBus.
 */
package com.seldalor.activity;

import de.greenrobot.event.EventBus;

/**
 * Description : 顶置FeedEvent
 */
public class TopFeedEvent extends BaseEvent {

    private boolean self;
    /**
     * The constructor always overwrites this value, so a null argument reaches subscribers as
     * null.
     */
    private String topFeed = "";

    public TopFeedEvent(boolean self, String topFeed) {
        this.self = self;
        this.topFeed = topFeed;
    }

    public boolean isSelf() {
        return self;
    }

    public String getTopFeed() {
        return topFeed;
    }

    public static void postTopFeed(boolean self, String topFeed) {
        EventBus.getDefault().post(new TopFeedEvent(self, topFeed));
    }
}
