/*
 * Identifies a topic by its TopicID: equality and hashing look only at that ID, so topics with
 * different names still match, and a share URL is built from the ID and name.
 */
package com.seldalor.bbs.entity;

import com.seldalor.activity.ApiEndpoints;

import java.io.Serializable;

public class Topic implements Serializable {

    private static final long serialVersionUID = 8081841676570213928L;
    private String TopicID;
    private String TopicName;
    private String TopicAlias;

    public String getTopicID() {
        return TopicID;
    }

    public void setTopicID(String strTopicID) {
        TopicID = strTopicID;
    }

    public String getTopicName() {
        return TopicName;
    }

    public String getOrignalTopicName() {
        // Returns the same TopicName value as getTopicName.
        return TopicName;
    }

    public void setTopicName(String strName) {
        TopicName = strName;
    }

    public String getTopicAlias() {
        return TopicAlias;
    }

    public void setTopicAlias(String topicAlias) {
        TopicAlias = topicAlias;
    }

    @Override
    public int hashCode() {
        // TopicID must be non-null here and in equals, since both call methods on it.
        return 17 * getTopicID().hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Example: two topics with ID "5" and names "a" and "b" are equal.
        return object != null && object instanceof Topic ? getTopicID()
                .equals(((Topic) object).getTopicID()) : false;
    }

    @Override
    public String toString() {
        return "Topic [TopicID=" + TopicID + ", TopicName=" + TopicName + "]";
    }

    public String getShareWapUrl() {
        return ApiEndpoints.getTopicFeedListUrl(TopicID, TopicName);
    }
}
