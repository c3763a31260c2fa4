/*
 * Holds a topic host's profile and status as strings. Y/N flags become booleans by exact
 * comparison with "Y", and an end time becomes the milliseconds left until it. getHonor reads
 * through the nested identify tag. setIsFollowed is this class's only setter, so follow state is
 * the one field it lets callers change.
 */
package com.seldalor.bbs.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.userhome.entity.HonorEntity;
import com.seldalor.userhome.entity.IdentifyTag;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TopicHostNew implements Serializable
{
    public static final String TAG = TopicHostNew.class.getSimpleName();
    private String Avatar;
    private String EndTime;
    private IdentifyTag IdentifyTag;
    private String IsAdmin;
    private String IsFollow;
    private String IsMe;
    private String MemberID;
    private String MemberRole;
    private String NickName;
    private String TopFeed;

    public TopicHostNew()
    {
        super();
    }

    public HonorEntity getHonor()
    {
        // Here IdentifyTag names the field, not the type, because a variable obscures a type of
        // the same name. A missing tag gives a null honor.
        return null != IdentifyTag ? IdentifyTag.getHonor() : null;
    }

    public String getAvatar()
    {
        return Avatar;
    }

    public String getEndTime()
    {
        return EndTime;
    }

    public IdentifyTag getIdentifyTag()
    {
        return IdentifyTag;
    }

    public String getIsAdmin()
    {
        return IsAdmin;
    }

    public String getIsFollow()
    {
        return IsFollow;
    }

    public boolean isFollowed()
    {
        return "Y".equals(IsFollow);
    }

    public void setIsFollowed(String Y_N)
    {
        this.IsFollow = Y_N;
    }

    public String getMemberID()
    {
        return MemberID;
    }

    public String getMemberRole()
    {
        return MemberRole;
    }

    public String getNickName()
    {
        return NickName;
    }

    public String getTopFeed()
    {
        return TopFeed;
    }

    public boolean isSelf()
    {
        return "Y".equals(IsMe);
    }

    public boolean hasFollowdHost()
    {
        com.seltanor.common.log.DebugLog.i(TAG, "hasFollowdHost, IsFollow: " + IsFollow);
        // True for any non-empty IsFollow, so "N" counts as well. It tells whether a follow state
        // was supplied, not whether the host is followed.
        return !TextUtils.isEmpty(IsFollow);
    }

    public boolean hasInitiald()
    {
        return !TextUtils.isEmpty(MemberID);
    }

    public boolean isAdmin()
    {
        return "Y".equals(IsAdmin);
    }

    public long getLastTimeInMilliSecond()
    {
        // -1 comes back when EndTime is empty or fails to parse. A parsed end time already in the
        // past gives a negative value too.
        long les = -1;
        if(!TextUtils.isEmpty(getEndTime()))
        {
            // The pattern is parsed in the device's default time zone. For example, an EndTime one
            // minute ahead of now yields about 60000.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            try
            {
                long endTimeInMilli = fmt.parse(getEndTime()).getTime();
                les = (endTimeInMilli - System.currentTimeMillis());
            }
            catch(ParseException e)
            {
                e.printStackTrace();
            }
        }
        return les;
    }


}
