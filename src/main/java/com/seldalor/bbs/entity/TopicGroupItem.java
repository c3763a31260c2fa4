/*
 * A topic group's ID and name, read and written as public fields.
 */
package com.seldalor.bbs.entity;

public class TopicGroupItem {
    public String TopicGroupID;
    public String Name;
}
