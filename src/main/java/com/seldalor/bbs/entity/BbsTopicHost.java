/*
 * Describes the host of a forum topic and answers three questions about it: whether the host is
 * the signed-in buyer, whether a host is set at all, and how long remains until hosting ends,
 * worked out from a text end time.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seldalor.activity.UserManager;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BbsTopicHost implements Serializable {
    public static final String TAG = BbsTopicHost.class.getSimpleName();
    IdentifyTag IdentifyTag;
    String Avatar, EndTime, IsAdmin, MemberID, NickName, MemberRole;
    String TopFeed = "";

    public String getAvatar() {
        return Avatar;
    }

    public String getEndTime() {
        return EndTime;
    }

    public IdentifyTag getIdentifyTag() {
        return IdentifyTag;
    }

    public String getIsAdmin() {
        return IsAdmin;
    }

    public String getMemberID() {
        return MemberID;
    }

    public String getMemberRole() {
        return MemberRole;
    }

    public String getNickName() {
        return NickName;
    }

    public String getTopFeed() {
        return TopFeed;
    }

    /**
     * Only a host whose role is "Buyer" and whose MemberID is non-empty can match; that ID is then
     * compared with UserManager's current member ID, so any other role yields false.
     */
    public boolean isSelf() {
        boolean result = false;
        if ("Buyer".equals(getMemberRole()) && !TextUtils.isEmpty(getMemberID())) {
            final String currentMemberId = UserManager.getInstance().getMemberId();
            result = getMemberID().equals(currentMemberId);
        }
        return result;
    }

    /**
     * A host counts as set once MemberID is non-empty; null and "" both mean none.
     */
    public boolean hasInitiald() {
        return !TextUtils.isEmpty(MemberID);
    }

    public boolean isAdmin() {
        return "Y".equals(IsAdmin);
    }

    /**
     * Returns EndTime minus now in milliseconds, read in the default time zone: an end 90 seconds
     * away gives 90000, and a past end gives a negative value. It returns -1 when EndTime is empty
     * or does not fit yyyy-MM-dd HH:mm:ss.
     */
    public long getLastTimeInMilliSecond() {
        long lastTime = -1;
        if (!TextUtils.isEmpty(getEndTime())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                long endTime = sdf.parse(getEndTime()).getTime();
                lastTime = endTime - System.currentTimeMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return lastTime;
    }
}
