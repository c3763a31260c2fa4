/*
 * Holds one comment or notification entry on a feed: the author, the comment and member it replies
 * to, the creation time, read and admin flags, roles, a picture and an optional time window in
 * Extra. Flags are stored as strings. The boolean helpers treat only "Y" as true, and the raw
 * getters return the stored text unchanged.
 */
package com.seldalor.bbs.entity;

/**
 * 评论数据
 * 
 */
public class CommentsData implements java.io.Serializable
{
    /**
     * Optional start and end times for the entry, kept as unparsed strings.
     */
    public static class Extra implements java.io.Serializable
    {
        private String StartTime;
        private String EndTime;
        
        public String getStartTime()
        {
            return StartTime;
        }
        
        public void setStartTime(String startTime)
        {
            this.StartTime = startTime;
        }
        
        public String getEndTime()
        {
            return EndTime;
        }
        
        public void setEndTime(String endTime)
        {
            this.EndTime = endTime;
        }
    }
    
    private String NotificationID;
    /**
     * Stored as plain text; no value is checked in this class.
     */
    private String Type;
    private String CommentID;
    private String ToFeedID;
    private String MemberID;
    private String NickName;
    private String Avatar;
    private String Content;
    /**
     * The To* fields give the replied-to comment, member, nickname, admin flag and role, pairing
     * with the author fields above.
     */
    private String ToCommentID;
    private String ToMemberID;
    private String ToNickName;
    private String CreateTime;
    /**
     * Kept as text; getIsReadBoolean turns it into a boolean.
     */
    private String IsRead;
    private String IsAdmin;
    private String ToIsAdmin;
    private String MemberRole;
    private String ToMemberRole;
    private String FirstPicture;
    /**
     * Only stored and returned; nothing in this class interprets it.
     */
    private String deleteAble;
    /**
     * May be null, and this class has no setter for it, so a caller of getExtra must check for
     * null.
     */
    private Extra Extra;

    public String getNotificationID()
    {
        return this.NotificationID;
    }

    public void setNotificationID(String notificationID)
    {
        this.NotificationID = notificationID;
    }

    public String getType()
    {
        return this.Type;
    }

    public void setType(String type)
    {
        this.Type = type;
    }

    public String getFirstPicture()
    {
		return FirstPicture;
	}

	public void setFirstPicture(String firstPicture)
    {
		this.FirstPicture = firstPicture;
	}

	public String getCommentID()
    {
        return this.CommentID;
    }

    public void setCommentID(String commentID)
    {
        this.CommentID = commentID;
    }

    public String getToFeedID()
    {
        return this.ToFeedID;
    }

    public void setToFeedID(String toFeedID)
    {
        this.ToFeedID = toFeedID;
    }

    public String getMemberID()
    {
        return this.MemberID;
    }

    public void setMemberID(String memberID)
    {
        this.MemberID = memberID;
    }

    public String getNickName()
    {
        return this.NickName;
    }

    public void setNickName(String nickName)
    {
        this.NickName = nickName;
    }

    public String getAvatar()
    {
        return this.Avatar;
    }

    public void setAvatar(String avatar)
    {
        this.Avatar = avatar;
    }

    public String getContent()
    {
        return this.Content;
    }

    public void setContent(String content)
    {
        this.Content = content;
    }

    public String getToCommentID()
    {
        return this.ToCommentID;
    }

    public void setToCommentID(String toCommentID)
    {
        this.ToCommentID = toCommentID;
    }

    public String getToMemberID()
    {
        return this.ToMemberID;
    }

    public void setToMemberID(String toMemberID)
    {
        this.ToMemberID = toMemberID;
    }

    public String getToNickName()
    {
        return this.ToNickName;
    }

    public void setToNickName(String toNickName)
    {
        this.ToNickName = toNickName;
    }

    public String getCreateTime()
    {
        return this.CreateTime;
    }

    public void setCreateTime(String createTime)
    {
        this.CreateTime = createTime;
    }

    public String getIsRead()
    {
        return this.IsRead;
    }
    
    /**
     * Uses an exact "Y" comparison, so null or any other text counts as unread.
     */
    public boolean getIsReadBoolean()
    {
        return "Y".equals(this.IsRead);
    }

    public void setIsRead(String isRead)
    {
        this.IsRead = isRead;
    }

    public String getDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(String deleteAble) {
        this.deleteAble = deleteAble;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public String getToIsAdmin() {
        return ToIsAdmin;
    }
    
    public String getMemberRole() {
        return MemberRole;
    }
    
    public void setMemberRole(String memberRole) {
        MemberRole = memberRole;
    }
    
    public String getToMemberRole() {
		return ToMemberRole;
	}

	public void setToMemberRole(String tOMemberRole) {
		ToMemberRole = tOMemberRole;
	}
	
	 /**
	  * Returns the same raw value as getIsAdmin.
	  */
	 public String isAdminRaw() {
	        return IsAdmin;
	    }

    /**
     * Boolean form of IsAdmin, true only for "Y".
     */
    public boolean isAdmin()
    {
        return "Y".equals(IsAdmin);
    }

    public void setIsAdmin(String isAdmin)
    {
        this.IsAdmin = isAdmin;
    }

    /**
     * Applies the same "Y" rule to the member being replied to.
     */
    public boolean isToIsAdmin()
    {
        return "Y".equals(ToIsAdmin);
    }

    public void setToIsAdmin(String toIsAdmin)
    {
        this.ToIsAdmin = toIsAdmin;
    }

    public Extra getExtra() {
        return Extra;
    }
}
