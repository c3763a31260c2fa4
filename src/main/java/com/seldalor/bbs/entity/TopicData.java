/*
 * Mutable holder for a topic record's ID, name, member ID, creation time, feed count, status and
 * system flag, all kept as text, with plain accessors and a toString listing all seven.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class TopicData implements Serializable {

    /**
     * Serialization ID fixed at 1; changing it makes previously serialized TopicData objects
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String TopicID;
    private String Name;
    private String MemberID;
    private String CreateTime;
    /**
     * The count is text, so callers parse it and handle null or non-numeric values themselves.
     */
    private String FeedCount;
    private String Status;
    /**
     * Stored as given, and no method here turns it into a boolean.
     */
    private String IsSystem;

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

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getFeedCount() {
        return FeedCount;
    }

    public void setFeedCount(String feedCount) {
        FeedCount = feedCount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }

    @Override
    public String toString() {
        return "TopicData [TopicID=" + TopicID + ", Name=" + Name
                + ", MemberID=" + MemberID + ", CreateTime=" + CreateTime
                + ", FeedCount=" + FeedCount + ", Status=" + Status
                + ", IsSystem=" + IsSystem + "]";
    }

}
