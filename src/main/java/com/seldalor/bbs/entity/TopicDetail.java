/*
 * Describes a topic for display through a picture, name and description set at construction, with
 * the ID and alias filled later by setters.
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class TopicDetail implements Serializable {

    private String Alias;
    private String TopicID;
    private String Picture;
    private String Name;
    private String Description;

    /**
     * The avatar accessors read and write the Picture field, so there is no separate avatar value.
     */
    public String getAvatar() {
        return Picture;
    }

    public void setAvatar(String strAvatar) {
        Picture = strAvatar;
    }

    /**
     * As the only constructor, it must be given all three values, and TopicID and Alias start
     * null.
     */
    public TopicDetail(String strAvatar, String strName, String strDescription) {
        Picture = strAvatar;
        Name = strName;
        Description = strDescription;
    }

    public String getName() {
        return Name;
    }

    public void setName(String strName) {
        Name = strName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String strDescribe) {
        Description = strDescribe;
    }

    public String getTopicID() {
        return TopicID;
    }

    public void setTopicID(String topicID) {
        TopicID = topicID;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

}
