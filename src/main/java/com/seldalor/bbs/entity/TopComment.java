/*
 * Holds a single comment in typed form, filled from a CommentsData by copyFrom, which turns its ID
 * strings into ints and copies the remaining text fields. Readers then get null-safe nicknames,
 * the member ID back as text, and admin checks that accept only the exact value "Y".
 */
package com.seldalor.bbs.entity;

import java.io.Serializable;

public class TopComment implements Serializable {

    /**
     * Fixed serialization ID; changing it makes earlier serialized TopComment objects unreadable.
     */
    private static final long serialVersionUID = -3939060108527799833L;
    private int CommentID;
    private int MemberID;
    private String Content;
    private int ToFeedID;
    private int ToCommentID;
    private int ToMemberID;
    private String CreateTime;
    private String NickName;
    private String ToNickName;
    private String Avatar;
    private String IsRead;
    private String MemberRole;
    private String ToMemberRole;
    private String IsAdmin;
    private String ToIsAdmin;

    /**
     * Returns this object so the call can be chained, as in new TopComment().copyFrom(data).
     */
    public TopComment copyFrom(CommentsData data) {
        // The ints are parsed in order and the first failure skips the rest: with ToFeedID "abc",
        // CommentID and MemberID are set but ToFeedID, ToCommentID and ToMemberID keep earlier
        // values (0 on a new object). The error is only printed, and the text fields below are
        // still copied.
        try {
            this.CommentID = Integer.parseInt(data.getCommentID());
            this.MemberID = Integer.parseInt(data.getMemberID());
            this.ToFeedID = Integer.parseInt(data.getToFeedID());
            this.ToCommentID = Integer.parseInt(data.getToCommentID());
            this.ToMemberID = Integer.parseInt(data.getToMemberID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.Content = data.getContent();
        this.CreateTime = data.getCreateTime();
        this.NickName = data.getNickName();
        this.ToNickName = data.getToNickName();
        this.Avatar = data.getAvatar();
        this.IsRead = data.getIsRead();
        this.MemberRole = data.getMemberRole();
        this.ToMemberRole = data.getToMemberRole();
        // The admin flag is taken from isAdminRaw as raw text, which isAdmin later tests.
        this.IsAdmin = data.isAdminRaw();
        this.ToIsAdmin = data.getToIsAdmin();
        return this;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public boolean isAdmin() {
        // Only the exact string "Y" counts, so "y", "N" and null all give false.
        return "Y".equals(IsAdmin);
    }

    public boolean isToAdmin() {
        return "Y".equals(ToIsAdmin);
    }

    public String getToIsAdmin() {
        return ToIsAdmin;
    }

    public String getAvatar() {
        return Avatar;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public int getCommentID() {
        return CommentID;
    }

    public String getMemberID() {
        // Converts the stored int to text, so an unset ID reads "0" and 42 reads "42".
        return "" + MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public String getContent() {
        return Content;
    }

    public int getToFeedID() {
        return ToFeedID;
    }

    public int getToCommentID() {
        return ToCommentID;
    }

    public int getToMemberID() {
        return ToMemberID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getNickName() {
        // Gives an empty string instead of null so callers can display or concatenate it directly.
        return NickName == null ? "" : NickName;
    }

    public String getToNickName() {
        return ToNickName == null ? "" : ToNickName;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public String getToMemberRole() {
        return ToMemberRole;
    }

    @Override
    public String toString() {
        return "TopComment {CommentID=" + CommentID + ", MemberID=" + MemberID
                + ", Content=" + Content + ", ToFeedID=" + ToFeedID
                + ", ToCommentID=" + ToCommentID + ", ToMemberID=" + ToMemberID
                + ", CreateTime=" + CreateTime + ", NickName=" + NickName
                + ", ToNickName=" + ToNickName + ", Avatar=" + Avatar
                + ", IsRead=" + IsRead + ", MemberRole=" + MemberRole
                + ", ToMemberRole=" + ToMemberRole + ", IsAdmin=" + IsAdmin
                + ", ToIsAdmin=" + ToIsAdmin + "}";
    }

}
