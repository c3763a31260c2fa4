/*
 * A read-only guide message parsed from the reply. OnceShow and PicSize are the only non-string
 * fields, so they stay false and 0 when they are never filled.
 */
package com.seldalor.entity;

/**
 * One guide message (the main page's dialog or layer ad), named as the server's JSON names it.
 */
public class MessageData {

    private String NoticeID;
    private String Type;
    private boolean OnceShow;
    private String Picture;
    private int PicSize;
    private String HaimiScheme;

    public String getNoticeID() {
        return NoticeID;
    }

    public String getType() {
        return Type;
    }

    public boolean isOnceShow() {
        return OnceShow;
    }

    public String getPicture() {
        return Picture;
    }

    public int getPicSize() {
        return PicSize;
    }

    public String getHaimiScheme() {
        return HaimiScheme;
    }

    @Override
    public String toString() {
        // Debug text that quotes the string fields but not the boolean and the int, so a null
        // Picture prints as 'null' inside quotes.
        return "MessageData{" +
                "NoticeID='" + NoticeID + '\'' +
                ", Type='" + Type + '\'' +
                ", OnceShow=" + OnceShow +
                ", Picture='" + Picture + '\'' +
                ", PicSize=" + PicSize +
                ", HaimiScheme='" + HaimiScheme + '\'' +
                '}';
    }
}
