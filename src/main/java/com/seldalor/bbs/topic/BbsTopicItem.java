/*
 * Topic entry returned by a request, with its id, name, feed count and picture all kept as
 * strings. The topic grid screen reads only the id and name when it opens a topic.
 */
package com.seldalor.bbs.topic;

import com.seltanor.common.http.request.IRequestResult;

public class BbsTopicItem implements IRequestResult {
    private String TopicID;
    private String Name;
    private String FeedCount;
    private  String Picture;

    public String getTopicID() {
        return TopicID;
    }

    public void setTopicID(String topicID) {
        TopicID = topicID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFeedCount() {
        return FeedCount;
    }

    public void setFeedCount(String feedCount) {
        FeedCount = feedCount;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }
}
