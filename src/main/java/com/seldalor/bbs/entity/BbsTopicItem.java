/*
 * Models a forum topic as returned by a request: its ID, name, counts and picture, an optional
 * host, and a list of feeds with pictures. It adds checks for whether feeds or a host are present
 * and whether host applications are open.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seltanor.common.http.request.IRequestResult;

import java.util.ArrayList;
import java.util.List;

public class BbsTopicItem implements IRequestResult
{
    /**
     * Public, unlike the other fields, and read here only through getLatestFeedCount.
     */
    public String LatestFeedCount;
    /**
     * Defaults to "Y", so hostApplayAble is true unless the loaded data sets another value.
     */
    private String HostApplyable = "Y";
    private String TopicID;
    private String Name;
    private String FeedCount;
    private String Picture;
    private Host Host;
    /**
     * Starts as an empty list rather than null, so getFeeds can be iterated when no feeds were
     * set.
     */
    private List<Feeds> Feeds = new ArrayList<Feeds>();
    
    public String getTopicID()
    {
        return TopicID;
    }
    
    public void setTopicID(String topicID)
    {
        TopicID = topicID;
    }
    
    public String getName()
    {
        return Name;
    }
    
    public void setName(String name)
    {
        Name = name;
    }
    
    public String getFeedCount()
    {
        return FeedCount;
    }
    
    public void setFeedCount(String feedCount)
    {
        FeedCount = feedCount;
    }
    
    public String getPicture()
    {
        return Picture;
    }
    
    public void setPicture(String picture)
    {
        Picture = picture;
    }
    
    public String getLatestFeedCount()
    {
        return LatestFeedCount;
    }
    
    public Host getHost()
    {
        return Host;
    }
    
    public List<Feeds> getFeeds()
    {
        return Feeds;
    }
    
    public boolean hasAnyFeeds()
    {
        return this.Feeds != null && this.Feeds.size() > 0;
    }
    
    /**
     * Needs both a Host object and a non-empty MemberID; a Host with a blank ID counts as no host.
     */
    public boolean hasHost()
    {
        return getHost() != null
                && !TextUtils.isEmpty(getHost().getMemberID());
    }
    
    public boolean hostApplayAble()
    {
        return "Y".equals(HostApplyable);
    }
    
    public static class Host
    {
        private String MemberID;
        private String NickName;
        private String EndTime;
        
        public String getMemberID()
        {
            return MemberID;
        }
        
        public String getNickName()
        {
            return NickName;
        }
        
        /**
         * Returns the placeholder text "暂无" when the nickname is null or empty, so a display never
         * shows a blank.
         */
        public String getNotEmptyNickName()
        {
            return TextUtils.isEmpty(NickName) ? "暂无" : NickName;
        }
        
        public String getEndTime()
        {
            return EndTime;
        }
        
    }
    
    /**
     * One feed entry: its FeedID and its picture.
     */
    public static class Feeds
    {
        private String FeedID;
        private String Picture;
        
        public String getFeedID()
        {
            return FeedID;
        }
        
        public String getPicture()
        {
            return Picture;
        }
    }
}
