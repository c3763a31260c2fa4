/*
 * Event that wraps a single TopicDetail passed to its constructor and returns it unchanged from
 * the getter.
 */
package com.seldalor.activity;

import com.seldalor.bbs.entity.TopicDetail;

public class TopicDetailEvent extends BaseEvent {
    private TopicDetail topicDetail;

    public TopicDetailEvent(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
    }

    public TopicDetail getTopicDetail() {
        return topicDetail;
    }

}
