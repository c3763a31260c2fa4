/*
 * Adapts a topic host to OwnInfoItem for the follow check only. It reads the member id from the
 * host.
 */
package com.seldalor.activity;

import com.seldalor.bbs.entity.TopicHostNew;

public class TopicHostOwnInfoItem extends DefaultOwnInfoItem {
    private TopicHostNew topicHost;

    public TopicHostOwnInfoItem(TopicHostNew topicHostNew) {
        this.topicHost = topicHostNew;
    }

    @Override
    public boolean isFollowNotNeeded() {
        return false;
    }

    @Override
    public String getMemberId() {
        return topicHost.getMemberID();
    }

    @Override
    public void setFollowed(String data) {
        // The raw result is stored unchanged, without the "Y" to "true" mapping that the live
        // detail item applies.
        topicHost.setIsFollowed(data);
    }
}
